/*
 * Caches Typeface objects by font family name on top of a shared store from app.util.FontManager.
 * Family names have their single quotes removed before lookup. The first request for a name loads
 * it from the store, and later requests are served from the cache. The constructor keeps only a
 * weak reference to the context, obtains the store, and preloads one default family.
 */
package app.book.cart;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FontManager {
    /**
     * Weak so this cache does not keep the context alive; getContext returns null once it has been
     * reclaimed.
     */
    private WeakReference<Context> contextRef;

    private app.util.FontManager fontStore;

    /**
     * Keyed by the quote-stripped family name, e.g. "'Serif'" is stored and looked up as "Serif".
     */
    private HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    boolean isLoaded(String fileName) {
        return typefaces.containsKey(fileName);
    }

    public FontManager(Context context) {
        contextRef = new WeakReference<Context>(context);

        this.fontStore = app.util.FontManager.getInstanse(getContext());

        loadDefaultFont();
    }

    public Context getContext() {
        if (contextRef != null)
            return contextRef.get();
        return null;
    }

    public String getFontFileName(String fontFamily) {
        return fontStore.getFontFileName(fontFamily);
    }

    public Typeface getTypeface(String fontFamily) {
        if (fontFamily != null) {
            fontFamily = fontFamily.replace("'", "");

            // A failed load adds no entry, so the get below returns null and the next call tries
            // the store again.
            if (!isLoaded(fontFamily))
                loadTypeFace(fontFamily);

            return this.typefaces.get(fontFamily);
        }

        return null;
    }

    public Typeface getTypeface2(String fontFamily) {
        if (fontFamily != null) {
            fontFamily = fontFamily.replace("'", "");
            // The second load path reports failure directly, so a miss returns null without
            // touching the map.
            if (!isLoaded(fontFamily) && !loadTypeFace2(fontFamily))
                return null;

            return this.typefaces.get(fontFamily);
        }

        return null;
    }

    public void loadDefaultFont() {
        String fontFamily = "나눔고딕";

        // If the store yields nothing, this stores a null entry; isLoaded then reports true and
        // later lookups of this family return null without reloading.
        typefaces.put(fontFamily, getTypeface(fontFamily));
    }

    public void loadTypeFace(String fontFamily) {
        if (fontFamily != null) {
            Typeface fontface = this.fontStore.getTypeFace(fontFamily);
            if (fontface != null)
                this.typefaces.put(fontFamily, fontface);
        }
    }

    public boolean loadTypeFace2(String fontFamily) {
        if (fontFamily != null) {
            Typeface fontface = this.fontStore.getTypeFace2(fontFamily);
            if (fontface != null) {
                this.typefaces.put(fontFamily, fontface);
                return true;
            }
        }
        return false;
    }
}
