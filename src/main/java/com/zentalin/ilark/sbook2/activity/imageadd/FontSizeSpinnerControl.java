/*
 * Builds the font-size spinner for the text style area from three sources: fixed sizes 6 to 50,
 * the integer labels in the custom_font_size resource array, and a "기본값" (default) entry. The
 * spinner is then bound to that list, the selected size is applied through changeFontSize, and
 * every later user selection is forwarded to changeFontSize by position. The state it relies on
 * (fontSize, fontSizeItems, fontSizeIndex, textModelRef, fontSizeSpinnerRef) comes from
 * TextEditor.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.zentalin.ccfoto.R;

import app.book.edit.BookEditor;
import app.print.model.TextTag;

import java.util.ArrayList;

/**
 * 책 내지편집 - 글 스타일 지정영역의 글 사이즈 콤보박스를 처리하는 컨트롤러
 *
 */
public class FontSizeSpinnerControl extends TextEditor {


	public FontSizeSpinnerControl(TextEditorView editorView, Context context, BookEditor bookControl, EditText textView){
		super(editorView, context, bookControl, textView);
	}

	/**
	 * 기본 글 사이즈 콤보의 항목을 생성한다.
	 * 그리고,텍스트 설정중 사이즈가 없는 경우 폰트사이즈 설정에서 지정한 기본값을 보여준다.
	 *
	 * @param context
	 */
	@Override
	public void initFontSizeSpiner(Context context){

		float currentFontSize = this.fontSize;
		ArrayList<String> labels = new ArrayList<String>();

		// Each size is appended to fontSizeItems and labels together, so a spinner position always
		// names the same item. The fixed range gives 45 entries.
		for(int i = 6; i <= 50; i++){
			FontSizeItem item = new FontSizeItem();
			item.label = String.valueOf(i);
			item.size = i;

			fontSizeItems.add(item);
			labels.add(item.label);
		}

		String[] customLabels = context.getResources().getStringArray(R.array.custom_font_size);

		if(customLabels != null && customLabels.length > 0){
			for (String s : customLabels){
				FontSizeItem item = new FontSizeItem();
				item.label = s;
				// Every resource label must be a plain integer, or parseInt throws
				// NumberFormatException.
				item.size   = Integer.parseInt(s);

				fontSizeItems.add(item);
				labels.add(item.label);
			}
		}

		// The scan does not stop at the first match, so a size listed twice (for example 12 in
		// both the range and the resource array) selects the later index. Sizes are compared as
		// exact floats.
		for (int i=0;i<fontSizeItems.size(); i++ ){
			FontSizeItem item = fontSizeItems.get(i);
			if ( currentFontSize == item.size )
				fontSizeIndex = i;
		}

		// The current size matched no entry. The default entry is inserted at index 0, which
		// shifts every other item by one, and it becomes the selection.
		if (fontSizeIndex < 0){
			FontSizeItem item = new FontSizeItem();
			item.label = "기본값" ;
			item.size = currentFontSize;

			fontSizeItems.add(0,item);
			labels.add(0,item.label);
			fontSizeIndex = 0;
			//폰트사이즈 설정에서 기본값을 가져와서 현재 텍스트에 적용한다.
			if(textModelRef != null){
				TextTag textTag =  textModelRef.get();
				if(textTag != null)
					textTag.setDefaultFontSize(currentFontSize);
			}

		}else{
			// A match was found, so the default entry is appended at the end instead, which keeps
			// fontSizeIndex valid. It is added only when the tag's stored default is positive.
			if(textModelRef != null) {
				TextTag tag =  textModelRef.get();
				if(tag != null) {
					float defaultFontSize = tag.getDefaultFontSize();
					if (tag.getDefaultFontSize() > 0) {
						FontSizeItem item = new FontSizeItem();
						item.label = "기본값";
						item.size = defaultFontSize;

						fontSizeItems.add(item);
						labels.add(item.label);
					}
				}
			}
		}
		final FontSizeAdapter adapter = new FontSizeAdapter(context, R.layout.simple_spinner_item, labels);
		final Spinner fontSizeSpinner = fontSizeSpinnerRef.get();
		// The item lists are already filled at this point even when no spinner is available.
		if(fontSizeSpinner == null) {
			return;
		}

		fontSizeSpinner.setAdapter(adapter);
		// The size is applied before the listener is attached, so this initial selection reaches
		// changeFontSize directly.
		changeFontSize(fontSizeIndex);
		fontSizeSpinner.setSelection(fontSizeIndex);

		fontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
									   View view, int position, long id){
				changeFontSize(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			} }
		);
	}

}
