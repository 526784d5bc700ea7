/*
 * Checks how ImageElement2.getLocalPath maps an element's src and file name to a file path built
 * from the folders AppSettings gives. A "res:" src picks a folder by kind, whatever its case and
 * surrounding spaces. A downloaded cart picture is looked up where its preview was saved, and that
 * file must then decode to a bitmap.
 */
package app.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import app.print.model.ImageElement2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One AppSettings instance for the application supplies every folder path used below.
     */
    private final AppSettings settings = AppSettings.getInstance(app);

    private ImageElement2 image(String src, String fileName) {
        ImageElement2 image = new ImageElement2();
        image.setSrc(src);
        image.setFileName(fileName);
        return image;
    }

    @Test
    public void eachResSourceIsReadFromItsFolder() {
        assertEquals(settings.getAbsolute_dir_skins() + "/s.png", image("res:skin", "s.png").getLocalPath(settings));
        // The src is upper case with spaces around it and still resolves, so matching trims and
        // ignores case.
        assertEquals(settings.getAbsolute_dir_backgrounds() + "/b.jpg", image(" RES:BACKGROUND ", "b.jpg").getLocalPath(settings));
        assertEquals(settings.getAbsolute_dir_icons() + "/i.png", image("res:icon", "i.png").getLocalPath(settings));
        assertEquals(settings.getAbsolute_dir_logos() + "/l.png", image("res:logo", "l.png").getLocalPath(settings));
        // "res:frame" maps to the masks folder.
        assertEquals(settings.getAbsolute_dir_masks() + "/f.png", image("res:frame", "f.png").getLocalPath(settings));
        // For "res:local" the file name is already a full path and comes back unchanged.
        assertEquals("/sdcard/DCIM/p.jpg", image("res:local", "/sdcard/DCIM/p.jpg").getLocalPath(settings));
        // An unknown res kind gives null instead of a folder.
        assertNull(image("res:other", "o.png").getLocalPath(settings));
    }

    @Test
    public void downloadedCartPictureIsReadFromWhereItIsSaved() throws Exception {
        ImageElement2 picture = image("http://h/cart/src/3_1.jpg", "3_1.jpg");
        picture.setType("user");
        // The preview URL carries a query string. The saved name below keeps only the last path
        // part, without it.
        picture.setPreview("http://h/cart/thumb/3_1_t.jpg?v=2");

        // ResourceDownloadManager saves the preview URL under this folder and name.
        String saved = settings.getDownloadUserImgLocalPath(picture) + "/"
                + settings.getDownloadUserImgLocalFileName(picture);
        // The folder is the temp thumb folder and the name is 3_1_t.jpg, taken from the preview
        // rather than from the source file name 3_1.jpg.
        assertEquals(settings.getAbsolute_dir_temp_thumb() + "/3_1_t.jpg", saved);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // Writes a real JPEG at the saved path so that the decode below has data to read.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        assertEquals(saved, picture.getLocalPath(settings));
        // The file now exists at the path getLocalPath gives, so getBitmapImage returns a bitmap.
        assertNotNull(picture.getBitmapImage(app, 20, 10, false));
    }
}
