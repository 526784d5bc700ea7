/*
 * Declares the cart save steps: startup, update, completion and confirmation, plus upload of a
 * single image. Each step takes the cart ID or UUID it works on and returns a string. Every step
 * except the image upload may throw IOException.
 */
package app.cart.io;

import com.zentalin.ilark.bean.CartParams;
import com.zentalin.ilark.bean.ImageItem2;
import com.zentalin.ilark.bean.PhotobookOrder;
import com.zentalin.ilark.bean.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public interface CartSaver {
    String saveCartStartup(String cartId, String userEmail, String uuId, String orderTitle) throws IOException;

    /**
     * The saveImages flag selects whether the image data passed in is saved along with the update.
     */
    String saveCartUpdate(CartParams params, File mPodFile, ArrayList<File> thumbnails, String uuId, boolean saveImages) throws IOException;

    String saveCartComplete(String cartId, UserSession usession) throws IOException;

    String saveCartOk(String cartId, PhotobookOrder porder) throws IOException;

    String uploadCartImage(String cartId, ImageItem2 image);

}
