/*
 * Holds the print spec choices for a product: a list of ResourceSpec items, a crop value, a trim
 * direction and the id of the default selection. Lookups scan the list in order, skip null items
 * and compare ids and types ignoring case, returning the first match.
 */
package app.print.model;

import com.zentalin.ilark.bean.PrintSpecItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PrintSpecSet implements Serializable
{
	private String	crop;
	/**
	 * Starts at DEFAULT_TRIMDIRECTION, so a set that never calls setTrimDirection reports horz.
	 */
	private String trimDirection = DEFAULT_TRIMDIRECTION;
	private String defaultSelectionId;
	private ArrayList<ResourceSpec> items = new ArrayList<ResourceSpec>();
	
	public final static String DEFAULT_TRIMDIRECTION="horz";
	
	/**
	 * Collects each non-null type in list order and keeps duplicates; a null list gives an empty
	 * result.
	 */
	public ArrayList<String> allPrintSpecTypes()
	{
		ArrayList<String> types = new ArrayList<String>();
		if(items == null) return types;
		for( ResourceSpec item : items )
		{
			if( item == null ) continue;
			String item_type = item.getType();
			if(item_type != null ) types.add(item_type);
		}
		return types;
	}
	
	
	/**
	 * Only items that have both a type and a size are wrapped into PrintSpecItem objects.
	 */
	public ArrayList<PrintSpecItem> allPrintSpectListItemObj()
	{
		ArrayList<PrintSpecItem> pitems = new ArrayList<PrintSpecItem>();
		for( ResourceSpec item : items )
		{
			if( item == null ) continue;
			String item_type = item.getType();
			String item_size = item.getSize();
			item.getId();
			if( item_type == null || item_size == null ) continue;
			
			PrintSpecItem pitem = new PrintSpecItem(item);
			pitems.add(pitem);
		}
		return pitems;
	}
	
	public String getCrop(){return crop;}
	public String getDef_sel_id(){return defaultSelectionId;}
	/**
	 * A null default id never matches, since equalsIgnoreCase(null) is false, so the result is
	 * then null.
	 */
	public ResourceSpec getDefaultItem()
	{
		String default_item_id = getDef_sel_id();
		ArrayList<ResourceSpec> items = getItems();
		ResourceSpec default_item = null;
		for(ResourceSpec item : items)
		{
			if( item == null ) continue;
			String iid = item.getId();
			if( iid == null ) continue;
			if( iid.equalsIgnoreCase(default_item_id) )
			{
				default_item = item;
				break;
			}
		}
		return default_item;
	}
	
	public ArrayList<ResourceSpec> getItems(){return  items;}
	public ResourceSpec getPrintSpecItem(String type_name)
	{
		if( type_name == null ) return null;
		for( ResourceSpec item : items )
		{
			if( item == null ) continue;
			String item_type = item.getType();
			if( item_type != null && type_name.equalsIgnoreCase(item_type) )
			{
				return item;
			}
		}
		return null;
	}
	public String getTrimDirection(){return trimDirection;}
	
	public void setCrop(String acrop){this.crop = acrop;}
	public void setDef_sel_id(String adef_selection_id){this.defaultSelectionId = adef_selection_id;}
	public void setTrimDirection(String fold_type)
	{
		this.trimDirection = fold_type;
	}
}
