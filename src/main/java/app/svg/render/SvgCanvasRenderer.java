package app.svg.render;

import android.graphics.Canvas;
import android.graphics.Path;

import app.svg.SvgDocument;

public class SvgCanvasRenderer extends app.svg.SvgCanvasRenderer
{
	/**
	 * Compared case-insensitively with the id of each node and of its ancestors.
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
		// The node and all of its ancestors are tested, so any element at any depth below xSkin
		// passes the test. Groups are always entered, so an xSkin group inside a group is reached.
		if (drawOnlyXskin) {
			// if current node or any of its ancestors has xSkinId, then draw it.
			if (!(obj instanceof SvgDocument.GroupNode) && !isInXSkin(obj)) {
				return;
			}
		}
		super.render(obj);
	}

	private static boolean isInXSkin(SvgDocument.SvgNode obj)
	{
		Object n = obj;
		while (n != null) {
			if (n instanceof SvgDocument.Identifiable
				&& xSkinId.equalsIgnoreCase(((SvgDocument.Identifiable) n).getId())) {
				return true;
			}
			n = n instanceof SvgDocument.SvgNode ? ((SvgDocument.SvgNode) n).getParent() : null;
		}
		return false;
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
