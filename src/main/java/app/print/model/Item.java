/*
 * Holds one named item as plain strings: id, name, type, value, link, last update and pod source
 * type. No field is parsed or checked, and each getter returns null until its setter runs.
 */
package app.print.model;

import java.io.Serializable;

public class Item implements Serializable
{
	private String id;
	private String lastUpdate;
	private String link;
	private String name;
	private String podSourceType;
	private String type;
	private String value;
	public String getId(){return id;}
	public String getLastUpdate(){return lastUpdate;}
	public String getLink(){return link;}
	public String getName(){return name;}
	public String getPodSourceType(){return podSourceType;}
	public String getType(){return type;}
	
	public String getValue(){return value;}
	
	public void setId( String node )
	{
		this.id = node;
	}
	public void setLastUpdate( String lastupdate )
	{
		this.lastUpdate = lastupdate;
	}
	public void setLink( String alink )
	{
		this.link = alink;
	}
	public void setName( String aname )
	{
		this.name = aname;
	}
	public void setPodSourceType( String apodSourceType )
	{
		this.podSourceType = apodSourceType;
	}
	public void setType( String atype )
	{
		this.type = atype;
	}
	public void setValue( String avalue )
	{
		this.value = avalue;
	}
	

	
	
}
