/*
 * Extends DrawElement with an image source string and a saved file name, and keeps an empty tag
 * name like the base class.
 */
package app.print.model;

import java.io.Serializable;

/**
 * 图片元素基因(图片元素基因，包含一个Image插图标签)
 */
public class ImageElement extends DrawElement implements Serializable
{
	private String src;

	public String getSrc()
	{
		return src;
	}

	public void setSrc(String src)
	{
		this.src = src;
	}

	/**
	 * 保存fileName
	 */
	private String fileName;

	public String getFileName()
	{
		return this.fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public String getTagName()
	{
		return "";
	}
}
