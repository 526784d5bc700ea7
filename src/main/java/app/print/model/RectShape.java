/*
 * Defines a rectangle shape element whose tag name is rect, adding a radius and a target string
 * that are stored as given.
 */
package app.print.model;

public class RectShape extends StyledElement
{
	private String radius;
	private String target;
	
	
	
	public String getRadius()
	{
		return radius;
	}
	
	@Override
	public String getTagName()
	{
		return "rect";
	}
	
	public String getTarget()
	{
		return target;
	}
	
	public void setRadius(String radius)
	{
		this.radius = radius;
	}
	
	public void setTarget(String target)
	{
		this.target = target;
	}
	
}
