/*
 * Describes an orderable product: its name, prices, size, preview and DPI settings plus a list of
 * per-page-type binding entries. getCuttingLinePT, getTextClipingPT and isFold share one lookup,
 * mapping a PageRole to a page type name and taking the first binding whose page type matches it
 * ignoring case. The two PT methods parse a millimetre string from that entry and convert it with
 * Units.mmToPT, while isFold checks the entry's type.
 */
package app.print.model;

import android.content.Context;

import app.page.PageRole;
import app.util.Units;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable
{
	/**
	 * Starts empty and has no setter; getBindings returns this list itself.
	 */
	private ArrayList<PageInfo> bindings = new ArrayList<PageInfo>();
	private PrintOption		bookstyle;
	private DateInfo		calender;
	private String			id;
	private String 			name;
	private PageRange 		page;
	private int   			price;
	private ScreenSize 		preview;
	private ProductSize		size;
	private String			skinId;
	private DpiConfig		validpixels;
	private int				unitPrice;
	
	public Product(){};
	
	public ArrayList<PageInfo> getBindings(){return bindings;}
	public PrintOption getBookstyle(){return bookstyle;}
	public DateInfo getCalender(){return calender;}
	
	/**
	 * Returns 0 for a null role or context, empty bindings, a role outside the four handled ones,
	 * no matching entry, or a missing or unparsable cutting line. Example: PAGE maps to page, so
	 * the first entry with page type page or PAGE supplies its cutting line, say 3, which becomes
	 * Units.mmToPT(3f).
	 */
	public float getCuttingLinePT( PageRole pt, Context context )
	{
		if( pt == null || context == null ) return 0;
		if( bindings.size() < 1 ) return 0;
		String pagetype = null;
		switch( pt )
		{
		case COVER:
			pagetype = "cover";
			break;
		case PROLOG:
			pagetype = "prolog";
			break;	
		case EPLIOG:
			pagetype = "epilog";
			break;
		case PAGE:
			pagetype = "page";
			break;
		default:
			return 0;
		}
		
		PageInfo pi = null;
		for( PageInfo _pi : bindings )
		{
			// Entries with no page type are passed over; a later entry with the same page type is
			// never read because the loop stops at the first match.
			if( _pi.getPagetype() != null && _pi.getPagetype().equalsIgnoreCase(pagetype) )
			{
				pi = _pi;
				break;
			}
		}
		if( pi == null ) return 0;
		String cutting_line = pi.getCuttingline();
		if( cutting_line == null ) return 0;
		
		float result = 0;
		try
		{
			result = Units.mmToPT( Float.parseFloat(cutting_line) );
		}
		catch( NumberFormatException nfe )
		{
			result = 0;
		}
		
		
		
		return result;
	}
	
	public String getId(){return id;}
	public String getName(){return name;}
	public PageRange getPage(){return page;}
	
	public ScreenSize getPreview(){ return preview; }
	public int getPrice(){return price;}
	public ProductSize getSize(){return size;}
	
	public String getSkinId(){ return skinId; }
	
	
	/**
	 * Same lookup and zero cases as getCuttingLinePT, but reads the entry's textclipping value
	 * instead of its cutting line.
	 */
	public float getTextClipingPT( PageRole pt, Context context )
	{
		if( pt == null || context == null ) return 0;
		if( bindings.size() < 1 ) return 0;
		String pagetype = null;
		switch( pt )
		{
		case COVER:
			pagetype = "cover";
			break;
		case PROLOG:
			pagetype = "prolog";
			break;
		case EPLIOG:
			pagetype = "epilog";
			break;
		case PAGE:
			pagetype = "page";
			break;	
		default:
			return 0;
		}
		
		PageInfo pi = null;
		for( PageInfo _pi : bindings )
		{
			if( _pi.getPagetype() != null && _pi.getPagetype().equalsIgnoreCase(pagetype) )
			{
				pi = _pi;
				break;
			}
		}
		if( pi == null ) return 0;
		String cutting_line = pi.getTextclipping();
		if( cutting_line == null ) return 0;
		
		float result = 0;
		try
		{
			result = Units.mmToPT( Float.parseFloat(cutting_line) );
		}
		catch( NumberFormatException nfe )
		{
			result = 0;
		}
		
		
		
		return result;
	}
	
	public int getUnitPrice(){return unitPrice;}
	
	public DpiConfig getValidpixels(){ return validpixels; }
	
	
	/**
	 * Needs no Context; false for a null role, empty bindings, an unhandled role or no matching
	 * entry, and true only when the entry's type equals fold ignoring case.
	 */
	public boolean isFold( PageRole pt )
	{
		if( pt == null ) return false;
		if( bindings.size() < 1 ) return false;
		String pagetype = null;
		switch( pt )
		{
		case COVER:
			pagetype = "cover";
			break;
		case PROLOG:
			pagetype = "prolog";
			break;
		case EPLIOG:
			pagetype = "epilog";
			break;
		case PAGE:
			pagetype = "page";
			break;	
		default:
			return false;
		}
		
		PageInfo pi = null;
		for( PageInfo _pi : bindings )
		{
			if( _pi.getPagetype() != null && _pi.getPagetype().equalsIgnoreCase(pagetype) )
			{
				pi = _pi;
				break;
			}
		}
		if( pi == null ) return false;
		return "fold".equalsIgnoreCase(pi.getType());
	}
	
	public void setBookstyle(PrintOption abookstyle)
	{
		this.bookstyle = abookstyle;
	}
	public void setCalender(DateInfo acalender)
	{
		this.calender = acalender;
	}
	public void setId(String aid)
	{
		this.id = aid;
	}
	public void setName(String aname)
	{
		this.name = aname;
	}
	public void setPage(PageRange apage)
	{
		this.page = apage;
	}
	public void setPreview( ScreenSize apreview )
	{
		this.preview = apreview;
	}
	public void setPrice( int aprice )
	{
		this.price = aprice;
	}
	public void setSize( ProductSize asize )
	{
		this.size = asize;
	}
	public void setSkinId( String askinId )
	{
		this.skinId = askinId;
	}
	public void setUnitPrice( int aunit_price )
	{
		this.unitPrice = aunit_price;
	}
	public void setValidpixels( DpiConfig avalidpixels )
	{
		this.validpixels = avalidpixels;
	}
	
}
