/*
 * Keeps an id with an ordered list of string values that callers add to, clear, or remove from by
 * index.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ValueList implements Serializable
{
	private String id;
	private ArrayList<String> values = new ArrayList<String>();
	
	public ValueList( String aid )
	{
		this.id = aid;
	}

	public void addValue( String avalue )
	{
		values.add(avalue);
	}
	
	public void clearValues()
	{
		values.clear();
	}
	
	public String getId(){return id;}
	public ArrayList<String> getValues(){return values;}
	
	/**
	 * An index at or past the end is ignored instead of reaching ArrayList.remove.
	 */
	public void removeValue( int index )
	{
		if( values.size() > index )
		{
			values.remove(index);
		}
	}
	
	public void setId( String aid )
	{
		this.id = aid;
	}
}
