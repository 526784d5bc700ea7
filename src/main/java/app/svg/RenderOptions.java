package app.svg;

import android.graphics.RectF;

/**
 * Options for one render of a document: the viewport, in canvas pixels, that the document fills.
 */
public class RenderOptions
{
	public RectF viewPort;

	public RenderOptions()
	{
	}

	public RenderOptions(RenderOptions other)
	{
		if (other.viewPort != null) {
			viewPort = new RectF(other.viewPort);
		}
	}

	public RenderOptions viewPort(float minX, float minY, float width, float height)
	{
		viewPort = new RectF(minX, minY, minX + width, minY + height);
		return this;
	}

	public boolean hasViewPort()
	{
		return viewPort != null;
	}
}
