/*
 * Holds the print layout of one image for one print product: position, displayed size and a
 * centre-trim box in source pixels, the product size as given and in device pixels, price,
 * discount, dpi and date-stamp style. It is tied to an EditorStructure, whose source width and
 * height seed and reset the geometry. changePrintSpec loads a ResourceSpec into these fields, and
 * backupPrintSpect with restorePrintSpect keep one snapshot so a change can be rolled back.
 */
package com.zentalin.ilark.bean;

import android.content.Context;

import com.zentalin.ilark.activities.printseditor.PrintsImageEditorActivity;

import app.print.model.ResourceSpec;
import app.util.ColorUtils;
import app.util.Units;

import java.io.Serializable;

/*
 * <PrintSpec information data>
 */
public class PrintSpec implements Serializable {

	// ======================================================================================
	// Variable
	// ======================================================================================
	private boolean gloss;

	/**
	 * Width and height exactly as split from the spec size string, before unit conversion; the
	 * _Copy floats hold the same values in device pixels.
	 */
	private String sizeWidthReal;
	private String sizeHeightReal;

	private float sizeWidthCopy;
	private float sizeHeightCopy;

	private int price;
	private int discount;
	
	private int dpi;
	
	private String id;

	private String type;
	private String copyTitle;
	private String preview;

	// 중앙 크롭모듈을 위한 좌표
	private int centerTrimX;
	private int centerTrimY;
	private int centerTrimWidth;
	private int centerTrimHeight;

	private String dateFontName;
	private String dateFontSize;
	private float dateFontSizeCopy;
	/**
	 * Three entries, red, green and blue. The constructor makes it all zero, and setDateFontColor
	 * writes into it in place.
	 */
	private int[] dateFontColor;

	private boolean dateFontBold;
	private boolean dateFontItalic;

	private String dateMarginRight;
	private String dateMarginBottom;

	private float dateMarginRightCopy;
	private float dateMarginBottomCopy;

	private String dateUserString;
	private String dateString;
	private boolean datePrint; // 날짜출력 유무
	private boolean crop; // crop 여부

	private int printQuality;
	private int glossType;
	private boolean coating;
	private int retouchType;

	private String rotateFlip;
	private String fitting;
	private boolean border;
	/**
	 * Three entries, red, green and blue; white (255 each) by default.
	 */
	private int[] borderColor;
	/**
	 * Defaults to "horz"; only its getter and setter touch it here.
	 */
	private String trimDirection = "horz";
	private int count;

	private boolean retouch = false;

	private FileEntry captureObj;
	private boolean trim;
	private int width = 0;
	private int height = 0;
	
	private int positionX = 0;
	private int positionY = 0;

	private EditorStructure printsEditorStructure;

	/**
	 * True between backupPrintSpect and restorePrintSpect; restore does nothing while it is false.
	 */
	boolean backup = false;
	private int backupPositionX = 0;
	private int backupPositionY = 0;
	private int backupWidth = 0;
	private int backupHeight = 0;
	private int backupCenterTrimX = 0;
	private int backupCenterTrimY = 0;
	private int backupCenterTrimWidth = 0;
	private int backupCenterTrimHeight = 0;
	
	private String backupSizeWidthReal;
	private String backupSizeHeightReal;
	private float backupSizeWidthCopy;
	private float backupSizeHeightCopy;
	private int backupPrice;
	private int backupDiscount;
	
	private int backupDpi;
	private String backupId;
	private String backupType;
	private String backupCopyTitle;

	private int exifOrientation;

	private int[] backupDateFontColor;
	private String backupDateFontSize;
	private float backupDateFontSizeCopy;
	private String backupDateMarginRight;
	private String backupDateMarginBottom;
	private float backupDateMarginRightCopy;
	private float backupDateMarginBottomCopy;
	private boolean backupTrim = false;
	private String backupFitting;
	private boolean backupBorder;
	private boolean backupRetouch;
	private boolean backupDatePrint; // 날짜출력 유무
	private int backupCount;
	
	/**
	 * The structure must be non-null, because its source size is read here so the image and trim
	 * box cover the whole source. For example, a 3000x2000 source gives width 3000, height 2000
	 * and a 3000x2000 trim box at 0,0.
	 */
	public PrintSpec(EditorStructure printsEditorStructure) {
		this.printsEditorStructure = printsEditorStructure;
		glossType = 0;
		retouchType = 0;
		borderColor = new int[3];
		borderColor[0] = 255;
		borderColor[1] = 255;
		borderColor[2] = 255;
		rotateFlip = "none";
		fitting = "paperfull";

		dateFontName = "나눔고딕";

		width = printsEditorStructure.getSource_width();
		height = printsEditorStructure.getSource_height();
		centerTrimWidth = printsEditorStructure.getSource_width();
		centerTrimHeight = printsEditorStructure.getSource_height();
		dateFontColor = new int[3];

	}

	/**
	 * Copies geometry, size, price, dpi, id, type, title, date style, trim, fitting, border,
	 * retouch, datePrint and count into the backup fields. Fields outside that set, such as gloss,
	 * glossType, rotateFlip, borderColor and printQuality, are not saved. A second call overwrites
	 * the earlier snapshot.
	 */
	public void backupPrintSpect() {

		backup = true;
		backupPositionX = positionX;
		backupPositionY = positionY;
		backupWidth = width;
		backupHeight = height;
		backupCenterTrimX = centerTrimX;
		backupCenterTrimY = centerTrimY;
		backupCenterTrimWidth = centerTrimWidth;
		backupCenterTrimHeight = centerTrimHeight;
		backupSizeWidthReal = sizeWidthReal;
		backupSizeHeightReal = sizeHeightReal;
		backupSizeWidthCopy = sizeWidthCopy;
		backupSizeHeightCopy = sizeHeightCopy;
		backupPrice = price;
		backupDiscount = discount;
		
		backupDpi = dpi;
		backupId = id;
		backupType = type;
		backupCopyTitle = copyTitle;
		backupDateFontSize = dateFontSize;
		// Cloned so that in-place writes by setDateFontColor after the snapshot leave the saved
		// colour unchanged.
		backupDateFontColor = dateFontColor != null ? dateFontColor.clone() : null;
		backupDateFontSizeCopy = dateFontSizeCopy;
		backupDateMarginRight = dateMarginRight;
		backupDateMarginBottom = dateMarginBottom;
		backupDateFontSize = dateFontSize;
		backupTrim = trim;
		backupDateMarginRightCopy = dateMarginRightCopy;
		backupDateMarginBottomCopy = dateMarginBottomCopy;
		backupFitting = fitting;
		backupBorder = border;
		backupRetouch = retouch;
		backupDatePrint = datePrint;
		backupCount = count;
	}

	/**
	 * Returns false and changes nothing if the spec, the context or the linked structure is null,
	 * or if the spec's type equals the current one ignoring case. Otherwise it overwrites the
	 * layout from the spec and returns true.
	 */
	public boolean changePrintSpec(ResourceSpec spec ,Context context,
			PrintsImageEditorActivity.PrintOptionState pos ) {
		if (spec == null) {
			return false;
		}
		if (context == null) {
			return false;
		}
		
		if (printsEditorStructure == null) {
			return false;
		}
		
		
		String newType = spec.getType();
		if( newType.equalsIgnoreCase( type ) ){
			return false;
		}
		type = newType;
		
		// When given, the option state supplies fitting, border, retouch, date printing and count;
		// with null those fields keep their current values.
		if(pos != null ){
			fitting = pos.getmFitting();
			border = pos.ismBorder();
			retouch = pos.ismRetouching();
			datePrint = pos.ismPrintDate();
			count = pos.getmCount();
		}
		// Position goes back to 0,0 and the image and trim box return to the full source size, so
		// any earlier crop is dropped for the new product.
		positionX =0;
		positionY =0;
		
		width = printsEditorStructure.getSource_width(); 
		height = printsEditorStructure.getSource_height();
		centerTrimX = positionX;
		centerTrimY = positionY;
		centerTrimWidth = width ; 
		centerTrimHeight = height;
		
		
		String sizeStr = spec.getSize();
		spec.getMinDpi();
		String maxDpiStr = spec.getMaxDpi();
		String priceStr = spec.getPrice();
		String discountStr = spec.getDiscount();
		String idStr = spec.getId();
		String typeStr = spec.getType();
		String date_fontsize = spec.getDate_fontsize();
		String date_margin_right = spec.getDate_margin_right();
		String date_margin_bottom = spec.getDate_margin_bottom();
		String date_fontcolor = spec.getDate_fontcolor();
		int[] dateColor;
		
		spec.getValue();

		trim = false;
		// Size, font size and margins are all converted with this one device DPI, so the _Copy
		// values are in this screen's pixels.
		int deviceDpi = Units.getDeviceDPI(context);

		if (sizeStr != null) {
			// Lowercased so that an upper-case separator splits too; for example, "4X6" becomes
			// "4x6" and gives real width "4" and height "6". With fewer than two parts, the size
			// fields keep their old values.
			sizeStr = sizeStr.toLowerCase();
			String tmpWidth[] = sizeStr.split("x");
			if ( tmpWidth.length > 1) {
				this.setSizeWidth_Real(tmpWidth[0]);
				this.setSizeHeight_Real(tmpWidth[1]);

				float wPt = Units.toPx(tmpWidth[0], deviceDpi);
				float hPt = Units.toPx(tmpWidth[1], deviceDpi);
				this.setSizeWidth_Copy(wPt);
				this.setSizeHeight_Copy(hPt);
			}
		}

		// A missing or non-numeric dpi, price or discount makes Integer.parseInt throw
		// NumberFormatException (it does so for null too). The exception is printed and the
		// previous value stays in place.
		try {
			int dpi = Integer.parseInt(maxDpiStr);
			this.setDpi( dpi );
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try {
			int price = Integer.parseInt(priceStr);
			this.setPrice(price);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try {
			int discount = Integer.parseInt(discountStr);
			this.setDiscount(discount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		this.setId(idStr);
		// setType uppercases the type, so the stored value stays in line with the case-insensitive
		// check above; the copy title keeps the spec's original case.
		this.setType(typeStr);
		this.setCopy_title(typeStr);

		// Colour is set only for a non-empty string, and only the first three entries from
		// stringToRGB are used.
		if (date_fontcolor != null && date_fontcolor.length() > 0) {
			dateColor = ColorUtils.stringToRGB(date_fontcolor);
			this.setDateFontColor(dateColor[0], dateColor[1], dateColor[2]);
		}
		// Each date measure is kept twice: the spec string and its pixel value at deviceDpi. A
		// null entry leaves both old values.
		if (date_fontsize != null) {
			float fontsize = Units.toPx(date_fontsize, deviceDpi);
			this.setDateFontSizeCopy(fontsize);
			this.setDateFontSize(date_fontsize);
		}

		if (date_margin_right != null) {
			float margin_right = Units.toPx(date_margin_right, deviceDpi);
			this.setDateMarginRightCopy(margin_right);
			this.setDateMarginRight(date_margin_right);
		}
		if (date_margin_bottom != null) {
			float margin_bottom = Units.toPx(date_margin_bottom, deviceDpi);
			this.setDateMarginBottomCopy(margin_bottom);
			this.setDateMarginBottom(date_margin_bottom);
		}
		
		return true;

	}
	/**
	 * Puts back every field saved by backupPrintSpect and clears the flag, so a second call
	 * without a new backup does nothing. The colour array restored is the snapshot array itself.
	 */
	public void restorePrintSpect() {
		if (!backup) {
			return;
		}

		positionX = backupPositionX;
		positionY = backupPositionY;

		width = backupWidth;
		height = backupHeight;

		centerTrimX = backupCenterTrimX;
		centerTrimY = backupCenterTrimY;
		centerTrimWidth = backupCenterTrimWidth;
		centerTrimHeight = backupCenterTrimHeight;
		sizeWidthReal = backupSizeWidthReal;
		sizeHeightReal = backupSizeHeightReal;
		sizeWidthCopy = backupSizeWidthCopy;
		sizeHeightCopy = backupSizeHeightCopy;
		price = backupPrice;
		discount = backupDiscount;
		dpi = backupDpi;
		id = backupId;
		type = backupType;
		copyTitle = backupCopyTitle;
		dateFontSize = backupDateFontSize;
		dateFontColor = backupDateFontColor;
		dateFontSizeCopy = backupDateFontSizeCopy;
		dateMarginRight = backupDateMarginRight;
		dateMarginBottom = backupDateMarginBottom;
		dateFontSize = backupDateFontSize;
		trim = backupTrim;
		dateMarginRightCopy = backupDateMarginRightCopy;
		dateMarginBottomCopy = backupDateMarginBottomCopy;
		fitting = backupFitting;
		border = backupBorder;
		retouch = backupRetouch;
		datePrint = backupDatePrint;
		count = backupCount;
		backup = false;

	}

	public String getId() {
		return this.id;
	}
	
	/**
	 * Returns the linked structure's match key, or null when no structure is linked.
	 */
	public String getFileId() {
		return printsEditorStructure != null ? printsEditorStructure.getFileNameMatchKey() : null;
	}

	public boolean isBorder() {
		return border;
	}

	public int[] getBorderColor() {
		return borderColor;
	}

	public FileEntry getCaptureObj() {
		return captureObj;
	}

	public int getCenterTrim_Height() {
		return centerTrimHeight;
	}

	public int getCenterTrim_Width() {
		return centerTrimWidth;
	}

	public int getCenterTrim_X() {
		return centerTrimX;
	}

	public int getCenterTrim_Y() {
		return centerTrimY;
	}

	public String getCopy_title() {
		return copyTitle;
	}

	public int getCount() {
		return count;
	}

	public int[] getDateFontColor() {
		return dateFontColor;
	}

	public String getDateFontName() {
		return dateFontName;
	}

	public String getDateFontSize() {
		return dateFontSize;
	}

	public float getDateFontSizeCopy() {
		return dateFontSizeCopy;
	}

	public String getDateMarginBottom() {
		return dateMarginBottom;
	}

	public float getDateMarginBottomCopy() {
		return dateMarginBottomCopy;
	}

	public String getDateMarginRight() {
		return dateMarginRight;
	}

	public float getDateMarginRightCopy() {
		return dateMarginRightCopy;
	}

	public String getDateString() {
		return dateString;
	}

	public String getDateUserString() {
		return dateUserString;
	}

	public int getDiscount() {
		return discount;
	}

	public int getDpi() {
		return dpi;
	}

	public int getExifOrientation() {
		return exifOrientation;
	}

	

	public String getFitting() {
		return fitting;
	}

	public int getGlossType() {
		return glossType;
	}

	public int getHeight() {
		return height;
	}

	public String getPreview() {
		return preview;
	}

	public int getPrice() {
		return price;
	}

	public int getPrintQuality() {
		return printQuality;
	}

	public EditorStructure getPrintsEditorStructure() {
		return printsEditorStructure;
	}

	public int getRetouchType() {
		return retouchType;
	}

	public String getRotateFlip() {
		return rotateFlip;
	}

	public float getSizeHeight_Copy() {
		return sizeHeightCopy;
	}

	public String getSizeHeight_Real() {
		return sizeHeightReal;
	}

	public float getSizeWidth_Copy() {
		return sizeWidthCopy;
	}

	public String getSizeWidth_Real() {
		return sizeWidthReal;
	}

	public String getTrim_direction() {
		return trimDirection;
	}

	public String getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	public int getX() {
		return positionX;
	}

	public int getY() {
		return positionY;
	}

	public boolean isBackup() {
		return backup;
	}

	public boolean isCoating() {
		return coating;
	}

	public boolean isCrop() {
		return crop;
	}

	public boolean isDateFontBold() {
		return dateFontBold;
	}

	public boolean isDateFontItalic() {
		return dateFontItalic;
	}

	public boolean isDatePrint() {
		return datePrint;
	}

	public boolean isGloss() {
		return gloss;
	}

	/**
	 * Case-insensitive match on "imagefull"; the default "paperfull" gives false.
	 */
	public boolean isImageFull() {
		return "imagefull".equalsIgnoreCase(fitting);
	}

	public boolean isRetouch() {
		return retouch;
	}
	public boolean isTrim() {
		return trim;
	}
	public void setBackup(boolean backup) {
		this.backup = backup;
	}
	public void setBorder(boolean border) {
		this.border = border;
	}
	public void setBorderColor(int[] borderColor) {
		this.borderColor = borderColor;
	}
	public void setCaptureObj(FileEntry captureObj) {
		this.captureObj = captureObj;
	}
	public void setCenterTrim_Height(int centerTrim_Height) {
		this.centerTrimHeight = centerTrim_Height;
	}
	public void setCenterTrim_Width(int centerTrim_Width) {
		this.centerTrimWidth = centerTrim_Width;
	}
	public void setCenterTrim_X(int centerTrim_X) {
		this.centerTrimX = centerTrim_X;
	}
	public void setCenterTrim_Y(int centerTrim_Y) {
		this.centerTrimY = centerTrim_Y;
	}
	public void setCoating(boolean coating) {
		this.coating = coating;
	}
	public void setCopy_title(String copy_title) {
		this.copyTitle = copy_title;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setCrop(boolean crop) {
		this.crop = crop;
	}
	public void setDateFontBold(boolean dateFontBold) {
		this.dateFontBold = dateFontBold;
	}
	/**
	 * Allocates the array only when it is null and then writes in place, so an array returned
	 * earlier by getDateFontColor sees the new colour.
	 */
	public void setDateFontColor(final int red, final int green, final int blue) {
		if( dateFontColor == null ){
			dateFontColor = new int[3];
		}
		this.dateFontColor[0] = red;
		this.dateFontColor[1] = green;
		this.dateFontColor[2] = blue;
	}
	public void setDateFontItalic(boolean dateFontItalic) {
		this.dateFontItalic = dateFontItalic;
	}
	public void setDateFontName(String dateFontName) {
		this.dateFontName = dateFontName;
	}
	public void setDateFontSize(String dateFontSize) {
		this.dateFontSize = dateFontSize;
	}
	public void setDateFontSizeCopy(float dateFontSizeCopy) {
		this.dateFontSizeCopy = dateFontSizeCopy;
	}
	public void setDateMarginBottom(String dateMarginBottom) {
		this.dateMarginBottom = dateMarginBottom;
	}
	public void setDateMarginBottomCopy(float dateMarginBottomCopy) {
		this.dateMarginBottomCopy = dateMarginBottomCopy;
	}
	public void setDateMarginRight(String dateMarginRight) {
		this.dateMarginRight = dateMarginRight;
	}
	public void setDateMarginRightCopy(float dateMarginRightCopy) {
		this.dateMarginRightCopy = dateMarginRightCopy;
	}
	public void setDatePrint(boolean datePrint) {
		this.datePrint = datePrint;
	}
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
	public void setDateUserString(String dateUserString) {
		this.dateUserString = dateUserString;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}
	public void setExifOrientation(int exifOrientation) {
		this.exifOrientation = exifOrientation;
	}
	public void setFitting(String fitting) {
		this.fitting = fitting;
	}
	
	public void setGloss(boolean gloss) {
		this.gloss = gloss;
	}
	public void setGlossType(int glossType) {
		this.glossType = glossType;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPreview(String preview) {
		this.preview = preview;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setPrintQuality(int printQuality) {
		this.printQuality = printQuality;
	}
	public void setPrintsEditorStructure(EditorStructure printsEditorStructure) {
		this.printsEditorStructure = printsEditorStructure;
	}
	public void setRetouch(final boolean retouch) {
		this.retouch = retouch;
	}
	public void setRetouchType(int retouchType) {
		this.retouchType = retouchType;
	}
	public void setRotateFlip(String rotateFlip) {
		this.rotateFlip = rotateFlip;
	}
	public void setSizeHeight_Copy(float sizeHeightCopy) {
		this.sizeHeightCopy = sizeHeightCopy;
	}
	public void setSizeHeight_Real(String sizeHeightReal) {
		this.sizeHeightReal = sizeHeightReal;
	}
	public void setSizeWidth_Copy(float sizeWidthCopy) {
		this.sizeWidthCopy = sizeWidthCopy;
	}
	public void setSizeWidth_Real(String sizeWidthReal) {
		this.sizeWidthReal = sizeWidthReal;
	}
	public void setTrim(boolean trim) {
		this.trim = trim;
	}
	public void setTrim_direction(String trim_direction) {
		this.trimDirection = trim_direction;
	}
	
	/**
	 * Uppercases non-null input, so "matte" is stored as "MATTE"; null is stored as null.
	 */
	public void setType(String type) {
		if( type != null ) {
			type = type.toUpperCase();
		}
		this.type = type;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setX(int x) {
		this.positionX = x;
	}
	public void setY(int y) {
		this.positionY = y;
	}
	
	
}
