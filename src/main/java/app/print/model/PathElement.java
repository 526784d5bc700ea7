/*
 * Holds SVG path data and turns it into a bitmap. toSVGString builds an svg root sized by the real
 * width and height, holding one path with id "frame" and the style from styleToSVGString.
 * toBitmapResource parses that string, renders it, takes the clip path of the "frame" node and
 * packs bitmap and clip path into a BitmapResource.
 */
package app.print.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Picture;
import android.util.Log;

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
 * <i><font color="Teal">{@code <path>}</font>标签</i>,
 */
public class PathElement extends StyledElement implements ElementConverter
{
	/**
	 * 定义形状的路径数据
	 */
	private String pathData;

	public String getD()
	{
		return pathData;
	}

	public void setD(String d)
	{
		pathData = d;
	}

	@Override
	public String getTagName()
	{
		return "path";
	}

	@Override
	public BitmapResource toBitmapResource(DrawElement ele, AppSettings setting)
	{
		// Returns null when the svg string is null, no "frame" node is found, the picture or
		// bitmap is null, or parsing throws SvgParseException.
		String svgString = toSVGString(ele);
		BitmapResource bitmapRes=null;
				if(svgString != null){
					try
					{
						SvgPictureDocument pDoc=(SvgPictureDocument)SvgDocument.getFromString(svgString);
						Picture pic = pDoc.renderToPicture();
						// The lookup works only because toSVGString gives the path the id "frame";
						// changing one without the other leaves no clip path and no resource.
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
									// The resource is keyed by this element's id even when ele
									// supplied the size; clipPath may still be null here.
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
		// A null pathData yields null, so toBitmapResource returns null as well.
		if(pathData == null){
			Log.d("svg", "d is null. ");
			return null;
		}
		
		String s = null;
		try
		{
			Properties opts=new Properties();
			opts.put(OutputKeys.METHOD, "html");
			opts.put(OutputKeys.INDENT, "yes");
			
			String w=getRealWidth();
			String h=getRealHeight();
			String pathD = getD();
			// If ele is given, its real size wins even when null, and null becomes "0": an ele
			// with width "200" and a null height gives width="200" height="0".
			if(ele!=null)
			{
				w=ele.getRealWidth();
				h=ele.getRealHeight();
			}
			
			w=(w==null)?"0":w;
			h=(h==null)?"0":h;
			pathD=(pathD==null)?"":pathD;
			
			XMLBuilder xmlB = XMLBuilder.create("svg");
			xmlB.a("x",String.valueOf(0)).a("y",String.valueOf(0))
			.a("width", w).a("height", h)
			.e("path")
			.a("id", "frame")
			.a("d", pathD)
			.a("style", styleToSVGString());//样式
			try
			{
				// A TransformerException is printed and a ParserConfigurationException ignored;
				// both leave s null.
				s = xmlB.asString(opts);
			}
			catch (TransformerException e)
			{
				e.printStackTrace();
			}
			
		}
		catch (ParserConfigurationException e)
		{
		}
		
		
		return s;
	}

}
