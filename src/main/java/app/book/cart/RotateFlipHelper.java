/*
 * Converts between rotateFlip strings such as "none", "flipx", "rotate90" or "rotate270flipx" and
 * a rotation in degrees plus a horizontal-flip flag. getRotateFlip builds a string, and getRotate,
 * isFlip and isRotate read it back case-insensitively.
 */
package app.book.cart;

import android.graphics.Bitmap;
import android.util.Log;

import app.print.model.ImageElement2;
import app.util.ImageUtils;

public class RotateFlipHelper {

	/**
	 * Any other string, including "none" and "flipx", gives 0; rotateFlip must not be null here,
	 * unlike in isFlip and isRotate.
	 */
	public static int getRotate(String rotateFlip) {
		Log.d("dev", "");
		int rotate = 0;

		if (rotateFlip.equalsIgnoreCase("rotate90") || rotateFlip.equalsIgnoreCase("rotate90flipx")) {
			rotate = 90;
		} else if (rotateFlip.equalsIgnoreCase("rotate180") || rotateFlip.equalsIgnoreCase("rotate180flipx")) {
			rotate = 180;
		} else if (rotateFlip.equalsIgnoreCase("rotate270") || rotateFlip.equalsIgnoreCase("rotate270flipx")) {
			rotate = 270;
		} else {
			rotate = 0;
		}

		return rotate;
	}

	/**
	 * Degrees other than 0, 90, 180 or 270 (e.g. -90 or 360) give "none", dropping the flip as
	 * well.
	 */
	public static String getRotateFlip(boolean isFlipx, int degrees) {

		String rotateFlip = "none";

		if (degrees == 0) {

			if (isFlipx) {
				rotateFlip = "flipx";
			}

		} else if (degrees == 90) {

			if (isFlipx) {
				rotateFlip = "rotate90flipx";
			} else {
				rotateFlip = "rotate90";
			}

		} else if (degrees == 180) {

			if (isFlipx) {
				rotateFlip = "rotate180flipx";
			} else {
				rotateFlip = "rotate180";
			}

		} else if (degrees == 270) {

			if (isFlipx) {
				rotateFlip = "rotate270flipx";
			} else {
				rotateFlip = "rotate270";
			}
		}

		return rotateFlip;
	}

	public static boolean isFlip(String rotateFlip) {
		if (rotateFlip != null)
			return (rotateFlip.equalsIgnoreCase("flipx") || rotateFlip.equalsIgnoreCase("rotate90flipx") || rotateFlip.equalsIgnoreCase("rotate180flipx") || rotateFlip
					.equalsIgnoreCase("rotate270flipx"));
		else
			return false;
	}

	public static boolean isRealStrorageImagePath(ImageElement2 imageElement) {

		if (imageElement == null) {
			return false;
		}

		String filepath = imageElement.getSrc();

		// True only when the source is exactly "res:local"; a null element or source gives false.
		return (filepath != null && filepath.equals("res:local"));
	}

	/**
	 * True only for quarter turns, which swap width and height; 180 degrees gives false.
	 */
	public static boolean isRotate(String rotateFlip) {
		if (rotateFlip != null)
			return (rotateFlip.equalsIgnoreCase("rotate90") || rotateFlip.equalsIgnoreCase("rotate270") || rotateFlip.equalsIgnoreCase("rotate90flipx") || rotateFlip
					.equalsIgnoreCase("rotate270flipx"));
		else
			return false;
	}

	/**
	 * The element's file name is passed as the path, decoded at the SAMPLING_PIXEL level.
	 */
	public Bitmap getBitmap(ImageElement2 imageElement) {

		return ImageUtils.getSampleSizeBitmap(imageElement.getFileName(), ImageUtils.SAMPLING_PIXEL);
	}
}
