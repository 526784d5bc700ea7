/*
 * Turns a view, a print preview renderer or a page view into a bitmap and writes it as a JPEG at
 * quality 100 under rootPath, replacing any file of the same name. The view and renderer paths
 * first rescale the image so its longer side is 500 pixels, while the page view path saves it at
 * full size. Bitmaps built by a renderer or page view go back to BitmapPool, while a view's
 * drawing cache is destroyed after saving. Results are reported as booleans.
 */
package app.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import app.book.render.PageView;
import app.preview.PrintPreviewRenderer;
import app.bitmap.BitmapPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCapture {
	
	/**
	 * 지정된 뷰의 첫번째 자식 뷰를 캡쳐해서 bitmap 으로 저장한다.
	 * 
	 * 드로잉 캐시를 만든 뒤 200ms 대기한 후 캐시를 가져온다.
	 * 
	 * @param group						- 캡쳐할 뷰를 가진 부모 뷰
	 * @param rootPath					- 캡쳐된 파일을 저장할 최상위 경로
	 * @param filename					- 파일명
	 */
	public static boolean capture(ViewGroup group, final String rootPath, final String filename){
		if(group == null){
			return false;
		}
		
		ViewGroup view = (ViewGroup)group.getChildAt(0);
		
		if(view == null){
			return false;
		}
		
		view.buildDrawingCache();
		
		try {
			// The calling thread blocks for 200 ms between building and reading the cache; an
			// interrupt is only printed and the capture still goes on.
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		Bitmap cache = view.getDrawingCache();
		if(cache == null){
			return false;
		}
		
		boolean result = BitmapCapture.saveBitmap(cache,500, rootPath, filename);
		
		view.destroyDrawingCache();
		
		return result;
	}
	
	public static boolean capture(PrintPreviewRenderer renderer, final String rootPath, final String filename) {
		Bitmap bitmap = renderer.buildPreview();
		
		if(bitmap == null){
			return false;
		}
		
		boolean result = BitmapCapture.saveBitmap(bitmap,500, rootPath, filename);
		// The renderer's bitmap goes back to the pool whatever the save result.
		BitmapPool.putBitmap(bitmap);
		return result;
	}
	
	public static boolean capture(PageView pageview, final String rootPath, final String filename) {
		boolean result = false;
		Bitmap bitmap = pageview.buildPreview();
		if (bitmap == null) {
			return false;
		}

		result = saveBitmap(bitmap, rootPath, filename);
		
		// Here the bitmap is returned to the pool only when the save succeeded.
		if(result && bitmap != null) {
			BitmapPool.putBitmap(bitmap);
		}
		return result;
	}
	
	public static boolean saveBitmap(Bitmap bm, float requestScaledSize, final String rootPath, final String fileName){
		if(bm == null || requestScaledSize < 1 || rootPath == null || fileName == null){
			return false;
		}
		
		float originWidth = bm.getWidth();
		float originHeight = bm.getHeight();
		
		//긴쪽을 기준으로 스케일링되어야하기때문에 긴쪽의 비율을 선택한다. 
		float selectedScale = (originWidth - requestScaledSize) > (originHeight - requestScaledSize) ?
				requestScaledSize / originWidth : requestScaledSize / originHeight;
		
		// Example with requestScaledSize 500: a 1000x600 bitmap gives 500 > 100, so scale 0.5 and
		// 500x300; a 250x100 bitmap gives -250 > -400, so scale 2 and 500x200, meaning small
		// images are enlarged.
		float width = originWidth * selectedScale;
		float height = originHeight * selectedScale;
		
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.round(width), Math.round(height), true);
		boolean result = false;
		
		File file = new File(rootPath);
		// mkdir creates only the last directory level; if a parent is missing, the
		// FileOutputStream below throws FileNotFoundException and the method returns false.
		if(!file.exists()){
			file.mkdir();
		}
		
		file = new File(file, fileName);
		if(file.exists()){
			file.delete();
		}
		
		FileOutputStream fos = null;
		
		try{
			fos = new FileOutputStream(file);
			result = scaled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		
		return result;
			
	}
	
	public static boolean saveBitmap(Bitmap bm, final String rootPath, final String fileName){
		if(bm == null || rootPath == null || fileName == null){
			return false;
		}
		
		boolean result = false;
		
		File file = new File(rootPath);
		if(!file.exists()){
			file.mkdir();
		}
		
		file = new File(file, fileName);
		if(file.exists()){
			file.delete();
		}
		
		FileOutputStream fos = null;
		
		try{
			fos = new FileOutputStream(file);
			result = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
}
