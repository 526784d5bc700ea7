/*
 * Models a frame element that holds a placed photo, an optional frame image and styled shapes.
 * addImage fits a photo over the frame's rectangle and stores it, after which getDisLeft and
 * getDisTop give the frame's offset from that photo. resetElementId and setUserCustom pass changes
 * down to the children and the locks. Positions are strings that are parsed to floats where
 * needed.
 */
package app.print.model;

import android.graphics.RectF;

import app.book.cart.ConvertUtils;
import com.zentalin.ilark.activities.display.RectUtils;

import java.io.Serializable;
import java.util.ArrayList;



public class ImageFrame extends DrawElement implements Serializable,ElementApi
{
	private String ctrl;
	private String id;
	private String xAlign;
	private String xFilter;
	private String xRotateFlip;
	
	private ImageElement2 image;
	private ImageElement frame;
	private boolean userCustom = false;
	
	/**
	 * Never replaced here; getShapes returns this list itself, so edits by callers change the
	 * frame.
	 */
	private ArrayList<StyledElement> shapes = new ArrayList<StyledElement>();
	
	
	public String getCtrl()
	{
		return ctrl;
	}


	/**
	 * Scales the image to cover this frame, centres it on the frame,
	 * grows it by twice delta and sets it as the frame's image.
	 * */
	public void addImage( ImageElement2 image, float delta )
	{
		if( image == null ) return;
		String src_width = image.getSrc_width();
		String src_height = image.getSrc_height();
		String width = this.getWidth();
		String height = this.getHeight();
		String x = this.getX();
		String y = this.getY();
		float real_width = 0;
		float real_height = 0;
		float real_x = 0;
		float real_y = 0;
		// A missing or unparsable value stays 0; parse errors are printed, not rethrown.
		if( width != null ) try{real_width=Float.parseFloat(width);}catch(NumberFormatException e){e.printStackTrace();}
		if( height != null ) try{real_height=Float.parseFloat(height);}catch(NumberFormatException e){e.printStackTrace();}
		if( x != null ) try{real_x=Float.parseFloat(x);}catch(NumberFormatException e){e.printStackTrace();}
		if( y != null ) try{real_y=Float.parseFloat(y);}catch(NumberFormatException e){e.printStackTrace();}
		
		
		float src_width_f = 0;
		float src_height_f = 0;
		
		// A 0 source size makes the float divisions below give Infinity or NaN rather than throw.
		if( src_width != null ) try{src_width_f=Float.parseFloat(src_width);}catch(NumberFormatException e){e.printStackTrace();}
		if( src_height != null ) try{src_height_f=Float.parseFloat(src_height);}catch(NumberFormatException e){e.printStackTrace();}
		
		// Cover fit uses the larger ratio. Example: frame 100x50 at (10,20), source 400x100 gives
		// zoomX 0.25, zoomY 0.5 and factor 0.5, so the image is 200x50 with left 10+(50-100)=-40
		// and top 20+(25-25)=20. The rect (-40,20)-(160,70) then goes to RectUtils.inflateRect
		// with 2*delta.
		float zoomX = real_width/src_width_f;
		float zoomY = real_height/src_height_f;
		float adjust_factor = zoomX>zoomY?zoomX:zoomY;
		float ins_x = src_width_f * adjust_factor;
		float ins_y = src_height_f * adjust_factor;
		
		float ins_left = real_x + (real_width/2 - ins_x/2);
		float ins_top = real_y + (real_height/2 - ins_y/2);
		
		float bleeding_delta = delta * 2;
		RectF image_rect = new RectF();
		image_rect.left = ins_left;
		image_rect.top = ins_top;
		image_rect.right = ins_left+ins_x;
		image_rect.bottom = ins_top+ins_y;
		RectF newImage = RectUtils.inflateRect(image_rect, bleeding_delta);
		// The passed image object itself is changed before being attached.
		image.setX( String.valueOf( newImage.left) );
		image.setY( String.valueOf( newImage.top) );
		image.setWidth( String.valueOf(newImage.width()) );
		image.setHeight( String.valueOf(newImage.height()) );
		this.setImage(image);
	}
	
	
	/**
	 * Returns the placed image as the child to draw, null until one is set.
	 */
	@Override
	public DrawElement getChildDrawTagObj()
	{
		return getImage();
	}

	/**
	 * Frame x minus image x, or 0 with no image; in the addImage example this is 10-(-40)=50.
	 */
	public float getDisLeft(){
		float dl = 0;
		if( image != null ){
			dl = ConvertUtils.stringToFloat( this.getX() );
			float ix = ConvertUtils.stringToFloat( image.getX() );
			dl -= ix;
		}
		return dl;
	}


	/**
	 * Same as getDisLeft on the y axis.
	 */
	public float getDisTop(){
		float dT = 0;
		if( image != null ){
			dT = ConvertUtils.stringToFloat( this.getY() );
			float iY = ConvertUtils.stringToFloat( image.getY() );
			dT -= iY;
		}
		return dT;
	}


	@Override
	public ImageElement getFrame()
	{
		return frame;
	}

	public String getId(){return id;}
	public ImageElement2 getImage(){return image;}

	
	@Override
	public ArrayList<StyledElement> getShapes()
	{
		return shapes;
	}
	
	@Override
	public String getTagName(){return "imageFrame";}
	public String getX_align(){return xAlign;}
	public String getX_fliter(){return xFilter;}
	public String getX_rotate_flip(){return xRotateFlip;}
	
	
	@Override
	public boolean isUserCustom()
	{
		return userCustom;
	}
	
	
	/**
	 * Resets this element's id, then the image's, each shape's and the frame image's, skipping
	 * null children.
	 */
	@Override
	public void resetElementId()
	{
		super.resetElementId();
		if( image != null )
		{
			image.resetElementId();
		}
		if( shapes != null )
		{
			for(StyledElement se : shapes )
			{
				se.resetElementId();
			}
		}
		if( frame != null )
			frame.resetElementId();
	}
	
	public void setCtrl(String actrl)
	{
		this.ctrl = actrl;
	}

	public void setFrame( ImageElement frame )
	{
		this.frame = frame;
	}
	public void setId( String id )
	{
		this.id = id;
	}
	public void setImage(ImageElement2 image)
	{
		this.image = image;
	}
	
	/**
	 * Turning custom on clears the delete, move and select locks; turning it off leaves the locks
	 * as they were.
	 */
	@Override
	public void setUserCustom( boolean custom )
	{
		this.userCustom = custom;
		if( custom )
		{
			this.setDeleteLock(false);
			this.setMoveLock(false);
			setSelectLock(false);
		}
	}
	
	public void setX_align( String ax_align )
	{
		this.xAlign = ax_align;
	}
	public void setX_fliter( String ax_filter )
	{
		this.xFilter = ax_filter;
	}
	public void setX_rotate_flip( String x_rotate_flip )
	{
		this.xRotateFlip = x_rotate_flip;
	}


}
