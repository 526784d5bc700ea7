/*
 * Holds a user's id, name, key, item count and session parameter as strings, and a list of
 * UserMedia entries; the count is kept as a string with no parsing.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * user
 */
public class UserInfo implements Serializable
{
	/**
	 * id
	 */
	private String id;
	/**
	 * name
	 */
	private String name;
	/**
	 * key
	 */
	private String key;
	/**
	 * num物品数量
	 */
	private String num;

	/**
	 * ume
	 */
	private ArrayList<UserMedia> userMedias = new ArrayList<UserMedia>();
	/***
	 * session对象
	 */
	private String sessionparam;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getNum()
	{
		return num;
	}

	public void setNum(String num)
	{
		this.num = num;
	}

	/**
	 * Returns the live list, which starts empty; there is no setter, so entries are added through
	 * this reference.
	 */
	public ArrayList<UserMedia> getUserMedias()
	{
		return userMedias;
	}

	public String getSessionparam()
	{
		return sessionparam;
	}

	public void setSessionparam(String sessionparam)
	{
		this.sessionparam = sessionparam;
	}
}
