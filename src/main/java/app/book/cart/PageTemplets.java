/*
 * Reads and writes the template string and type of one entry in a book's page-tag list, and tests
 * whether an image frame carries an image file name. Each page accessor does nothing, or returns
 * null, when the book data is null, the index is negative or past the end of the list, or any link
 * in the chain is null.
 */
package app.book.cart;

import app.print.model.BookData;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.util.PageTags;

public class PageTemplets extends PageTags {
    /**
     * True whenever getImageId gives a non-null name, so an empty file name still counts as an
     * image.
     */
    public static boolean existImage(ImageFrame img) {
        if (getImageId(img) == null) {
            return false;
        }
        return true;
    }

    public static String getImageId(ImageFrame img) {
        if (img == null) {
            return null;
        }
        ImageElement2 image = img.getImage();
        if (image != null) {
            return image.getFileName();
        }
        return null;
    }

    /**
     * A null value anywhere along the chain also yields null. Callers therefore cannot tell a
     * missing page from a page whose template is null.
     */
    public static String getTemplet(BookData bookConfig, int pageIndex) {
        if (bookConfig == null) {
            return null;
        }
        if (pageIndex < 0) {
            return null;
        }
        try {
            return bookConfig.getBook().getPageTags().get(pageIndex).getmTemplet();
        } catch (NullPointerException nullEx) {
            nullEx.printStackTrace();
            return null;
        } catch (IndexOutOfBoundsException arrEx) {
            arrEx.printStackTrace();
            return null;
        }
    }

    /**
     * With index 5 on a three-page list, the IndexOutOfBoundsException is caught and the list is
     * left unchanged.
     */
    public static void setTemplet(BookData bookConfig, int pageIndex, String templet) {
        if (bookConfig == null) {
            return;
        }
        if (pageIndex < 0) {
            return;
        }
        try {
            bookConfig.getBook().getPageTags().get(pageIndex).setmTemplet(templet);
        } catch (NullPointerException nullEx) {
            nullEx.printStackTrace();
        } catch (IndexOutOfBoundsException arrEx) {
            arrEx.printStackTrace();
        }
    }

    public static void setType(BookData bookConfig, int pageIndex, String type) {
        if (bookConfig == null) {
            return;
        }
        if (pageIndex < 0) {
            return;
        }
        try {
            bookConfig.getBook().getPageTags().get(pageIndex).setType(type);
        } catch (NullPointerException nullEx) {
            nullEx.printStackTrace();
        } catch (IndexOutOfBoundsException arrEx) {
            arrEx.printStackTrace();
        }
    }
}
