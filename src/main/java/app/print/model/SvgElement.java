/*
 * Renders a mask SVG file from the masks directory into a fixed 300×300 bitmap. It also takes the
 * clip path of the document's xInput node and scales it to the element's size. The bitmap, the
 * scaled path and the file path travel together in a BitmapResource. getLocalPath builds the file
 * path that toBitmapResource opens.
 */
package app.print.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import app.bitmap.BitmapPool;
import app.book.cart.ConvertUtils;
import app.constants.AppSettings;
import app.gallery.select.buffer.BitmapResource;
import app.gallery.select.buffer.ElementConverter;
import app.svg.PreserveAspectRatio;
import app.svg.SvgDocument;
import app.svg.SvgParseException;
import app.svg.render.SvgPictureDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SvgElement extends ImageElement implements ElementConverter {

    public static final int SVG_RENDER_SIZE = 300;


    public SvgElement() {
    }

    @Override
    public String getTagName() {
        return "svg";
    }


    /**
     * Returns the masks directory plus "/" and fileName; a null settings object or file name gives
     * null.
     */
    public String getLocalPath(AppSettings appSettings) {
        String name = getFileName();
        if (appSettings != null && name != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(appSettings.getAbsolute_dir_masks());
            if (name != null) {
                sb.append("/");
                sb.append(name);
                return sb.toString();
            }
        }
        return null;
    }


    /**
     * 마스크 SVG를 비트맵으로 그리고, xInput 요소의 클립패스를 요소 크기에 맞게 변환해 함께 반환한다.
     */
    @Override
    public BitmapResource toBitmapResource(DrawElement drawElement, AppSettings appSettings) {
        if (appSettings != null) {
            String path = getLocalPath(appSettings);
            if (path != null) {
                File file = new File(path.toString());
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                    SvgPictureDocument document = (SvgPictureDocument) SvgDocument.getFromInputStream(is);
                    // The original document size is kept before the resize below, because the clip
                    // path is scaled from these units.
                    float documentWidth = document.getDocumentWidth();
                    float documentHeight = document.getDocumentHeight();
                    // Forces a 300×300 render with stretching, so the mask fills the square bitmap
                    // whatever its own aspect ratio.
                    document.setDocumentWidth(SVG_RENDER_SIZE);
                    document.setDocumentHeight(SVG_RENDER_SIZE);
                    document.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                    document.renderToPicture(false);
                    // The xInput clip path is read after the render pass above; a missing xInput
                    // node leaves path_clip null.
                    SvgDocument.SvgNode root = document.getElement("xInput");
                    Path path_clip = root != null ? root.getClipPath() : null;
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = BitmapPool.getBitmap(SVG_RENDER_SIZE, SVG_RENDER_SIZE, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Only the X-skin layer is drawn into the pooled bitmap.
                    document.setDrawXSkinOnly(true);
                    document.renderToCanvas(canvas);

                    /**
                     *  Path Matrix 처리
                     */
                    if (bitmap != null) {
                        if (path_clip != null) {
                            String w;
                            String h;

                            if (drawElement != null) {
                                w = drawElement.getWidth();
                                h = drawElement.getHeight();
                            } else {
                                w = getWidth();
                                h = getHeight();
                            }
                            float elWidth = ConvertUtils.stringToFloat(w);
                            float elHeight = ConvertUtils.stringToFloat(h);

                            // Maps document units to element units, e.g. a 600×400 document and an
                            // element sized "300"×"200" give a scale of 0.5 on both axes. The size
                            // comes from drawElement when given, else from this element.
                            float scaleX = elWidth / documentWidth;
                            float scaleY = elHeight / documentHeight;
                            Matrix matrix = new Matrix();
                            matrix.setScale(scaleX, scaleY);
                            path_clip.transform(matrix);
                        }
                    }
                    // Image data and the root's clip reference are cleared after use. path_clip
                    // still holds the scaled Path, which goes into the result.
                    document.getRootElement().removeImageData();
                    if (root != null) root.setClipPath(null);


                    BitmapResource bf = new BitmapResource(getElementId(), bitmap, path_clip, path);
                    return bf;
                } catch (SvgParseException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }
}
