/*
 * Keeps the id, type and size of a ResourceSpec for list display; the constructor needs a non-null
 * spec.
 */
package com.zentalin.ilark.bean;

import app.print.model.ResourceSpec;

public class PrintSpecItem 
{
	private String type;
	private String size;
	
	private String itemId;
	
	public PrintSpecItem(ResourceSpec spec)
	{
		this.itemId = spec.getId();
		this.type = spec.getType();
		this.size = spec.getSize();
	}
		
	

	public String getAdapterViewLabel()
	{
		return "";
	}

	
	
	public String getItemId()
	{
		return itemId;
	}
	
	public String getSize()
	{
		return size;
	}
	
	public String getType()
	{
		return type;
	}
	
	
	public void setSize(String size)
	{
		this.size = size;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Builds "type (size)"; for example, type "Matte" and size "4x6" give "Matte (4x6)". Returns
	 * null when either part is null.
	 */
	public String toLabel()
	{
		String returnStr = null;
		
		if ( type != null && size != null)
		{
			returnStr = new StringBuffer()
			.append(type)
			.append(" (")
			.append(size)
			.append(")")
			.toString();
		}
		
		return returnStr;
	}
	
	
}
