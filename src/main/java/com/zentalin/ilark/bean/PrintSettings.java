/*
 * Eleven boolean print options: five features (fitting, gloss, retouch, border and date print), a
 * Disable flag for each, and a separate full-image border lock. The class only stores the values.
 * Nothing here ties a Disable flag to its feature, so fitting can read true while fittingDisable
 * is also true. It is not Serializable, unlike the session beans.
 */
package com.zentalin.ilark.bean;

public class PrintSettings {
	/**
	 * Only fitting starts true. Gloss, retouch, border and datePrint start false, the Java default
	 * for boolean fields.
	 */
	private boolean fitting = true, gloss, retouch, border, datePrint;
	/**
	 * The Disable flags all start false and are stored apart from the feature values. Setting one
	 * never clears or changes the other.
	 */
	private boolean fittingDisable, glossDisable, retouchDisable,
			borderDisable, datePrintDisable;
	/**
	 * Starts false and has no link to border or borderDisable.
	 */
	private boolean imagefullBorderLock;

	public boolean isBorder() {
		return border;
	}

	public boolean isBorderDisable() {
		return borderDisable;
	}

	public boolean isDatePrint() {
		return datePrint;
	}

	public boolean isDatePrintDisable() {
		return datePrintDisable;
	}

	public boolean isFitting() {
		return fitting;
	}

	public boolean isFittingDisable() {
		return fittingDisable;
	}

	public boolean isGloss() {
		return gloss;
	}

	public boolean isGlossDisable() {
		return glossDisable;
	}

	public boolean isImagefullBorderLock() {
		return imagefullBorderLock;
	}

	public boolean isRetouch() {
		return retouch;
	}

	public boolean isRetouchDisable() {
		return retouchDisable;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public void setBorderDisable(boolean borderDisable) {
		this.borderDisable = borderDisable;
	}

	public void setDatePrint(boolean datePrint) {
		this.datePrint = datePrint;
	}

	public void setDatePrintDisable(boolean datePrintDisable) {
		this.datePrintDisable = datePrintDisable;
	}

	public void setFitting(boolean fitting) {
		this.fitting = fitting;
	}

	public void setFittingDisable(boolean fittingDisable) {
		this.fittingDisable = fittingDisable;
	}

	public void setGloss(boolean gloss) {
		this.gloss = gloss;
	}

	public void setGlossDisable(boolean glossDisable) {
		this.glossDisable = glossDisable;
	}

	public void setImagefullBorderLock(boolean imagefullBorderLock) {
		this.imagefullBorderLock = imagefullBorderLock;
	}

	public void setRetouch(boolean retouch) {
		this.retouch = retouch;
	}

	public void setRetouchDisable(boolean retouchDisable) {
		this.retouchDisable = retouchDisable;
	}

}
