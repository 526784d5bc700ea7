package app.zoom;

/**
 * Receives zoom start, progress and end callbacks.
 */
public interface ZoomListener {

  void onZooming(float focusX, float focusY, float scaleFactor);

  void onZoomStarted(float focusX, float focusY, float scaleFactor);

  void onZoomEnded(float focusX, float focusY, float scaleFactor);

}
