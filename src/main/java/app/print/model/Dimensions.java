/*
 * Adds integer width and height to the WebResource fields; both hold 0 until their setters run,
 * with no unit or range check.
 */
package app.print.model;

import java.io.Serializable;

public class Dimensions extends WebResource implements Serializable
{
	private int width;
	private int height;
	
	public int getHeight(){return height;}
	public int getWidth(){return width;}
	public void setHeight(int aheight){this.height = aheight;}
	public void setWidth( int awidth ){this.width = awidth;}
}
