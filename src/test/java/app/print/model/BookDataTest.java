/*
 * Checks that a deep copy of BookData made through ObjectCloner keeps both the edit area and the
 * text edit area.
 */
package app.print.model;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import app.util.ObjectCloner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDataTest {

    @Test
    public void aCopiedPageKeepsItsEditAreas() throws Exception {
        BookData book = new BookData();
        book.setmEditAreaPt(10, 20, 300, 400);
        book.setmTextEditAreaPt(15, 25, 290, 390);

        BookData copy = (BookData) ObjectCloner.deepCopy(book);

        // Each copied area must equal the four coordinates set on the original, for example 10,
        // 20, 300, 400.
        assertEquals(new RectF(10, 20, 300, 400), new RectF(copy.getmEditAreaPt()));
        assertEquals(new RectF(15, 25, 290, 390), new RectF(copy.getmTextEditAreaPt()));
    }
}
