/*
 * Stores polyline points as floats and renders them like the path element. toSVGString builds an
 * svg root with one polyline whose id is "frame", and toBitmapResource parses it, renders it and
 * takes that node's clip path into a BitmapResource. setPoints reads a comma or space separated
 * string, while pointsToString and joinPoints write the points back in two formats.
 */
package app.print.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Picture;

import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;

import app.gallery.select.buffer.BitmapResource;
import app.gallery.select.buffer.ElementConverter;
import app.book.cart.ConvertUtils;
import app.constants.AppSettings;
import app.util.ImageUtils;
import app.svg.SvgDocument;
import app.svg.SvgParseException;
import app.svg.render.SvgPictureDocument;
import com.jamesmurty.utils.XMLBuilder;

/**
 * <i><font color="Teal">{@code <polyline>}</font>标签</i>,标签定义由
 * 无自交的连接直线所构成的形状 polyline 标签使用一组 x,y 坐标来进行各个点之间的按照路线连接线绘制
 */
public class PolylineElement extends StyledElement implements ElementConverter
{
	private ArrayList<Float> points = new ArrayList<Float>();

	public ArrayList<Float> getPoints()
	{
		return points;
	}

	/**
	 * Joins every non-null value with commas; for example, [1, 2, 3, 4] gives "1.0,2.0,3.0,4.0".
	 */
	public String pointsToString()
	{
		StringBuilder text = new StringBuilder();
		for (Float f : points)
		{
			if (f == null)
				continue;
			if (text.length() > 0)
				text.append(',');
			text.append(String.valueOf(f));
		}

		return text.toString();
	}

	/**
	 * 解析points字符串,多点之间可能用","或对角空格" "隔开.
	 * 
	 * @param v
	 */
	public void setPoints(String v)
	{
		// Always clears the old points first, so a null string leaves the list empty.
		if (points != null)
		{
			points.clear();
		}
		else
		{
			points = new ArrayList<Float>();
		}
		if (v == null)
			return;
		// With both separators present, commas become spaces and the split is on spaces, so "1,2
		// 3,4" becomes "1 2 3 4" and yields 1, 2, 3, 4. A string with only commas splits on
		// commas; otherwise it splits on single spaces.
		if (v.indexOf(",") > -1 && v.indexOf(" ") > -1)
		{
			v = v.replace(",", " ");
		}
		String sarr[] = v.split(v.indexOf(",") > -1 ? "," : " ");
		float val;
		for (String s : sarr)
		{
			try
			{
				// Tokens that do not parse, such as the empty ones from two spaces in a row, are
				// dropped without notice.
				val = Float.parseFloat(s);
				points.add(val);
			}
			catch (NumberFormatException e)
			{
			}
		}
	}

	private String joinPoints() 
	{
		if (points == null )
			return null;

		StringBuilder points_str = new StringBuilder();
		char leftSplit = ' ';
		int i = 0;
		for (Float f : points) {
			// Odd indexes get a comma and later even ones a space, pairing the coordinates: [1, 2,
			// 3, 4] gives "1.0,2.0 3.0,4.0".
			if (i > 0)
				points_str.append(i % 2 != 0 ? ',' : leftSplit);
			points_str.append(f);
			i++;
		}

		return points_str.toString();
	}
	@Override
	public String getTagName()
	{
		return "polyline";
	}
	@Override
	public BitmapResource toBitmapResource(DrawElement ele, AppSettings setting)
	{
		// Returns null when there is no svg string, no "frame" node, no picture or bitmap, or when
		// parsing throws SvgParseException. A null clip path is still passed on.
		String svgString = toSVGString(ele);
		
		BitmapResource bitmapRes=null;
		if(svgString != null){
			try
			{
				// "frame" matches the id toSVGString gives the polyline; without it there is no
				// clip path and no resource.
				SvgPictureDocument pDoc=(SvgPictureDocument)SvgDocument.getFromString(svgString);
				Picture pic = pDoc.renderToPicture();
				SvgDocument.SvgNode frameNode = pDoc.getElement("frame");
				
				if(frameNode != null){
					Path clipPath = frameNode.getClipPath();//获取范围front
					
					if(pic != null){
						Bitmap bitmap = ImageUtils.pictureDrawable2Bitmap(pic);
						if(bitmap != null){
							if(clipPath!=null)
							{
								
								String rWidth=getRealWidth();
								String rHeight=getRealHeight();
								if(ele!=null)
								{
									rWidth=ele.getRealWidth();
									rHeight=ele.getRealHeight();
								}
								rHeight=(rHeight==null)?"0":rHeight;
								float w=ConvertUtils.stringToFloat((rWidth==null)?"0":rWidth);
								float h=ConvertUtils.stringToFloat(rHeight);
								Matrix matrix =new Matrix();
								float scaleX = w/w;
								float scaleY = h/h;
								matrix.setScale(scaleX, scaleY);
								clipPath.transform(matrix);
							}
							// Keyed by this element's id even when ele supplied the size.
							bitmapRes = new BitmapResource(getElementId(),bitmap,clipPath,null);
						}
					}
				}
			}
			catch (SvgParseException e1)
			{
				e1.printStackTrace();
			}
		}
		
		return bitmapRes;
		
	}

	public String toSVGString(DrawElement ele)
	{
		String s = null;
		String pstr = joinPoints();
		// joinPoints returns null only when the list is null; an empty list still yields an svg
		// with points="".
		if(pstr == null)
			return s;
		
		try
		{
			String w=getRealWidth();
			String h=getRealHeight();
			// When ele is given, its real size replaces this element's, and any null size is
			// written as "0".
			if(ele!=null)
			{
				w=ele.getRealWidth();
				h=ele.getRealHeight();
			}
			
			w=(w==null)?"0":w;
			h=(h==null)?"0":h;
			
			Properties opts=new Properties();
			opts.put(OutputKeys.METHOD, "html");
			opts.put(OutputKeys.INDENT, "yes");
			
			XMLBuilder xmlB = XMLBuilder.create("svg");
			xmlB.a("x", String.valueOf(0))
					.a("y", String.valueOf(0)).a("width", w)
					.a("height", h).e("polyline").a("id", "frame")
					.a("points", pstr).a("style", styleToSVGString());// 样式
					try{
						s = xmlB.asString(opts);
					}catch(TransformerException e){
						e.printStackTrace();
					}
		}
		catch (ParserConfigurationException e)
		{
		}
		
		return s;
	}
}
