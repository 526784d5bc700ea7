package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalin.ilark.activities.WebBrowserActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.book.edit.BookEditor;
import app.gallery.select.model.PageData;
import app.print.model.DrawElement;
import app.print.model.TextFrame;

/** Save to the cart and reopen: the book goes to the stand-in server, the cart page lists it, and its link opens it again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookCartTest {

    /**
     * Reads the cart HTML straight from the server at flow.server, not through the WebView, so it
     * shows what the server holds at that moment.
     */
    private static String cartPage(BookFlow flow) throws Exception {
        try (InputStream in = new URL(flow.server + "/shop/cart.html").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns right after the last save click, leaving callers to wait for the outcome themselves.
     */
    private static BookFlow titledBook() throws Exception {
        BookFlow flow = new BookFlow();
        flow.newBook("3050");
        flow.choosePhotos();
        flow.click("closeContainer");
        flow.click("bookTitle");
        ((EditText) flow.view("inputTextTitle")).setText("Our trip");
        flow.click("yes");
        flow.click("goCart");
        flow.click("rightBtn");
        return flow;
    }

    /**
     * Gives the text of the first TextFrame among the page's draw elements, or null when the page
     * has none.
     */
    private static String title(PageData cover) {
        for (DrawElement element : cover.getDrawTags()) {
            if (element instanceof TextFrame) {
                return ((TextFrame) element).getText().getValue();
            }
        }
        return null;
    }

    @Test
    public void aSavedBookIsListedInTheCartAndOpensAgainWithItsPagesPhotosTitleAndTheme() throws Exception {
        BookFlow flow = titledBook();
        // view() looks in the showing dialog first, so "title" resolves to the dialog's own title
        // view here.
        flow.until(() -> flow.dialog() != null && "장바구니에 저장되었습니다.".contentEquals(((TextView) flow.view("title")).getText()));
        flow.click("leftBtn");
        flow.until(() -> flow.top() instanceof WebBrowserActivity);
        // Following leftBtn must also close the dialog.
        assertNull(flow.dialog());
        WebView shell = flow.view("baseWebView");
        // String.valueOf turns a null URL into "null", so polling before the first load doesn't
        // throw.
        flow.until(() -> String.valueOf(shadowOf(shell).getLastLoadedUrl()).endsWith("/shop/cart.html"));
        Matcher links = Pattern.compile("href=\"(ccfoto://openwork[^\"]*)\"").matcher(cartPage(flow));
        String newest = null;
        // The loop keeps only the last match. Escaped ampersands are restored so the query parses,
        // e.g. "a=1&amp;b=2" becomes "a=1&b=2".
        while (links.find()) {
            newest = links.group(1).replace("&amp;", "&");
        }
        assertNotNull(newest);

        flow.open(newest);
        flow.until(() -> flow.top() instanceof Sbook2EditActivity && flow.view("closeContainer").isShown());
        BookEditor editor = flow.app.getBookControl();
        assertFalse(editor.isNewWork());
        // Index 0 of these structures is the cover, which the title check below reads.
        assertEquals(11, editor.getAllEditDataStructres().size());
        assertEquals("pages", editor.getCurrentPagesetId());
        assertEquals("Our trip", title(editor.getAllEditDataStructres().get(0)));
        // Each of the first three structures must have a photo in its first image frame.
        for (int page = 0; page < 3; page++) {
            assertNotNull(editor.getAllEditDataStructres().get(page).getImageFrameList().get(0).getImage());
        }
        // The book must show more than 2% of pixels near the cover photo's yellow, using
        // BookFlow.share's colour distance below 60.
        flow.until(() -> BookFlow.share(BookFlow.draw(flow.view("rendererPager2")), 0xf8c828) > 0.02);
    }

    @Test
    public void aServerErrorOnASaveStepIsShownAndTheBookIsNotInTheCart() throws Exception {
        BookFlow flow = new BookFlow();
        flow.newBook("3050");
        // Runs after newBook so the editor config is loaded, and before saving, so the
        // "saveCartUpdate" step goes to a different server path.
        flow.app.getConfigXML30Obj().getStorage().getUrls().get("saveCartUpdate").setCdate(flow.server + "/cart/saveCartLost");
        flow.choosePhotos();
        flow.click("closeContainer");
        // A snapshot of the cart before the save, compared with the cart after the error.
        String cart = cartPage(flow);
        flow.click("goCart");
        flow.click("rightBtn");
        // The AlertDialog is how the failed step is shown.
        flow.until(() -> flow.dialog() instanceof AlertDialog);
        assertEquals(cart, cartPage(flow));
    }
}
