/*
 * Renders an SvgDocument through this package's SvgCanvasRenderer, optionally limited to the xSkin
 * part of the drawing. The drawXSkinOnly flag lives on the document and is copied onto each new
 * renderer, so it must be set before a render call; the boolean renderToPicture overloads set it
 * and then render. getElement looks up ids among the root element's direct children only.
 */
package app.svg.render;

import android.graphics.Canvas;
import android.graphics.Picture;

import app.svg.RenderOptions;
import app.svg.SvgDocument;

public class SvgPictureDocument extends SvgDocument
{
	boolean drawXSkinOnly = false;

	/**
	 * Returns null when there is no root element or no direct child matches; ids are compared
	 * ignoring case.
	 */
	public SvgNode getElement(String id)
	{
		if (rootElement == null) {
			return null;
		}
		// shallow search for matching node
		for (SvgNode node : rootElement.getChildren()) {
			if (node instanceof Identifiable && id.equalsIgnoreCase(((Identifiable) node).getId()))
				return node;
		}
		return null;
	}

	public boolean isDrawXSkinOnly()
	{
		return drawXSkinOnly;
	}
	
	
	@Override
	public void renderToCanvas(Canvas canvas, RenderOptions renderOptions)
	{
		if (renderOptions == null)
			renderOptions = new RenderOptions();
		// Without a viewport the whole canvas is used, and the viewport is set on the caller's
		// options object itself.
		if (renderOptions.hasViewPort() == false) {
			renderOptions.viewPort(0, 0, canvas.getWidth(), canvas.getHeight());
		}
		SvgCanvasRenderer r = new SvgCanvasRenderer(canvas, renderDpi);
		r.setDrawOnlyXskin(drawXSkinOnly);
		r.renderDocument(this, renderOptions);
	}
	
	
	/**
	 * Renders this SVG document to a <code>Picture</code>.
	 * @param width
	 *   The width in pixels of the Picture.
	 * @param height
	 *   The height in pixels of the Picture.
	 * @param renderOptions
	 *   The rendering options.
	 * @return
	 *   The recorded Picture object.
	 */
	@Override
	public Picture renderToPicture(int width, int height, RenderOptions renderOptions)
	{
		Picture pic = new Picture();
		Canvas picCanvas = pic.beginRecording(width, height);

		if (renderOptions == null || renderOptions.viewPort == null) {
			// Here the caller's options are copied before the viewport is added, so they stay
			// unchanged.
			if (renderOptions == null)
				renderOptions = new RenderOptions();
			else
				renderOptions = new RenderOptions(renderOptions);
			renderOptions.viewPort(0, 0, width, height);
		}

		SvgCanvasRenderer r = new SvgCanvasRenderer(picCanvas, renderDpi);

		r.setDrawOnlyXskin(drawXSkinOnly);
		r.renderDocument(this, renderOptions);

		pic.endRecording();
		return pic;
	}

	public Picture renderToPicture(boolean skinXSkinOnly)
	{
		// The flag stays on the document and applies to later renders too.
		drawXSkinOnly = skinXSkinOnly;
		return renderToPicture(null);
	}

	public Picture renderToPicture(boolean skinXSkinOnly, int width, int height)
	{
		drawXSkinOnly = skinXSkinOnly;
		return renderToPicture(width, height);
	}
	
	public void setDrawXSkinOnly(boolean drawXSkinOnly)
	{
		this.drawXSkinOnly = drawXSkinOnly;
	}

}
