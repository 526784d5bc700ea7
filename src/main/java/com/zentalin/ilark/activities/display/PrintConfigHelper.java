/*
 * Static helpers that fill a PrintSpec copy from configuration data. loadConfig copies size, dpi,
 * price, discount, id, type, crop and date-stamp layout from a ResourceSpec and its PrintSpecSet,
 * turning length strings into device pixels. The two-argument loadOption copies the user's print
 * choices onto the spec. The three-argument loadOption runs it first and, when the options name
 * another spec type, may swap the spec through the application's PrintOrder. Each loader returns
 * -1 when a required input is null and 0 otherwise.
 */
package com.zentalin.ilark.activities.display;

import android.content.Context;

import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintOptions;
import com.zentalin.ilark.bean.PrintOrder;
import com.zentalin.ilark.bean.PrintSpec;

import app.print.model.PrintSpecSet;
import app.print.model.ResourceSpec;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.Units;

public class PrintConfigHelper {
	
	/**
	 * Ratio of target to source, e.g. 300 and 150 give 2.0; with a source of 0, float division
	 * gives Infinity or NaN instead of throwing.
	 */
	public static float calcScalePercent(float target, float source){
		return target/source;
	}
	
	/**
	 * source 에 percent 배율을 적용한 값.
	 * @param source : 기준 값
	 * @param percent : 배율
	 * @return 배율이 적용된 값
	 */
	public static float scale(float source, float percent){
		// Applies a ratio from calcScalePercent, e.g. scale(150, 2.0) gives 300.
		return (percent * source);
	}
	
	

	/**
	 * Joins the package name and app version, the Android OS version and the phone model into one
	 * line, with semicolons between the parts.
	 */
	public static String getCreator(Context context){
		return
				  context.getPackageName()
				+ " v" + DisplayUtils.getAppVersion(context)
				+ ";"+"Android OS v"
				+ DisplayUtils.getOSVersion()
				+ ";"+"Phone Model : "
				+ DisplayUtils.getPhoneModel() ;
	}
	
	/**
	 * 리소스 스펙의 사이즈, dpi, 가격, 날짜 표시 정보를 copy 스펙에 적용.
	 */
	public static int loadConfig (final PrintSpecSet lPrint2XsdObj
								, final ResourceSpec resourceSpec
								, final Context context
								, final PrintSpec copy_printSpec){
		
		// The copy spec is checked later, after the getters and the dpi lookup have run; a null
		// copy also returns -1.
		if(resourceSpec== null || lPrint2XsdObj==null){
			return -1;
		}

		String crop =  lPrint2XsdObj.getCrop();
		String trimDirection = lPrint2XsdObj.getTrimDirection();

		String size = resourceSpec.getSize();
		String minDpi = resourceSpec.getMinDpi();
		String maxDpi = resourceSpec.getMaxDpi();
		String price = resourceSpec.getPrice();
		String discount = resourceSpec.getDiscount();
		String pSpecId = resourceSpec.getId();
		String pSpecType = resourceSpec.getType();

		String date_fontSize = resourceSpec.getDate_fontsize();
		String date_marginRight = resourceSpec.getDate_margin_right();
		String date_marginBottom = resourceSpec.getDate_margin_bottom();
		String date_fontColor = resourceSpec.getDate_fontcolor();
		String date_value = resourceSpec.getValue();

		// Every Units.toPx call below uses this dpi, so each *Copy value is in this screen's
		// pixels while the plain setters keep the original strings.
		int dpi = Units.getDeviceDPI(context);

        PrintSpec c_spec = copy_printSpec;
		if(c_spec == null){
			return -1;
		}

		float resource_size_W_px;
		float resource_size_H_px;
		
		//<Size>
		if(size != null){
			size = size.toLowerCase();
			// Size is read as width x height, e.g. "4x6" splits into "4" and "6". Lower-casing
			// first lets an upper-case X separate them as well. A string with no x leaves all size
			// fields unchanged.
			String[] str_size = size.split("x");
			if(str_size.length>1){
		
				c_spec.setSizeWidth_Real(str_size[0]);
				c_spec.setSizeHeight_Real(str_size[1]);

				resource_size_W_px = Units.toPx(str_size[0], dpi);
				resource_size_H_px = Units.toPx(str_size[1], dpi);

				c_spec.setSizeWidth_Copy(resource_size_W_px);
				c_spec.setSizeHeight_Copy(resource_size_H_px);
			}
		}

		// Each number is parsed on its own. A null or non-numeric value makes parseInt throw
		// NumberFormatException, which is logged and leaves only that field unchanged, so the
		// remaining fields still load.
		try{
			c_spec.setDpi(Integer.parseInt(maxDpi));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}

		try{
			c_spec.setPrice(Integer.parseInt(price));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		try{
			c_spec.setDiscount(Integer.parseInt(discount));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}

		c_spec.setId(pSpecId);
		c_spec.setType(pSpecType);
		// The spec type is also used as the copy title.
		c_spec.setCopy_title(pSpecType);

		if(date_fontColor!=null && date_fontColor.length()>0){
			// An empty colour string is skipped; otherwise ColorUtils returns red, green and blue
			// in that order.
			int[] rgb = ColorUtils.stringToRGB(date_fontColor);
			c_spec.setDateFontColor(rgb[0], rgb[1], rgb[2]);
		}

		// Cropping defaults to on, and only a case-insensitive "false" turns it off, so null or
		// any other text keeps it on.
		boolean b_crop = true;
		if(crop!=null){
			if(crop.equalsIgnoreCase("false")){
				b_crop = false;
			}
		}

		c_spec.setCrop(b_crop);
		c_spec.setTrim_direction(trimDirection);

		// Each date-stamp value is stored twice: once converted to pixels for the copy, and once
		// as the raw string.
		if(date_fontSize!=null){
			c_spec.setDateFontSizeCopy(Units.toPx(date_fontSize, dpi));                      
			c_spec.setDateFontSize(date_fontSize);
		}

		if(date_marginRight!=null){
			c_spec.setDateMarginRightCopy(Units.toPx(date_marginRight, dpi));
			c_spec.setDateMarginRight(date_marginRight);
		}

		if(date_marginBottom!=null){
			c_spec.setDateMarginBottomCopy(Units.toPx(date_marginBottom, dpi));
			c_spec.setDateMarginBottom(date_marginBottom);
		}

		return 0;
	}

	/**
	 * Copies the options onto the spec with no checks, so a null fitting is stored as null.
	 */
	public static int loadOption (final PrintOptions printOptions
								, final PrintSpec copy_printSpec){

		if(printOptions==null || copy_printSpec==null){
			return -1;
		}
		
		String fitting= printOptions.getFitting();
		boolean isGloss= printOptions.isGloss();
		boolean isBorder= printOptions.isBorder();
		boolean isRetouch= printOptions.isRetouch();
		boolean isDatePrint = printOptions.isPrintDate();
		int count = printOptions.getCount();
		
		copy_printSpec.setFitting(fitting);
		copy_printSpec.setGloss(isGloss);
		copy_printSpec.setBorder(isBorder);
		copy_printSpec.setRetouch(isRetouch);
		copy_printSpec.setDatePrint(isDatePrint);
		copy_printSpec.setCount(count);
		
		return 0;
	}

	/**
	 * 기본 loadOption 을 적용한 뒤, 옵션의 PrintSpec 이 현재와 다르면
	 * 변경 옵션과 이미지 품질에 따라 PrintSpec 을 변경.
     */
	public static int loadOption (final PrintOptions printOptions
									, final PrintSpec copy_printSpec
									, final Context context){

		int ret = loadOption (printOptions, copy_printSpec);
		if(ret<0){
			return ret;// 필수항목 누락, 혹은 오류
		}

		//Global Config 에서 PrintEditControl 을 확인.
		GlobalConfig globalConfig = (GlobalConfig) context.getApplicationContext();
		// The context's application must be a GlobalConfig. When that application has no editor
		// control, the options are already applied and 0 is returned.
		final PrintOrder printEditorControl = globalConfig.getPrintEditorControl();
		if(printEditorControl == null){
			return 0;
		}

		final String printSpecType = printOptions.getPrintSpec();
		final String specId = printOptions.getPrintSpecId();


		// Without both a target type and an id there is nothing to switch to.
		if(printSpecType==null || specId==null) {
			return ret;
		}

		// Labeled block: each break leaves the spec type unchanged and drops through to the shared
		// return.
		called_by_index:{
			if (printSpecType.equalsIgnoreCase(copy_printSpec.getType())) {
				break called_by_index;// print spec 가 동일하면 pass.
			}

			// An unknown type has no resource spec, so the spec is not switched.
			final ResourceSpec lResourceSpec = printEditorControl.getPrintSpecItem(printSpecType);
			if (lResourceSpec == null) {
				break called_by_index;
			}

			PrintOptions.ChangeOption changeOption = printOptions.getChangePrintSpecOption();
			boolean isAllow = false;

			// ALL_CHANGE always allows the switch. CHAGE allows it only when the quality check on
			// the current width, height and image-full flag returns a value above 0. Any other
			// option leaves isAllow false.
			if (changeOption == PrintOptions.ChangeOption.ALL_CHANGE) {
				isAllow = true;

			} else if (changeOption == PrintOptions.ChangeOption.CHAGE) {
				int rlt = printEditorControl.checkImageQuality(copy_printSpec.getWidth(), copy_printSpec.getHeight(), copy_printSpec.isImageFull(), lResourceSpec);
				if (rlt > 0) {// 변경 조건 확인.
					isAllow = true;
				}
			}

			if (isAllow) {
				// The id is recorded as the editor's default item only when changePrintSpec
				// reports that the spec really changed.
				boolean isChange = copy_printSpec.changePrintSpec(lResourceSpec, context, null);
				if (isChange) {
					printEditorControl.setPrintDefaultItemId(specId);
				}
			}
		}

		return ret;
	}
	
}
