package app.util;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * Deserialization builds the RectF part through RectF's no-argument constructor.
 */
public class SerializableRectF extends RectF implements Serializable {
}
