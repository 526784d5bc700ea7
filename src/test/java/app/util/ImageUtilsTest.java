/*
 * Writes small solid-blue JPEGs into a per-test temporary folder and checks the ImageUtils readers
 * for size, EXIF orientation and date, and CMYK detection, along with ThumbnailManager's scaling.
 * The jpeg helper is the shared source of input, while the CMYK test writes raw bytes instead.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import app.book.cart.ThumbnailManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The helper always writes to photo.jpg, and TemporaryFolder.newFile fails if that file
     * exists. Each test may therefore call it at most once; the folder is fresh for every test.
     */
    private String jpeg(int width, int height) throws Exception {
        File file = folder.newFile("photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void sizeAndExifOfAPhoto() throws Exception {
        String photo = jpeg(800, 600);
        ExifInterface exif = new ExifInterface(photo);
        // saveAttributes writes the tags into the file, so the readers below see them on disk and
        // not through this object.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2020:05:06 07:08:09");
        exif.saveAttributes();

        assertEquals(800, ImageUtils.getBitmapOfWidth(photo));
        assertEquals(600, ImageUtils.getBitmapOfHeight(photo));
        assertEquals(6, ImageUtils.getExif_Orientation(photo));
        assertEquals("2020:05:06 07:08:09", ImageUtils.getExif_date(photo));
        // A path that does not exist gives width 0 rather than an exception.
        assertEquals(0, ImageUtils.getBitmapOfWidth(folder.getRoot() + "/none.jpg"));
        assertFalse(ImageUtils.isCMYK(new File(photo)));
    }

    @Test
    public void thumbnailKeepsTheLongSideAt360() throws Exception {
        String photo = jpeg(800, 600);
        String thumb = folder.getRoot() + "/thumbs/t.jpg";

        // The thumbs folder is not made here, so a 0 result and a readable thumbnail show that
        // makeThumbNail writes there. 800x600 scales so the long side is 360, and the other side
        // is 600*360/800 = 270.
        assertEquals(0, new ThumbnailManager(RuntimeEnvironment.getApplication()).makeThumbNail(photo, thumb));
        assertEquals(360, ImageUtils.getBitmapOfWidth(thumb));
        assertEquals(270, ImageUtils.getBitmapOfHeight(thumb));
        // newFile leaves x.jpg empty, and such an input gives -2.
        assertEquals(-2, new ThumbnailManager(RuntimeEnvironment.getApplication()).makeThumbNail(folder.newFile("x.jpg").getPath(), thumb));
    }

    @Test
    public void fourComponentJpegIsCmyk() throws Exception {
        File file = folder.newFile("cmyk.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // SOI, an APP0 segment to skip, then a baseline frame header with 4 components.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 4, 0, 0,
                    (byte) 0xFF, (byte) 0xC0, 0, 20, 8, 0, 1, 0, 1, 4});
        }
        assertTrue(ImageUtils.isCMYK(file));
    }
}
