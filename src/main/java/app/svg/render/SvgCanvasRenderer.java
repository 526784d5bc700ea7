package app.svg.render;

import android.graphics.Canvas;
import android.graphics.Path;

import app.svg.SvgDocument;

public class SvgCanvasRenderer extends app.svg.SvgCanvasRenderer
{
	/**
	 * Compared case-insensitively with the id of each node and of its parent.
	 */
	private static String xSkinId = "xSkin";
	private boolean drawOnlyXskin = false;

	public SvgCanvasRenderer(Canvas canvas, float dpi)
	{
		super(canvas, dpi);
	}

	@Override
	public void render(SvgDocument.SvgNode obj)
	{
		// Only the node and its immediate parent are tested, so an element two levels below xSkin
		// fails the test unless it matches itself.
		if (drawOnlyXskin) {
			boolean isXSkinNode = false;
			if (obj instanceof SvgDocument.Identifiable) {
				isXSkinNode = xSkinId.equalsIgnoreCase(((SvgDocument.Identifiable) obj).getId());
			}
			// if current node has xSkinId, or its parent has xSkinId, then draw it.
			if (!(isXSkinNode || (obj.getParent() != null && obj.getParent() instanceof SvgDocument.Identifiable
								  && xSkinId
								  .equalsIgnoreCase(((SvgDocument.Identifiable) obj.getParent()).getId())))) {
				return;
			}
		}
		super.render(obj);
	}
	
    /*
     * <path> element.
     */
    @Override
	public void render(SvgDocument.PathNode obj)
    {
    	debug("Path render");
    	
        if (obj.d == null)
        	return; // Nothing defined, so don't render anything.

        // Style has to be resolved first because display() and visible() read the updated state.
        updateStyleForElement(state, obj);
        if (display() == false)
        	return;

        if (visible() == false)
        	return;
        
        if (obj.transform != null) {
        	canvas.concat(obj.transform);
        }

        // Build the path
        Path path = new PathConverter(obj.d).getPath();
        // Bounds are computed once and cached on the node, so later renders reuse them.
        if (obj.boundingBox == null) {
        	obj.boundingBox = calculatePathBounds(path);
        }

        updateParentBoundingBox(obj);
        checkForGradientsAndPatterns(obj);
        checkForClipPath(obj);
        
        // The layer goes on after gradient and clip setup; popLayer runs only if this push
        // happened.
        boolean pushed = pushLayer();

        if (state.hasFill)
        {
            path.setFillType(getFillTypeFromState());
            doFilledPath(obj, path);
        }
        if (state.hasStroke)
        {
           doStroke(path);
        }

        // The drawn path becomes the node's clip path, and the clip check runs again with it.
        obj.setClipPath(path);
        checkForClipPath(obj);
        
        if (pushed)
        	popLayer(obj);
    }

    
	/*
	 * <polyline> element.
	 */
    @Override
    public void render(SvgDocument.PolyLineNode obj)
    {
    	debug("PolyLine render");

        updateStyleForElement(state, obj);
        if (!display())  return;

        if (!visible()) return;

    	if (obj.transform != null) {
        	canvas.concat(obj.transform);
        }
        
        // This early return comes after the transform has already been concatenated onto the
        // canvas.
        if (obj.points.length < 2)
        	return;
        
        Path path = makePathAndBoundingBox(obj);
        updateParentBoundingBox(obj);
        // Fill type is set whether or not the element has a fill.
        path.setFillType(getFillTypeFromState());
        checkForGradientsAndPatterns(obj);
        checkForClipPath(obj);
        
        boolean pushed = pushLayer();
        if (state.hasFill)
        {
            doFilledPath(obj, path);
        }
        if (state.hasStroke)
        {
           doStroke(path);
        }

        obj.setClipPath(path);
        checkForClipPath(obj);
        
        if (pushed)
        	popLayer(obj);
    }

	public void setDrawOnlyXskin(boolean drawOnlyXskin)
	{
		this.drawOnlyXskin = drawOnlyXskin;
	}


}
