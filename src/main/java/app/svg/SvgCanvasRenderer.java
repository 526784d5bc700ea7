package app.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import androidx.core.graphics.PathParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Draws an SvgDocument onto a Canvas: fill, stroke and opacity from each element's style and the
 * styles it inherits, transforms, the root's view box and clip-path references. A subclass draws
 * paths (which rect, circle, ellipse and line become) and polylines; groups and images are drawn
 * here.
 */
public abstract class SvgCanvasRenderer
{
	private static final String TAG = "SVGRenderer";
	/** Style properties that an element does not take from its parent. */
	private static final List<String> NOT_INHERITED = Arrays.asList("opacity", "display", "clip-path");

	protected final Canvas canvas;
	/** Pixels per inch for style lengths such as a stroke width in pt or mm. */
	private final float dpi;
	protected RendererState state = new RendererState(new HashMap<String, String>());
	private SvgDocument document;

	public SvgCanvasRenderer(Canvas canvas, float dpi)
	{
		this.canvas = canvas;
		this.dpi = dpi;
	}

	/**
	 * The style in force for the element being drawn, and the paints made from it.
	 */
	protected static class RendererState
	{
		public boolean hasFill;
		public boolean hasStroke;
		final HashMap<String, String> style;
		final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boolean display = true;
		boolean visible = true;
		float opacity = 1f;

		RendererState(HashMap<String, String> style)
		{
			this.style = new HashMap<String, String>(style);
			fillPaint.setStyle(Paint.Style.FILL);
			strokePaint.setStyle(Paint.Style.STROKE);
		}
	}

	/**
	 * Path data turned into an android.graphics.Path; data that can't be read gives an empty one.
	 */
	protected static class PathConverter
	{
		private final String data;

		public PathConverter(String data)
		{
			this.data = data;
		}

		public Path getPath()
		{
			try {
				return PathParser.createPathFromPathData(data);
			} catch (RuntimeException e) {
				Log.w(TAG, "Bad path data: " + data, e);
				return new Path();
			}
		}
	}

	/**
	 * Fits the root's view box into the viewport of the options (the whole canvas if it has none)
	 * and draws every element.
	 */
	public void renderDocument(SvgDocument document, RenderOptions renderOptions)
	{
		SvgDocument.SvgRoot root = document.getRootElement();
		if (root == null) {
			return;
		}
		this.document = document;
		RectF port = renderOptions != null && renderOptions.viewPort != null ? renderOptions.viewPort
				: new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
		state = new RendererState(new HashMap<String, String>());
		updateStyleForElement(state, root);
		if (!display()) {
			return;
		}
		canvas.save();
		canvas.clipRect(port);
		canvas.translate(port.left, port.top);
		RectF box = root.viewBox;
		if (box != null) {
			float scaleX = port.width() / box.width();
			float scaleY = port.height() / box.height();
			if (root.preserveAspectRatio != PreserveAspectRatio.STRETCH) {
				scaleX = scaleY = Math.min(scaleX, scaleY);
				canvas.translate((port.width() - box.width() * scaleX) / 2, (port.height() - box.height() * scaleY) / 2);
			}
			canvas.scale(scaleX, scaleY);
			canvas.translate(-box.left, -box.top);
		}
		renderChildren(root);
		canvas.restore();
	}

	/**
	 * Draws one element; the style and canvas changes it makes end with it.
	 */
	public void render(SvgDocument.SvgNode obj)
	{
		if (obj instanceof SvgDocument.DefsNode) {
			return; // drawn only through references
		}
		RendererState parentState = state;
		state = new RendererState(state.style);
		canvas.save();
		if (obj instanceof SvgDocument.PathNode) {
			render((SvgDocument.PathNode) obj);
		} else if (obj instanceof SvgDocument.PolyLineNode) {
			render((SvgDocument.PolyLineNode) obj);
		} else if (obj instanceof SvgDocument.ImageNode) {
			renderImage((SvgDocument.ImageNode) obj);
		} else if (obj instanceof SvgDocument.GroupNode) {
			updateStyleForElement(state, obj);
			if (display()) {
				if (obj.transform != null) {
					canvas.concat(obj.transform);
				}
				renderChildren((SvgDocument.GroupNode) obj);
			}
		}
		canvas.restore();
		state = parentState;
	}

	public abstract void render(SvgDocument.PathNode obj);

	public abstract void render(SvgDocument.PolyLineNode obj);

	private void renderChildren(SvgDocument.GroupNode group)
	{
		checkForClipPath(group);
		boolean pushed = pushLayer();
		for (SvgDocument.SvgNode child : group.getChildren()) {
			render(child);
		}
		updateParentBoundingBox(group);
		if (pushed) {
			popLayer(group);
		}
	}

	private void renderImage(SvgDocument.ImageNode obj)
	{
		updateStyleForElement(state, obj);
		if (!display() || !visible() || obj.bitmap == null) {
			return;
		}
		if (obj.transform != null) {
			canvas.concat(obj.transform);
		}
		obj.boundingBox = new RectF(obj.bounds);
		updateParentBoundingBox(obj);
		checkForClipPath(obj);
		boolean pushed = pushLayer();
		canvas.drawBitmap(obj.bitmap, null, obj.bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		if (pushed) {
			popLayer(obj);
		}
	}

	protected void debug(String message)
	{
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, message);
		}
	}

	protected boolean display()
	{
		return state.display;
	}

	protected boolean visible()
	{
		return state.visible;
	}

	/**
	 * Puts the element's own style over the inherited one and makes the fill and stroke paints.
	 */
	protected void updateStyleForElement(RendererState state, SvgDocument.SvgNode obj)
	{
		HashMap<String, String> style = state.style;
		style.keySet().removeAll(NOT_INHERITED);
		for (String name : obj.style.keySet()) {
			String value = obj.style.get(name);
			if (!"inherit".equals(value)) {
				style.put(name, value);
			}
		}
		state.display = !"none".equals(style.get("display"));
		String visibility = style.get("visibility");
		state.visible = visibility == null || visibility.equals("visible");
		state.opacity = fraction(style.get("opacity"));
		state.hasFill = setPaint(state.fillPaint, style.containsKey("fill") ? style.get("fill") : "black",
				style.get("fill-opacity"));
		state.hasStroke = setPaint(state.strokePaint, style.get("stroke"), style.get("stroke-opacity"));
		Paint stroke = state.strokePaint;
		float width = SvgDocument.parseLength(style.get("stroke-width"), dpi);
		stroke.setStrokeWidth(Float.isNaN(width) ? 1f : width);
		state.hasStroke &= stroke.getStrokeWidth() > 0;
		String cap = style.get("stroke-linecap");
		stroke.setStrokeCap("round".equals(cap) ? Paint.Cap.ROUND : "square".equals(cap) ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
		String join = style.get("stroke-linejoin");
		stroke.setStrokeJoin("round".equals(join) ? Paint.Join.ROUND : "bevel".equals(join) ? Paint.Join.BEVEL : Paint.Join.MITER);
		try {
			stroke.setStrokeMiter(Float.parseFloat(style.get("stroke-miterlimit")));
		} catch (NullPointerException | NumberFormatException e) {
			stroke.setStrokeMiter(4f);
		}
	}

	/** An opacity from 0 to 1; 1 when missing or unreadable. */
	private static float fraction(String value)
	{
		try {
			return Math.max(0f, Math.min(1f, Float.parseFloat(value.trim())));
		} catch (NullPointerException | NumberFormatException e) {
			return 1f;
		}
	}

	/**
	 * Sets the paint to a colour with an opacity; false for "none" or a colour that can't be read. A
	 * url(#id) paint counts as set until checkForGradientsAndPatterns resolves it.
	 */
	private static boolean setPaint(Paint paint, String value, String opacity)
	{
		if (value == null || value.equals("none")) {
			return false;
		}
		if (value.startsWith("url(")) {
			return true;
		}
		Integer colour = parseColour(value);
		if (colour == null) {
			return false;
		}
		paint.setColor(colour);
		paint.setAlpha(Math.round(Color.alpha(colour) * fraction(opacity)));
		return true;
	}

	/**
	 * #rgb, #rrggbb, rgb(r,g,b) or a colour name; null for anything else.
	 */
	static Integer parseColour(String value)
	{
		String v = value.trim();
		if (v.startsWith("#")) {
			ParsedNumber hex = ParsedNumber.parseHex(v, 1, v.length());
			if (hex == null || hex.getEndIndex() != v.length()) {
				return null;
			}
			int c = hex.value();
			if (v.length() == 7) {
				return 0xFF000000 | c;
			}
			if (v.length() == 4) {
				return Color.rgb(((c >> 8) & 0xF) * 17, ((c >> 4) & 0xF) * 17, (c & 0xF) * 17);
			}
			return null;
		}
		if (v.startsWith("rgb(") && v.endsWith(")")) {
			String[] parts = v.substring(4, v.length() - 1).split(",");
			if (parts.length != 3) {
				return null;
			}
			int[] rgb = new int[3];
			for (int i = 0; i < 3; i++) {
				String part = parts[i].trim();
				ParsedNumber n = ParsedNumber.parseDecimal(part, 0, part.length(), false);
				if (n == null || n.getEndIndex() != part.length()) {
					return null;
				}
				rgb[i] = Math.min(255, n.value());
			}
			return Color.rgb(rgb[0], rgb[1], rgb[2]);
		}
		try {
			return Color.parseColor(v);
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			return null;
		}
	}

	protected RectF calculatePathBounds(Path path)
	{
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds;
	}

	/**
	 * Widens the parent's bounding box by the element's, taken through the element's transform.
	 */
	protected void updateParentBoundingBox(SvgDocument.SvgNode obj)
	{
		SvgDocument.GroupNode parent = obj.getParent();
		if (parent == null || obj.boundingBox == null) {
			return;
		}
		RectF box = new RectF(obj.boundingBox);
		if (obj.transform != null) {
			obj.transform.mapRect(box);
		}
		if (parent.boundingBox == null) {
			parent.boundingBox = box;
		} else {
			parent.boundingBox.union(box);
		}
	}

	/**
	 * No gradient or pattern is drawn here: a url(#id) fill or stroke takes the colour written after
	 * the reference, or none.
	 */
	protected void checkForGradientsAndPatterns(SvgDocument.SvgNode obj)
	{
		String fill = state.style.get("fill");
		if (state.hasFill && fill != null && fill.startsWith("url(")) {
			state.hasFill = setPaint(state.fillPaint, afterReference(fill), state.style.get("fill-opacity"));
		}
		String stroke = state.style.get("stroke");
		if (state.hasStroke && stroke.startsWith("url(")) {
			state.hasStroke = setPaint(state.strokePaint, afterReference(stroke), state.style.get("stroke-opacity"));
		}
	}

	private static String afterReference(String paint)
	{
		return paint.substring(paint.indexOf(')') + 1).trim();
	}

	/**
	 * Clips the canvas to the &lt;clipPath&gt; that the element's clip-path property names, if any.
	 */
	protected void checkForClipPath(SvgDocument.SvgNode obj)
	{
		String reference = obj.style.get("clip-path");
		if (reference == null || !reference.startsWith("url(#") || reference.indexOf(')') < 0) {
			return;
		}
		SvgDocument.SvgNode clip = findById(document.getRootElement(), reference.substring(5, reference.indexOf(')')).trim());
		if (!(clip instanceof SvgDocument.ClipPathNode)) {
			return;
		}
		Path area = new Path();
		for (SvgDocument.SvgNode shape : ((SvgDocument.GroupNode) clip).getChildren()) {
			Path outline = null;
			if (shape instanceof SvgDocument.PathNode && ((SvgDocument.PathNode) shape).d != null) {
				outline = new PathConverter(((SvgDocument.PathNode) shape).d).getPath();
			} else if (shape instanceof SvgDocument.PolyLineNode && ((SvgDocument.PolyLineNode) shape).points.length >= 2) {
				outline = makePathAndBoundingBox((SvgDocument.PolyLineNode) shape);
			}
			if (outline != null) {
				if (shape.transform != null) {
					outline.transform(shape.transform);
				}
				area.op(outline, Path.Op.UNION);
			}
		}
		if (clip.transform != null) {
			area.transform(clip.transform);
		}
		canvas.clipPath(area);
	}

	private static SvgDocument.SvgNode findById(SvgDocument.GroupNode group, String id)
	{
		for (SvgDocument.SvgNode node : group.getChildren()) {
			if (id.equals(node.getId())) {
				return node;
			}
			if (node instanceof SvgDocument.GroupNode) {
				SvgDocument.SvgNode found = findById((SvgDocument.GroupNode) node, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Draws what follows through a layer with the element's opacity when it is below 1; true if a
	 * layer was pushed, for popLayer.
	 */
	protected boolean pushLayer()
	{
		if (state.opacity >= 1f) {
			return false;
		}
		canvas.saveLayerAlpha(null, Math.round(state.opacity * 255));
		return true;
	}

	protected void popLayer(SvgDocument.SvgNode obj)
	{
		canvas.restore();
	}

	protected void doFilledPath(SvgDocument.SvgNode obj, Path path)
	{
		canvas.drawPath(path, state.fillPaint);
	}

	protected void doStroke(Path path)
	{
		canvas.drawPath(path, state.strokePaint);
	}

	protected Path.FillType getFillTypeFromState()
	{
		return "evenodd".equals(state.style.get("fill-rule")) ? Path.FillType.EVEN_ODD : Path.FillType.WINDING;
	}

	/**
	 * The lines through the element's points, closed for a polygon; the bounds are kept on the node.
	 */
	protected Path makePathAndBoundingBox(SvgDocument.PolyLineNode obj)
	{
		float[] points = obj.points;
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 2; i + 1 < points.length; i += 2) {
			path.lineTo(points[i], points[i + 1]);
		}
		if (obj.closed) {
			path.close();
		}
		if (obj.boundingBox == null) {
			obj.boundingBox = calculatePathBounds(path);
		}
		return path;
	}
}
