package app.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;

import app.svg.render.PullSvgParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed SVG document: a tree of nodes under the root &lt;svg&gt;, drawn by a renderer onto a
 * Canvas or into a Picture.
 */
public abstract class SvgDocument
{
	/** Side, in pixels, of the Picture made for a document that gives no size of its own. */
	private static final int DEFAULT_PICTURE_SIZE = 512;

	protected SvgRoot rootElement;
	/** Pixels per inch for lengths given in pt, pc, mm, cm or in. */
	protected float renderDpi = 96f;

	/**
	 * Parses an SVG document; the result is an app.svg.render.SvgPictureDocument.
	 */
	public static SvgDocument getFromString(String svg) throws SvgParseException
	{
		return getFromInputStream(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)));
	}

	public static SvgDocument getFromInputStream(InputStream is) throws SvgParseException
	{
		SvgParser parser = new PullSvgParser();
		return parser.parse(is, true);
	}

	public SvgRoot getRootElement()
	{
		return rootElement;
	}

	/**
	 * Records the document at its own size (the view box size if it gives none, else 512 x 512).
	 */
	public Picture renderToPicture()
	{
		return renderToPicture((RenderOptions) null);
	}

	public Picture renderToPicture(RenderOptions renderOptions)
	{
		float width = getDocumentWidth();
		float height = getDocumentHeight();
		return renderToPicture(width < 0 ? DEFAULT_PICTURE_SIZE : (int) Math.ceil(width),
				height < 0 ? DEFAULT_PICTURE_SIZE : (int) Math.ceil(height), renderOptions);
	}

	public Picture renderToPicture(int width, int height)
	{
		return renderToPicture(width, height, null);
	}

	public abstract Picture renderToPicture(int width, int height, RenderOptions renderOptions);

	public void renderToCanvas(Canvas canvas)
	{
		renderToCanvas(canvas, null);
	}

	public abstract void renderToCanvas(Canvas canvas, RenderOptions renderOptions);

	/**
	 * The width attribute of the root in pixels, else the view box width, else -1.
	 */
	public float getDocumentWidth()
	{
		if (!Float.isNaN(rootElement.width)) {
			return rootElement.width;
		}
		return rootElement.viewBox != null ? rootElement.viewBox.width() : -1;
	}

	public float getDocumentHeight()
	{
		if (!Float.isNaN(rootElement.height)) {
			return rootElement.height;
		}
		return rootElement.viewBox != null ? rootElement.viewBox.height() : -1;
	}

	/**
	 * A new size scales the content with it: a document without a view box gets its old size as
	 * one first.
	 */
	public void setDocumentWidth(float width)
	{
		keepContentScale();
		rootElement.width = width;
	}

	public void setDocumentHeight(float height)
	{
		keepContentScale();
		rootElement.height = height;
	}

	private void keepContentScale()
	{
		if (rootElement.viewBox == null && rootElement.width > 0 && rootElement.height > 0) {
			rootElement.viewBox = new RectF(0, 0, rootElement.width, rootElement.height);
		}
	}

	public void setDocumentPreserveAspectRatio(PreserveAspectRatio preserveAspectRatio)
	{
		rootElement.preserveAspectRatio = preserveAspectRatio;
	}

	/**
	 * A length in pixels: a plain number or one in px, pt, pc, mm, cm or in. NaN for a missing,
	 * relative (%) or unreadable one.
	 */
	static float parseLength(String value, float dpi)
	{
		if (value == null) {
			return Float.NaN;
		}
		String v = value.trim();
		String[] units = {"px", "pt", "pc", "mm", "cm", "in"};
		float[] factors = {1f, dpi / 72f, dpi / 6f, dpi / 25.4f, dpi / 2.54f, dpi};
		float factor = 1f;
		for (int i = 0; i < units.length; i++) {
			if (v.endsWith(units[i])) {
				v = v.substring(0, v.length() - 2);
				factor = factors[i];
				break;
			}
		}
		try {
			return Float.parseFloat(v.trim()) * factor;
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}


	public interface Identifiable
	{
		String getId();

		void setId(String id);
	}

	/**
	 * An element of the document. Its style holds the element's own presentation attributes and
	 * style properties; the clip path is the outline that the renderer last drew for it.
	 */
	public abstract static class SvgNode implements Identifiable
	{
		GroupNode parent;
		private String id;
		private Path clipPath;
		final HashMap<String, String> style = new HashMap<String, String>();
		public Matrix transform;
		/** In the node's own coordinates, before its transform. */
		public RectF boundingBox;

		public GroupNode getParent()
		{
			return parent;
		}

		@Override
		public String getId()
		{
			return id;
		}

		@Override
		public void setId(String id)
		{
			this.id = id;
		}

		public Path getClipPath()
		{
			return clipPath;
		}

		public void setClipPath(Path clipPath)
		{
			this.clipPath = clipPath;
		}
	}

	/** &lt;g&gt; or &lt;a&gt;, and the base of the other containers. */
	public static class GroupNode extends SvgNode
	{
		final ArrayList<SvgNode> children = new ArrayList<SvgNode>();

		public List<SvgNode> getChildren()
		{
			return children;
		}
	}

	/** The outermost &lt;svg&gt;; width and height are NaN when it gives none. */
	public static class SvgRoot extends GroupNode
	{
		float width = Float.NaN;
		float height = Float.NaN;
		RectF viewBox;
		PreserveAspectRatio preserveAspectRatio = PreserveAspectRatio.MID_MEET;

		/**
		 * Drops the decoded pixels of every embedded image, which then draw no more.
		 */
		public void removeImageData()
		{
			removeImageData(this);
		}

		private static void removeImageData(GroupNode group)
		{
			for (SvgNode node : group.children) {
				if (node instanceof ImageNode) {
					((ImageNode) node).bitmap = null;
				} else if (node instanceof GroupNode) {
					removeImageData((GroupNode) node);
				}
			}
		}
	}

	/** &lt;defs&gt;: its content is drawn only where something refers to it. */
	public static class DefsNode extends GroupNode
	{
	}

	/** &lt;clipPath&gt;: the union of its shapes clips the elements that refer to it. */
	public static class ClipPathNode extends DefsNode
	{
	}

	/** &lt;path&gt;; also &lt;rect&gt;, &lt;circle&gt;, &lt;ellipse&gt; and &lt;line&gt;, as path data that outlines them. */
	public static class PathNode extends SvgNode
	{
		public String d;
	}

	/** &lt;polyline&gt;, or &lt;polygon&gt; when closed; points holds x,y pairs. */
	public static class PolyLineNode extends SvgNode
	{
		public float[] points;
		boolean closed;
	}

	/** &lt;image&gt; with its picture embedded as a data: URL, stretched over bounds. */
	public static class ImageNode extends SvgNode
	{
		final RectF bounds = new RectF();
		Bitmap bitmap;
	}
}
