/*
 * Extends WebResource with a local file path and an XML string, both stored as given and null
 * until set.
 */
package app.print.model;

import java.io.Serializable;

public class LocalResource extends WebResource implements Serializable
{
	private String localpath;
	private String xml;
	
	public String getLocalpath(){return localpath;}
	public String getXml(){return xml;}
	public void setLocalpath( String alocalpath ){this.localpath = alocalpath;}
	public void setXml( String axml ){this.xml = axml;}
	
}
