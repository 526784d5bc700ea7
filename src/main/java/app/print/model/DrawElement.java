/*
 * Base for drawable elements: every instance gets a generated element id at construction and
 * carries position, size, angle and real position and size as strings, parsed to float on demand
 * through ConvertUtils. Subclasses give their tag name by overriding getTagName, and three boolean
 * lock flags are stored for callers to read. isIcon asks the ImageElement2 subtype and answers
 * false for every other type.
 */
package app.print.model;

import java.io.Serializable;

import app.book.cart.ConvertUtils;
import app.util.IdGenerator;

/**
 * 基因:所有绘画元素共性具有的属性
 */
public class DrawElement implements Serializable
{

	/**
	 * The "" initializer on elementId runs after super() and before this body, so the generated id
	 * always replaces it.
	 */
	public DrawElement()
	{
		super();
		this.elementId = IdGenerator.generat();// 生成绘画元素唯一id
	}

	private String elementId = "";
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
	 * 角度
	 */
	private String angle;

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

	/**
	 * 子类设置标签名
	 */
	public String getTagName()
	{
		// Base value; the subclasses shown override it with names such as "path" or "polyline",
		// while ImageElement also returns an empty string.
		return "";
	}

	public float getFloatAngle()
	{
		return ConvertUtils.stringToFloat(angle);
	}

	public String getAngle()
	{
		return angle;
	}

	public void setAngle(String angle)
	{
		this.angle = angle;
	}

	public boolean isIcon()
	{
		// Only ImageElement2 instances can report true; the cast is guarded by the instanceof
		// test.
		if (this instanceof ImageElement2)
		{
			return ((ImageElement2) this).isIcon();
		}
		return false;
	}

	public String getElementId()
	{
		return elementId;
	}

	public void setElementId(String elementId)
	{
		this.elementId = elementId;
	}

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

	/**
	 * The float getters parse the string fields on each call and cache nothing, so a later setter
	 * is seen at once.
	 */
	public float getFloatX()
	{
		return ConvertUtils.stringToFloat(posX);
	}

	public float getFloatY()
	{
		return ConvertUtils.stringToFloat(posY);
	}

	public float getFloatWidth()
	{
		return ConvertUtils.stringToFloat(width);
	}

	public float getFloatHeight()
	{
		return ConvertUtils.stringToFloat(height);
	}

	/**
	 * 移动锁,bol 控制是否可以移动 true:不锁定事件,false:锁定
	 */
	private boolean moveLock = true;
	/**
	 * 选择锁,bol 控制是否可以选择 true:不锁定事件,false:锁定
	 */
	private boolean selectLock = false;
	/**
	 * 删除锁,bol 控制是否可以删除 true:不锁定事件,false:锁定
	 */
	private boolean deleteLock = true;

	/**
	 * 设置选择锁
	 * 
	 * @param selectLock
	 *            true:不锁定事件,false:锁定
	 */
	public void setSelectLock(boolean selectLock)
	{
		// selectLock starts false while moveLock and deleteLock start true; these setters store
		// the flag without any check.
		this.selectLock = selectLock;
	}

	/**
	 * 获取选择锁
	 * 
	 * @return true:不锁定事件,false:锁定
	 */
	public boolean isSelectLock()
	{
		return selectLock;
	}

	/**
	 * 设置移动锁
	 * 
	 * @param moveLock
	 *            true:不锁定事件,false:锁定
	 */
	public void setMoveLock(boolean moveLock)
	{
		this.moveLock = moveLock;
	}

	/**
	 * 获取移动锁
	 * 
	 * @return true:不锁定事件,false:锁定
	 */
	public boolean isMoveLock()
	{
		return moveLock;
	}

	/**
	 * 设置删除锁
	 * 
	 * @param deleteLock
	 *            true:不锁定事件,false:锁定
	 */
	public void setDeleteLock(boolean deleteLock)
	{
		this.deleteLock = deleteLock;
	}

	/**
	 * 获取删除锁
	 * 
	 * @return true:不锁定事件,false:锁定
	 */
	public boolean isDeleteLock()
	{
		return deleteLock;
	}

	public void resetElementId()
	{
		// Replaces the id with a newly generated one, the same way the constructor does, so
		// lookups by the old id, such as PageTemplate.removeDrawElement, no longer match.
		this.elementId = IdGenerator.generat();
	}

}
