/*
 * Copies the flags of a PrintSettings into a new PrintOptions. A null input yields a
 * default-constructed PrintOptions, never null.
 */
package app.util;

import com.zentalin.ilark.bean.PrintOptions;
import com.zentalin.ilark.bean.PrintSettings;

public class PrintOptionConverter {
    public static PrintOptions toPrintsOption(PrintSettings printSettings) {
        PrintOptions po = new PrintOptions();
        if (printSettings != null) {
            po.setRetouch(printSettings.isRetouch());
            po.setBorder(printSettings.isBorder());
            po.setGloss(printSettings.isGloss());
            po.setPrintDate(printSettings.isDatePrint());
            // Fitting is the only field whose type changes: the boolean becomes one of two mode
            // strings.
            po.setFitting(printSettings.isFitting() ? "paperfull" : "imagefull");
            po.setImagefullBorderLock(printSettings.isImagefullBorderLock());
        }
        return po;
    }
}
