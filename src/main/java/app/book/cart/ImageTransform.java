package app.book.cart;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import app.util.ImageUtils;

import java.io.IOException;

/**
 * 이미지를 변환하기 위한 메서드를 제공하는 클래스
 * 
 */
public class ImageTransform {

	/**
	 * 이미지 decodeing시 이미지 사이즈 구분 단계
	 */
	public static enum SamplingLevel {
		/**
		 * 아주 낮음
		 */
		LOW,

		/**
		 * 보통
		 */
		MEDIUM
	}

	/**
	 * Exif orientation을 String으로 변환
	 * 
	 * @param exifOrientation
	 *            exif orientation
	 * @return rotate flag
	 */
	public synchronized static String exifOrientationToRotateFlip(int exifOrientation) {

		String rotateFlip = "none";

		// -1 is the default used when no orientation tag is read. It falls through to "none", as
		// does any value not listed.
		if (exifOrientation != -1) {

			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_NORMAL:

				break;
			case ExifInterface.ORIENTATION_ROTATE_90:// 6
				rotateFlip = "rotate90";
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:// 3
				rotateFlip = "rotate180";
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:// 8
				rotateFlip = "rotate270";
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				rotateFlip = "flipx";
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL: // 4
				// Every mirrored orientation is written as "flipx" or "rotateNNNflipx". Those are
				// the only forms RotateFlipHelper.getRotate and isFlip split into degrees and a
				// mirror flag.
				rotateFlip = "rotate180flipx";
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE: // 5
				rotateFlip = "rotate90flipx";
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE: // 7
				rotateFlip = "rotate270flipx";
				break;
			}
		}

		return rotateFlip;
	}

	/**
	 * 파일의 Exif orientation을 String으로 변환
	 * 
	 * @param filePath
	 *            이미지 파일 경로
	 * @return rotateFlip
	 */
	public synchronized static String exifOrientationToRotateFlipString(String filePath) {

		ExifInterface exif;

		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			// An unreadable file or one without EXIF is treated as unrotated, and no exception
			// leaves this method.
			return "none";
		}

		String rotateFlip = "none";

		int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

		if (exifOrientation != -1) {

			// The mapping must stay identical to exifOrientationToRotateFlip; change both tables
			// together.
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_NORMAL:

				break;
			case ExifInterface.ORIENTATION_ROTATE_90:// 6
				rotateFlip = "rotate90";
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:// 3
				rotateFlip = "rotate180";
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:// 8
				rotateFlip = "rotate270";
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				rotateFlip = "flipx";
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL: // 4
				rotateFlip = "rotate180flipx";
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE: // 5
				rotateFlip = "rotate90flipx";
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE: // 7
				rotateFlip = "rotate270flipx";
				break;
			}
		}

		return rotateFlip;
	}

	/**
	 * 샘플링 단계에 따라 샘플링 사이즈를 정해 이미지를 디코딩한다
	 * 
	 * @param imgPath
	 *            이미지 경로
	 * @param samplingLevel
	 *            이미지 사이즈 구분 단계
	 * @return 디코딩된 비트맵
	 */
	public static Bitmap getDecodeBitmap(String imgPath, SamplingLevel samplingLevel) {
		// Only MEDIUM selects SAMPLING_PIXEL_RESOURCE. LOW and null both fall to SAMPLING_PIXEL.
		return ImageUtils.getSampleSizeBitmap(imgPath, samplingLevel == SamplingLevel.MEDIUM ? ImageUtils.SAMPLING_PIXEL_RESOURCE : ImageUtils.SAMPLING_PIXEL);
	}

	/**
	 * Image Rotation
	 * 
	 * @param img
	 *            이미지
	 * @param degrees
	 *            각도
	 * @param enableOption
	 *            옵션
	 * @return 변환된 비트맵
	 */
	public static Bitmap imgRotate(Bitmap img, float degrees, boolean enableOption) {

		// Callers must handle null; a recycled bitmap is refused instead of being passed to
		// createBitmap.
		if (img == null || img.isRecycled()) {
			return null;
		}

		int w = img.getWidth();
		int h = img.getHeight();

		Matrix mtx = new Matrix();

		// The mirror is set before the turn, so it always lands on the output's x axis. For
		// example, at 90 degrees, flipping y then turning equals turning then flipping x.
		if (enableOption) {
			if (degrees == 90 || degrees == 270) {
				mtx.setScale(1.0f, -1.0f);
			} else {
				mtx.setScale(-1.0f, 1.0f);
			}
		}

		mtx.postRotate(degrees);

		Bitmap rotated = null;

		try {

			rotated = Bitmap.createBitmap(img, 0, 0, w, h, mtx, true);
		} catch (RuntimeException e) {

			// Only RuntimeException is caught. OutOfMemoryError is not one and still propagates.
			e.printStackTrace();
			rotated = null;
		}

		return rotated;
	}
}
