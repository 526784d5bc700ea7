package app.svg;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Base class for objects that help the SVG parser or renderer
 * to resolve external resources such as images and fonts.
 * <p>Every method resolves nothing by default; subclasses override the ones they support.</p>
 *
 */

public abstract class ResourceResolver
{

	/**
	 * Resolve the given URL to a <code>Bitmap</code>.
	 * @param url
	 *   The URL or name of the bitmap file.
	 * @return
	 *   The Bitmap object or null if failed.
	 */

	public Bitmap resolveImage(String url)
	{
		// Null means the image could not be resolved; override this to supply bitmaps.
		return null;
	}


	/**
	 * Create a Typeface with the given name, family and style.
	 *
	 * @param familyName
	 *   The font family name.
	 * @param fontStyle
	 *   The font style flags.
	 * @param fontWeight
	 *   The font weight.
	 * @return
	 *   The Typeface object, or null if it could not be matched to anything.
	 */

	public Typeface resolveFont(String familyName, int fontStyle, String fontWeight)
	{
		// Null here tells the caller no font matched.
		return null;
	}


	/**
	 * Return true if the resolver can deal with images of the given format.
	 *
	 * @param format
	 *   String indicating the image format.
	 * @return
	 *   True if the format can be rendered.
	 */

	public boolean isFormatSupported(String format)
	{
		// False by default, so no image format counts as supported until a subclass overrides
		// this.
		return false;
	}


	/**
	 * Fetch the contents of an external CSS stylesheet resource.
	 * @param url
	 *   The URL of the CSS stylesheet.
	 * @return
	 *   The full text content of the stylesheet.
	 */

	public String resolveCSSStyleSheet(String url)
	{
		// Null means the stylesheet could not be fetched.
		return null;
	}
}
