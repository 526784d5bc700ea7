/*
 * Serializable record of a product's width, height, row count, note, count, name and department.
 * Count starts at 1 and the strings start empty, not null.
 */
package com.zentalin.ilark.bean;

import java.io.Serializable;

public class ProductInfo implements Serializable
{

	private float width;
	private float height;
	private int rows;
	private String note = "";
	int count = 1;
	String name = "";
	String department = "";
	
	public int getCount()
	{
		return count;
	}
	public String getDepartment()
	{
		return department;
	}
	/**
	 * The one-letter accessors G, H, R and W read and write note, height, rows and width
	 * respectively.
	 */
	public String getG()
	{
		return note;
	}
	public float getH()
	{
		return height;
	}
	public String getName()
	{
		return name;
	}
	public int getR()
	{
		return rows;
	}
	public float getW()
	{
		return width;
	}
	public void setCount(int count)
	{
		this.count = count;
	}
	public void setDepartment(String department)
	{
		this.department = department;
	}
	public void setG(String note)
	{
		this.note = note;
	}
	public void setH(float height)
	{
		this.height = height;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setR(int rows)
	{
		this.rows = rows;
	}
	public void setW(float width)
	{
		this.width = width;
	}
	
}
