/*
 * Checks whether a photo has enough pixels to print well on the current page. initQualityLow picks
 * a page template from the global config. validatePixels reads the product's print DPI and the
 * page's real size, then stores the required pixel count and the DPI. isQualityLow_imageSelector
 * compares an image's area with that count. On a failed setup a non-cancelable dialog appears
 * whose button finishes the context, so the context must be an Activity.
 */
package com.zentalin.ilark.activities.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;

import app.print.model.BookConfig;
import app.print.model.DpiConfig;
import app.constants.EditorTypes;
import app.print.model.PageTemplate;
import app.util.Units;

/**
 * 원본 사진에서 사용할 수 있는 화소수 권장과 최소 지정
 */
public class ValidPixelsChecker {

	private Context context;
	private float validPixels;
	private int printDPI;
	
	public ValidPixelsChecker(Context context){
		this.context = context;
	}
	
	/**
	 * Required pixel area: each side in inches times dpi, multiplied together. 4 x 6 inches at 300
	 * dpi gives 1200 * 1800 = 2,160,000.
	 */
	private static float calcValidPixels(float width_inch, float height_inch, float dpi){
		return (width_inch*dpi) * (height_inch*dpi);
	}
	
	/**
	 * 유효화소수 유효성 검증하고 초기화해주는 함수<br>
	 * <pre>
	 * config파일 파싱정보가 적합한지 검사하고, 유효화소수를 내부 멤버변수에 저장
	 * </pre>
	 * @return 유효화소수 계산 성공시: 0, 초기화설정 오류시: -1, 빈 제작가능화소수 값 오류: -2
	 */
	private int validatePixels(BookConfig bookConfig, PageTemplate pageTemplate){
		// -1 covers missing inputs, a missing validpixels block and unparsable sizes; -2 is
		// returned only for a DPI below 1.
		if (bookConfig == null || pageTemplate == null) {
			return -1;
		}
		
		//1. 제작DPI 계산
		DpiConfig dpiConfig = null;
		// A null product throws here, is caught, and then ends at the null check below.
		try{
			dpiConfig = bookConfig.getProduct().getValidpixels();
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
		if(dpiConfig == null){
			//config파일의 <product><validpixels>를 찾을 수 없을 경우 오류처리 
			return -1;
		}
		int dpi_int = dpiConfig.getDpi();
		if (dpi_int < 1) {
			Log.i("dev", "유효화소수 설정에 실패하였습니다. config파일의 <product>의 <validpixels>정보를 확인바랍니다.");
			return -2;
		}
		
		//2. 로컬입력
		String str_cutwidth = pageTemplate.getRealWidth();
		String str_cutheight = pageTemplate.getRealHeight();
		
		//3. 유효성 검사후 값 저장
		float valid_pixel = 0f;
		try{
			float cutwidth_pt = Float.parseFloat(str_cutwidth);
			float cutheight_pt = Float.parseFloat(str_cutheight);
			float cutwidth_inch = Units.ptToInch(cutwidth_pt, dpi_int);
			float cutheight_inch = Units.ptToInch(cutheight_pt, dpi_int);
			valid_pixel = calcValidPixels(cutwidth_inch, cutheight_inch, dpi_int);
			
			// The fields change only after both sizes parse, so a failed call keeps the earlier
			// values.
			this.validPixels = valid_pixel;
			this.printDPI = dpi_int;
	
		}catch(NumberFormatException e){
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	public int getmPrintDPI() {
		return printDPI;
	}
	
	public float getmValidPixels() {
		return validPixels;
	}
	
	/**화질 나쁨 여부를 초기화하는 함수<br>
	 * @param globalConfig GlobalConfig 전역 설정 객체(임시)
	 */
	public void initQualityLow(GlobalConfig globalConfig) {
		PageTemplate pageTemplate = null;
		
		try {
			if (globalConfig.getmQualityLowBaseObj() != null) {
				// Takes the first non-null page tag; for the two book editor types only a tag of
				// type page qualifies. A null anywhere in the chain is caught, leaves pageTemplate
				// null, and so gives state -1.
				for( PageTemplate pageTmp : globalConfig.getmQualityLowBaseObj().getBook().getPageTags()){
					if(pageTmp == null){
						continue;
					}
					if (globalConfig.getEditorNum().equalsIgnoreCase(EditorTypes.BOOK_EDITOR)
							|| globalConfig.getEditorNum().equalsIgnoreCase(EditorTypes.VAR_BOOK_EDITOR_1)) {
						// 3050, 3051에서는 pageTag중 page만 선택
						String pageTmpType = pageTmp.getType();
						if(pageTmpType==null || !pageTmpType.equalsIgnoreCase("page")){
							continue;
						}
					}
					
					pageTemplate = pageTmp;
					break;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		int initState;
		if (pageTemplate != null)
			initState = validatePixels(globalConfig.getConfigXML30Obj(), pageTemplate);
		else
			initState = -1;
		
		if (initState < 0) {
			String alertMsg = "";
			if (initState == -2)
				alertMsg = context.getString(R.string.validpixels_error);
			else if (initState == -1)
				alertMsg = context.getString(R.string.validpixels_initerror);
			
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("알림");
			alert.setCancelable(false);
			alert.setMessage(alertMsg);
			alert.setNeutralButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity)context).finish();
						}
					}).show();
		}
	}
	
	public boolean isQualityLow_imageSelector(float width, float height) {
		Log.i("dev", "imgWidth : "+width+" / imgHeight : "+height);
		// Low when width * height is below a quarter of validPixels. With 2,160,000 the threshold
		// is 540,000, so 700 x 700 = 490,000 is low. Before setup validPixels is 0, so no
		// non-negative size counts as low.
		boolean ret = !(width * height >= validPixels/4.0f);
		return ret;
	}
	
	public void setmPrintDPI(int printDPI) {
		this.printDPI = printDPI;
	}
	
	public void setmValidPixels(float validPixels) {
		this.validPixels = validPixels;
	}
}
