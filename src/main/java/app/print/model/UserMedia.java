/*
 * Describes one user media entry by its type plus enabled and copy flags, both false until set;
 * isEnable and setEnable map to the enabled field.
 */
package app.print.model;

import java.io.Serializable;

/**
 * <userinfo><ume
 *
 */
public class UserMedia implements Serializable
{
	/**
	 * type
	 */
	private String type;
	/**
	 * enabled
	 */
	private boolean enabled;
	/**
	 * copy
	 */
	private boolean copy;
	
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public boolean isEnable()
	{
		return enabled;
	}
	public void setEnable(boolean enabled)
	{
		this.enabled = enabled;
	}
	public boolean isCopy()
	{
		return copy;
	}
	public void setCopy(boolean copy)
	{
		this.copy = copy;
	}
	
}
