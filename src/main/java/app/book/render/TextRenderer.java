/*
 * Draws a text element as one or more lines, rotated about the centre of its bounds. The
 * constructor fetches the font loader from the application's book editor. init then copies the
 * bounds from the parent node, keeping a copy as originalCoord, and reads line height, font, size,
 * style, alignment and colour into textPaint. runDraw splits the current text at newlines and
 * draws each line on its own baseline, rewrapping first when the bounds width has changed and
 * wrapping is on. Text set through setTextValue reaches the element only through saveCoord.
 */
package app.book.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.zentalin.ilark.bean.GlobalConfig;

import app.transform.RotatableRect;
import app.print.model.DrawElement;
import app.print.model.TextTag;
import app.book.edit.BookEditor;
import app.book.cart.ConvertUtils;
import app.book.cart.FontManager;
import app.util.TextLineWrapper;

import java.util.HashMap;

public class TextRenderer extends BaseElement implements Renderer {

	private FontManager typefaceLoader;
	private TextTag textElement;
	private Paint textPaint;

	private RenderNode node;
	/**
	 * Snapshot of the bounds at load time; runDraw compares widths with it to detect a resize.
	 */
	private RectF originalCoord;

	String fontFamily = null;
	String fontSize = null;
	String fontStyle = null;
	TextTag.TextAlign textAlign = TextTag.TextAlign.LEFT;
	Typeface typeface = null;

	float fontSizePx = 0;
	private int[] colorRGB = new int[3];
	private int[] originalColorRGB = new int[3];

	private TextLineWrapper textLayout;
	private boolean needWrap = false;
	private String text;

	/**
	 * Multiplier of the font size giving the distance between baselines; loadFontStyle replaces
	 * this default with the element's value.
	 */
	private float lineHeight = 1.2f;

	public TextRenderer(Context context, PageView pageView, TextTag element, RenderNode parent) {

		// The application context must be the app's GlobalConfig, or this cast throws.
		GlobalConfig app = (GlobalConfig) context.getApplicationContext();
		BookEditor control = app.getBookControl();
		typefaceLoader = control.getTypeFaceLoader();
		textElement = element;
		bounds = new RotatableRect();
		originalCoord = new RotatableRect();
		node = parent;

		text = textElement.getValue();
		// textPaint must exist before init, because loadFontStyle configures it; textLayout is
		// created afterwards and is first used from runDraw.
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		init();
		int dpi = control.getDeviceDpi();
		textLayout = new TextLineWrapper(1.0f);
	}

	@Override
	public void init() {
		if (textElement == null)
			return;
		loadCoord();

		loadFontStyle();
	}

	private void loadCoord() {
		if (textElement == null)
			return;
		if (node != null) {
			angle = node.getAngle();
			// 위치 정보 로딩
			RectF coord = node.getCoord();
			if (coord != null) {
				if (bounds == null) {
					bounds = new RotatableRect();
				}
				bounds.set(coord.left, coord.top, coord.right, coord.bottom);
				originalCoord.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
			}
		}
	}

	public void loadTextValue() {
		text = textElement.getValue();
	}

	public void loadFontStyle() {
		lineHeight = textElement.getLineHeight();
		HashMap<String, String> style = textElement.getStyle();
		if (style.containsKey("font-family")) {
			fontFamily = style.get("font-family");
		}
		if (style.containsKey("font-size")) {
			fontSize = style.get("font-size");
			if (fontSize != null) {
				try {
					// An absent or unparsable size leaves fontSizePx at its previous value, 0 on
					// first load.
					fontSizePx = Float.parseFloat(fontSize);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		if (style.containsKey("font-style")) {
			fontStyle = style.get("font-style");
		}
		// Without a text-align key, the Paint keeps its default left alignment, matching the LEFT
		// default of textAlign.
		if (style.containsKey("text-align")) {
			textAlign = textElement.getTextAlign();
			Paint.Align textPaintAlign = toPaintTextAlign(textAlign);
			textPaint.setTextAlign(textPaintAlign);
		}

		colorRGB = textElement.getColor();
		originalColorRGB = textElement.getColor();
		textPaint.setTextSize(fontSizePx);
		if (fontFamily != null) {
			// The typeface is applied only when the loader knows a font file for the family;
			// otherwise the Paint's current typeface stays.
			if (typefaceLoader.getFontFileName(fontFamily) != null) {
				typeface = typefaceLoader.getTypeface(fontFamily);
				if (typeface != null)
					textPaint.setTypeface(typeface);
			}
		}
		if (fontStyle != null && fontStyle.equalsIgnoreCase("italic")) {
			// Italic is simulated by slanting the glyphs; a negative skew leans them to the right.
			textPaint.setTextSkewX(-0.4f);
		}
		if (textElement.isNowrap()) {
		}
	}

	public Paint.Align toPaintTextAlign(TextTag.TextAlign textAlign) {
		if (textAlign != null) {
			if (textAlign == TextTag.TextAlign.CENTER)
				return Paint.Align.CENTER;
			else if (textAlign == TextTag.TextAlign.LEFT)
				return Paint.Align.LEFT;
			else if (textAlign == TextTag.TextAlign.RIGHT)
				return Paint.Align.RIGHT;
		}
		return null;
	}

	@Override
	public void setAngle(float angle) {
		this.angle = angle;
	}

	@Override
	public void runDraw(Canvas canvas) {

		if (canvas == null)
			return;
		if (textElement == null)
			return;

		// save and restore keep the rotation from affecting later drawing on the same canvas.
		canvas.save();
		rotate(canvas);

		if (text != null) {
			textPaint.setColor(Color.rgb(colorRGB[0], colorRGB[1], colorRGB[2]));
			Log.d("dev", "fontSize : " + fontSize);
			Log.d("dev", "drawFontSize : " + fontSizePx);
			float drawFontSize = fontSizePx;

			// drawText takes a baseline, so the first line sits one font size below the top; e.g.
			// top 100, size 20 and line height 1.2 give baselines 120, 144, 168.
			float top = bounds.top + drawFontSize;
			float lineheightPx = drawFontSize * lineHeight;

			float left = bounds.left;
			// The x anchor matches the Paint alignment: left edge, horizontal centre, or right
			// edge.
			if (textAlign != null) {
				if (textAlign == TextTag.TextAlign.CENTER) {
					left += bounds.width() / 2f;
				} else if (textAlign == TextTag.TextAlign.RIGHT) {
					left = bounds.right;
				}
			}
			if (textPaint != null) {
				// Rewraps only after the box width changed from its loaded width and needWrap is
				// set; the wrapped result replaces text.
				if (bounds.width() != originalCoord.width() && needWrap) {
					insertNewLine();
				}
				String array[] = text.split("\n");
				for (String s : array) {
					if (s != null) {
						canvas.drawText(s, left, top, textPaint);
						top += lineheightPx;
					}
				}
			}
		}
		canvas.restore();
	}

	private void rotate(Canvas canvas) {
		if (canvas == null) return;
		// Rotates by angle in degrees about the bounds centre; zero skips the call.
		if (angle == 0 || bounds == null)
			return;

		float centerX = bounds.left + (bounds.width() / 2f);
		float centerY = bounds.top + (bounds.height() / 2f);
		canvas.rotate(angle, centerX, centerY);
	}

	@Override
	public void saveCoord() {
		if (textElement != null) {
			// Only the text is written back; position and size are not saved here.
			textElement.setValue(text);
		}
	}

	@Override
	public RectF getCoord() {
		return bounds;
	}

	@Override
	public void setCoord(float left, float top, float width, float height) {
		bounds.set(left, top, left + width, top + height);

	}

	@Override
	public DrawElement getDrawElement() {
		return textElement;
	}

	@Override
	public float getAngle() {
		if (textElement != null) {
			// Read from the element each time, not from the field setAngle writes, which rotate
			// uses.
			return ConvertUtils.stringToFloat(textElement.getAngle());
		}
		return 0;
	}

	@Override
	public void destroy() {
		super.destroy();

		typefaceLoader = null;
		textElement = null;
		originalCoord = null;
		textPaint = null;
		node = null;
		textLayout = null;
		fontFamily = null;
		fontSize = null;
		fontStyle = null;
		typeface = null;
		colorRGB = null;
		originalColorRGB = null;
	}

	public void insertNewLine() {
		// Rewraps text to the current bounds width using the typeface and the parsed font-size
		// string, replacing text with the result.
		text = textLayout.insertNewline(bounds.width(), typeface, Float.parseFloat(fontSize), text);
	}

	public boolean existText() {
		// Checks the element's stored value, not the edited text held here.
		if (textElement != null && textElement.getValue() != null && textElement.getValue().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setTextValue(String text) {
		this.text = text;
	}

	public void setColorRGB(int r, int g, int b) {
		// Writes into the current array in place, so a caller holding it from getColorRGB sees the
		// change.
		colorRGB[0] = r;
		colorRGB[1] = g;
		colorRGB[2] = b;
	}

	public int[] getColorRGB() {
		return colorRGB;
	}

	public int[] getOriginalColorRGB() {
		return originalColorRGB;
	}

	public void setColorRGB(int[] originalColorRGB) {
		// Adopts the given array itself, so later per-channel writes change the caller's array.
		colorRGB = originalColorRGB;
	}

	public boolean isClip() {
		if (textElement != null) {
			return textElement.isClip();
		} else {
			return false;
		}
	}

}
