package app.svg;

/**
 * How a document's view box is fitted into the viewport it is drawn in.
 */
public enum PreserveAspectRatio
{
	/** Scaled uniformly to fit inside the viewport and centred (SVG's default, xMidYMid meet). */
	MID_MEET,
	/** Scaled on each axis to fill the viewport exactly (SVG's "none"). */
	STRETCH
}
