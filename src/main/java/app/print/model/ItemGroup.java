/*
 * Forms a tree of named groups: each holds items and nested groups in lists created empty, with no
 * setters, so callers fill the lists the getters return.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemGroup implements Serializable
{
	private String ename;
	private ArrayList<Item> items = new ArrayList<Item>();
	private ArrayList<ItemGroup> subGroups = new ArrayList<ItemGroup>();
	
	public ArrayList<Item> getItems(){return items;}
	public String getName(){return ename;}
	public ArrayList<ItemGroup> getSubGroups(){return subGroups;}
	public void setName( String aname )
	{
		this.ename = aname;
	}
}
