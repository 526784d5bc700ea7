package app.print.model;

/**
 * <i><font color="Teal">{@code <ellipse>}</font>标签</i>,
 * ellipse 元素是基于其中心点位置和在 x 轴及 y 轴上的半径绘制的椭圆。
 */
public class EllipseElement extends StyledElement
{

	/**
	 * Returns the tag name "ellipse" for this element.
	 */
	@Override
	public String getTagName()
	{
		return "ellipse";
	}
}
