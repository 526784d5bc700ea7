/*
 * Holds a named rectangle as two sets of string values, a position and size and a real position
 * and size; setters store values as given, with no parsing or checks.
 */
package app.print.model;

import java.io.Serializable;

/**
 * 元素长方型
 */
public class ElementRect implements Serializable
{
	private String name;
	/**
	 * 变换X
	 */
	private String posX;
	/**
	 * 变换Y
	 */
	private String posY;
	private String width;
	private String height;

	/**
	 * 真实X
	 */
	private String realX;
	/**
	 * 真实Y
	 */
	private String realY;
	/**
	 * 真实longWidth
	 */
	private String realWidth;
	/**
	 * 真实shortWidth
	 */
	private String realHeight;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * getX and setX, like getY and setY, read and write the posX and posY fields.
	 */
	public String getX()
	{
		return posX;
	}

	public void setX(String x)
	{
		this.posX = x;
	}

	public String getY()
	{
		return posY;
	}

	public void setY(String y)
	{
		this.posY = y;
	}

	public String getWidth()
	{
		return width;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}

	public String getHeight()
	{
		return height;
	}

	public void setHeight(String height)
	{
		this.height = height;
	}

	/**
	 * The real values are kept apart from the position and size above; nothing here keeps the two
	 * sets in step.
	 */
	public String getRealX()
	{
		return realX;
	}

	public void setRealX(String realX)
	{
		this.realX = realX;
	}

	public String getRealY()
	{
		return realY;
	}

	public void setRealY(String realY)
	{
		this.realY = realY;
	}

	public String getRealWidth()
	{
		return realWidth;
	}

	public void setRealWidth(String realWidth)
	{
		this.realWidth = realWidth;
	}

	public String getRealHeight()
	{
		return realHeight;
	}

	public void setRealHeight(String realHeight)
	{
		this.realHeight = realHeight;
	}
}
