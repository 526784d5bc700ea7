/*
 * Models a straight line element as a list of floats parsed by setPoints and written back by
 * pointsToString. toSVGString builds a one-line SVG from the first four values and the inherited
 * style. The SVG canvas is padded by TO_BITMAPRESOUCE_MARGIN_PT on every side. toBitmapResource
 * parses that SVG, renders it to a Picture and converts it into a bitmap wrapped with the element
 * id.
 */
package app.print.model;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.util.Log;

import app.book.cart.ConvertUtils;
import app.constants.AppSettings;
import app.gallery.select.buffer.BitmapResource;
import app.gallery.select.buffer.ElementConverter;
import app.util.ImageUtils;
import com.jamesmurty.utils.XMLBuilder;
import app.svg.SvgDocument;
import app.svg.SvgParseException;
import app.svg.render.SvgPictureDocument;

import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;

public class LineElement extends StyledElement implements ElementConverter {

	public static final int TO_BITMAPRESOUCE_MARGIN_PT = 20;


	public LineElement() {
	}

	
	
	ArrayList<Float> points = new ArrayList<Float>();
	
	@Override
	public String getTagName() {
		return "line";
	}

	public ArrayList<Float> getPoints() {
		return points;
	}

	/**
	 * Values are separated by single spaces, e.g. [10.0, 20.0] gives "10.0 20.0", a form that
	 * setPoints accepts back.
	 */
	public String pointsToString() {
		StringBuilder sb = new StringBuilder();
		for (Float f : points) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.valueOf(f));
		}
		return sb.toString();
	}

	public void setPoints(String points) {
		if (this.points != null) {
			this.points.clear();
		} else {
			this.points = new ArrayList<Float>();
		}

		if (points == null) {
			return;
		}


		// Picks the separator from the input: any comma means the whole string is split on commas,
		// otherwise on spaces. "10, 20" therefore splits into "10" and " 20", and parseFloat
		// accepts the surrounding space.
		String pointSmartSplit = points;
		if (pointSmartSplit.indexOf(",") > -1) {
			pointSmartSplit = ",";
		} else {
			pointSmartSplit = " ";
		}

		String[] pntAry = points.split(pointSmartSplit);


		// Tokens that don't parse, such as the empty token between two spaces, are skipped, so the
		// list can be shorter than the token count.
		for (String pnt : pntAry) {
			try {
				float fNum = Float.parseFloat(pnt);
				this.points.add(fNum);
			} catch (NumberFormatException e) {

			}
		}

	}

	/**
	 * Returns null when toSVGString returns null or the SVG fails to parse or render.
	 */
	@Override
	public BitmapResource toBitmapResource(DrawElement drawElement, AppSettings appSettings) {
		String svgString = toSVGString();
		if (svgString != null) {
			try {
				Picture picture = ((SvgPictureDocument) SvgDocument.getFromString(svgString)).renderToPicture();
				if (picture != null) {
					Bitmap bitmap = ImageUtils.pictureDrawable2Bitmap(picture);
					if (bitmap != null) {
						BitmapResource bf = new BitmapResource(getElementId(), bitmap, null, null);
						return bf;
					}
				}
			} catch (SvgParseException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public String toSVGString() {
		if (points == null) {
			return null;
		}
		// Fewer than four values means there is no start and end point, so no SVG is produced.
		if (points.size() < 4) {
			return null;
		}
		String w = getRealWidth();
		String h = getRealHeight();
		if (w == null) {
			w = "0";
		}
		if (h == null) {
			h = "0";
		}
		try {
			Properties p = new Properties();
			p.put(OutputKeys.METHOD, "html");
			p.put(OutputKeys.INDENT, "yes");
			XMLBuilder builder = XMLBuilder.create("svg");

			builder.a("xmlns", "http://www.w3.org/2000/svg");
			// Each side is padded by the margin and every coordinate is shifted by it, e.g. width
			// "100" with points 0,0,100,50 gives an SVG 140 wide with a line from (20,20) to
			// (120,70). A null size counts as 0.
			builder.a("x", String.valueOf(-TO_BITMAPRESOUCE_MARGIN_PT)).a("y", String.valueOf(-TO_BITMAPRESOUCE_MARGIN_PT)).a("width", String.valueOf(ConvertUtils.stringToFloat(w) + TO_BITMAPRESOUCE_MARGIN_PT * 2)).a("height", String.valueOf(ConvertUtils.stringToFloat(h) + TO_BITMAPRESOUCE_MARGIN_PT * 2))
					.e("line")
					.a("x1", String.valueOf(points.get(0) + TO_BITMAPRESOUCE_MARGIN_PT)).a("y1", String.valueOf(points.get(1) + TO_BITMAPRESOUCE_MARGIN_PT))
					.a("x2", String.valueOf(points.get(2) + TO_BITMAPRESOUCE_MARGIN_PT)).a("y2", String.valueOf(points.get(3) + TO_BITMAPRESOUCE_MARGIN_PT))
					.a("style", styleToSVGString());
			try {
				String result = builder.asString(p);
				Log.d("dev", "line : " + result);
				return result;
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		} catch (ParserConfigurationException e1) {

		}
		return null;
	}
}
