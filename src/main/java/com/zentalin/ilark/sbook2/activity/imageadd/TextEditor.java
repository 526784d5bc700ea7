/*
 * Drives a text-box editing screen. The constructor takes the element selected in BookEditor, and
 * its text, color, italic flag, font family, size and alignment are copied into the EditText and
 * into the spinners and buttons supplied by a TextEditorView. It then wires listeners that keep
 * this object's fields in step with the widgets. Views and models are held through weak
 * references, so each method fetches them again and skips its work when one is gone. Edits stay in
 * fields until save() writes them to the frame's TextTag and stores the emoji-stripped text
 * through setText().
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zentalin.ccfoto.R;

import app.print.model.TextFrame;
import app.print.model.TextTag;
import app.print.model.TextTag.TextAlign;
import app.util.TextLineWrapper;
import app.util.EmoticonFilter;
import app.util.Units;
import app.book.cart.ConvertUtils;
import app.book.cart.FontManager;
import app.book.edit.BookEditor;
import app.book.edit.BookEditHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TextEditor {

	// -------------------------- constants --------------------------
	
	public static class 
	FontSizeLabels
	{
		/**
		 * Spinner labels, listed by initFontSizeSpiner in this order and paired by position with
		 * FontSizes.
		 */
		public static String BIG_TITLE = "큰제목";
		public static String MIDDLE_TITLE = "중간제목";
		public static String BIG_BODY = "큰본문";
		public static String BODY = "본문체";
		public static String SMALL_BODY = "작은본문";
		public static String DEFAULT = "기본값";
	}

	
	public static class 
	FontSizes
	{	
		/**
		 * These are only starting values: the constructor overwrites all five from the
		 * support_font_size resource array, and because they are static the new values are shared
		 * by every TextEditor.
		 */
		public static float BIG_TITLE = 16;
		public static float MIDDLE_TITLE = 14;
		public static float BIG_BODY = 12;
		public static float BODY = 10;
		public static float SMALL_BODY = 9;
	}	
	
	
	// -------------------------- enums --------------------------
	
	public enum 
	MacroType 
	{
		/**
		 * detectMacroType maps the frame's macro string to one of these, and initInputLimit uses
		 * the result to pick a BookEditor limit when the frame sets no maximum length.
		 */
		SENEKA,
		TITLE,
		AUTHOR,
		DEFAULT
	}

	// -------------------------- VARIABLES --------------------------
	
	private int [] textColor = new int [3];
	
	/**
	 * Read from the text model once at construction; setTextColor does not touch it, so
	 * getInitHexTextColor keeps reporting the starting color.
	 */
	private String initHexColor = "";
	
	// 최대 글자 수
	private int maxLength;

	/**
	 * Stays DEFAULT when the frame has no macro or an unrecognised one.
	 */
	private MacroType macroType = MacroType.DEFAULT;
	
	/**
	 * applyTextAlign treats the value held here as the previous alignment when it switches button
	 * images.
	 */
	private TextAlign textAlign = TextAlign.LEFT;
	
	// ------------
	// weak 객체들
	// ------------
	private WeakReference<EditText> editTextRef;
	private WeakReference<TextEditorView> editorViewRef;
	private WeakReference<Button> alignLeftRef;
	private WeakReference<Button> alignCenterRef;
	private WeakReference<Button> alignRightRef;
	private WeakReference<TextFrame> frameTagRef;
	protected WeakReference<TextTag> textModelRef;
	protected WeakReference<Spinner> fontSizeSpinnerRef;
	private WeakReference<FontManager> typefaceLoaderRef;
	
	private TextLineWrapper lineWrapper;
	
	private String fontFamily = "나눔고딕";
	
	/**
	 * Taken from the model at construction, then replaced by spinner choices; save() writes it
	 * back and setText uses it for wrapping.
	 */
	protected float fontSize = 0;
	/**
	 * Position in fontSizeItems that matches the frame's starting size; stays -1 until
	 * initFontSizeSpiner runs.
	 */
	protected int fontSizeIndex = -1;
	/**
	 * Filled by initFontSizeSpiner with one entry per spinner position, so a spinner position
	 * indexes it directly.
	 */
	protected ArrayList<FontSizeItem> fontSizeItems = new ArrayList<FontSizeItem>();
	
	// 글꼴 목록에서 현재 선택된 글꼴 index
	int fontTypeIndex; 
				
	// 정렬 버튼 그림들
	private int leftOffResId = R.drawable.btn_left_text_off;
	private int leftOnResId = R.drawable.btn_left_text;
	private int centerOffResId = R.drawable.btn_center_text_off;
	private int centerOnResId = R.drawable.btn_center_text;
	private int rightOffResId = R.drawable.btn_right_text_off;
	private int rightOnResId = R.drawable.btn_right_text;
	
	
	// ------------
	// 멀티라인이 가능한가?
	// ------------
	private boolean multiLine = false;	
	
	// ------------
	// 기울기
	// ------------
	private boolean italic = false;

	// -------------------------- constructor --------------------------
	
	@SuppressWarnings("deprecation")
	public TextEditor(
			TextEditorView editorView, Context context, BookEditor bookEditor, EditText editText) 
	{
		editTextRef = new WeakReference<EditText>(editText);
		editorViewRef = new WeakReference<TextEditorView>(editorView);
		
		Spinner fontSizeSpiner = editorView.getFontSizeSpinner();
		final Spinner fontTypeSpiner = editorView.getFontTypeSpinner(); 
				
		fontSizeSpinnerRef = new WeakReference<Spinner>(fontSizeSpiner);
		
		alignLeftRef = new WeakReference<Button>(editorView.getTextAlignLeft());
		alignCenterRef = new WeakReference<Button>(editorView.getTextAlignCenter());
		alignRightRef = new WeakReference<Button>(editorView.getTextAlignRight());
		
		typefaceLoaderRef = new WeakReference<FontManager>(bookEditor.getTypeFaceLoader());
		
		// Replaces the static FontSizes with the first five values from resources, so the array
		// must hold at least five entries.
		String supFontSizes[] = context.getResources().getStringArray(R.array.support_font_size);
		if(supFontSizes != null) {
			TextEditor.FontSizes.BIG_TITLE = ConvertUtils.stringToFloat(supFontSizes[0]);
			TextEditor.FontSizes.MIDDLE_TITLE = ConvertUtils.stringToFloat(supFontSizes[1]);
			TextEditor.FontSizes.BIG_BODY = ConvertUtils.stringToFloat(supFontSizes[2]);
			TextEditor.FontSizes.BODY = ConvertUtils.stringToFloat(supFontSizes[3]);
			TextEditor.FontSizes.SMALL_BODY = ConvertUtils.stringToFloat(supFontSizes[4]);
			
			Log.d("fontsize","큰제목 : " + TextEditor.FontSizes.BIG_TITLE);
			Log.d("fontsize","중간제목 : " + TextEditor.FontSizes.MIDDLE_TITLE);
			Log.d("fontsize","큰본문 : " + TextEditor.FontSizes.BIG_BODY);
			Log.d("fontsize","본문체 : " + TextEditor.FontSizes.BODY);
			Log.d("fontsize","작은본문 : " + TextEditor.FontSizes.SMALL_BODY);
		}
		
		alignLeftRef.get().setOnClickListener(alignClickListener);
		alignCenterRef.get().setOnClickListener(alignClickListener);
		alignRightRef.get().setOnClickListener(alignClickListener);
		
		// Only the element currently selected in BookEditor is edited; anything that does not
		// convert to a TextFrame ends the screen before any model state is read.
		final TextFrame textFrame = BookEditHelper.bookRendererImpl2TextFrameTagObj(
				BookEditor.currentSelectElement);
		
		// 선택된 객체가 글상자가 아닌 경우
		if(null == textFrame) {
			Toast.makeText(context, "현재 선택된 객체가 글상자가 아님.", Toast.LENGTH_LONG).show();
			editorView.finish();
			return;
		}
		
		frameTagRef = new WeakReference<TextFrame>(textFrame);
		TextTag textModel = textFrame.getText();
		textModelRef = new WeakReference<TextTag>(textModel);
		
		// Must be set before initFontSizeSpiner, which matches this size against the spinner
		// entries.
		fontSize = textModel.getFontSize(); 
			
		String text = textModel.getValue();
		fontFamily = textModel.getFontFamily();
		initHexColor = textModel.getHexColor();
		
		// The steps below run in a required order: detectMacroType runs before initInputLimit
		// because the limit depends on macroType, and initInputLimit fills maxLength before
		// showMaxLabel reads it.
		int color[] = textModel.getColor();
		
		// 기존 글자 설정
		editText.setText(text);

		// 글꼴 기울기 상태 적용
		italic = textModel.isItalic();

		// 글자 색 설정 적용
		setTextColor(color[0], color[1], color[2]);
		
		// 매크로 설정
		detectMacroType();
		
		// 최대 입력 설정
		initInputLimit(bookEditor);
		// 최대 글자 수 표기. 
		showMaxLabel();
		
		// 정렬 설정
		loadTextAlign();
		
		// The watcher is added after the initial setText, so loading the stored text does not fire
		// it. Afterwards, with a positive maxLength, the confirm button is shown only while length
		// ≤ maxLength; with a limit of 20, a 21-character text hides it.
		editText.addTextChangedListener(new TextWatcher (){

			@Override
			public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {
				if(sequence != null) {
					final int length = sequence.length();
					if(maxLength > 0) {
						// 입력이 가능한지 여부를 결정
						boolean canInput = (length > maxLength) ? false : true;
						editorView.confirmButtonVisible(canInput);
					}
				}
			}
			
			public void beforeTextChanged(
					CharSequence sequence, int arg1, int arg2, int arg3) {
				
			}
			
			public void afterTextChanged(Editable editable) {
			}

		});
	
		// 글꼴 크기 스피너에 adapter 연결
		initFontSizeSpiner(context);
		
		// 폰트 타입 스피너 자료 생성
		List<String> fontTypeData = new ArrayList<String>();
		
		String[] supFonts = context.getResources().getStringArray(R.array.support_font_name);
		for(String supFont : supFonts) {
			fontTypeData.add(supFont);
		}
		
		// 폰트 타입 스피너 adapter 생성
		ArrayAdapter<String> fontTypeAdapter
			= new FontNameAdapter(context, R.layout.simple_spinner_item, fontTypeData);
			
		fontTypeSpiner.setAdapter(fontTypeAdapter);
		
		// Falls back to position 0 when the frame's family is not in the resource list.
		int findIndex = 0;
		for(int index = 0; index < fontTypeData.size(); ++index) {
			String data = fontTypeData.get(index);
			if(data.equals(fontFamily)) {
				findIndex = index;
				break;
			}
		}
		
		fontTypeSpiner.setSelection(findIndex);
		fontTypeSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				String selected = (String)fontTypeSpiner.getSelectedItem();
				
				// 글꼴 변경
				boolean change = changeFont(selected);
				// On failure the spinner goes back to fontTypeIndex, which is the last position
				// that loaded, or 0 if none has. changeFont has already stored the failed name in
				// fontFamily.
				if(!change) {
					editorView.showError("폰트가 없거나 일시적인 오류로 불러오지 못했습니다. ");
					fontTypeSpiner.setSelection(fontTypeIndex);
				} 
				// 글꼴 변경 성공
				else {
					// 선택한 글꼴 index 저장
					fontTypeIndex = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
		float frameWidth = textFrame.getFloatWidth();
		int mDeviceDPI = Units.getDeviceDPI(context);
		
		// The wrapper is used only by setText, and only when multiLine is true.
		lineWrapper = new TextLineWrapper(1f);
	}

	// -------------------------- DETECT METHODS --------------------------
	
	private void detectMacroType() {
		final TextFrame textFrame = frameTagRef.get();
		if(textFrame != null) {
			String macro = textFrame.getMacro();
			
			if(macro != null) {
				// Matching ignores case, so "@Title" gives TITLE; any other string gives DEFAULT.
				macroType = macro.equalsIgnoreCase("@title")		? MacroType.TITLE
						  : macro.equalsIgnoreCase("@seneka")		? MacroType.SENEKA
						  : macro.equalsIgnoreCase("@author")		? MacroType.AUTHOR : MacroType.DEFAULT;
			}
		}
	}

	/***
	 * 편집기에 최대 글자 수 설정함. 
	 * @param limit
	 */
	private void applyInputLimit(int limit) {
		EditText editText = editTextRef.get();
		if(editText != null) {
			// Replaces any filters already on the EditText with this single length filter.
			editText.setFilters(new InputFilter [] {new InputFilter.LengthFilter(limit)});
		}
	}

	private void applyTextAlign(TextAlign textAlign) {
		Button alignLeft = alignLeftRef.get();
		Button alignCenter = alignCenterRef.get();
		Button alignRight = alignRightRef.get();
		EditText editText = editTextRef.get();
		
		if((alignLeft == null) || (alignCenter == null) || (alignRight == null)) {
			return;
		}
		
		if(editText == null) {
			return;
		}

		// The old alignment's button is switched to its off image first, then the new one to its
		// on image. When both are the same button the on image wins, so clicking LEFT while LEFT
		// is selected leaves LEFT highlighted.
		TextAlign previousAlign = this.textAlign;
		this.textAlign = textAlign;

		// 이전에 선택된 정렬 복원
		Button offBtn = null;
		int offResId = 0;
		if(previousAlign == TextAlign.LEFT) {
			offResId = leftOffResId;
			offBtn = alignLeft;
		} else if(previousAlign == TextAlign.CENTER) {
			offResId = centerOffResId;
			offBtn = alignCenter;
		} else if(previousAlign == TextAlign.RIGHT) {
			offResId = rightOffResId;
			offBtn = alignRight;
		} else {
			// An alignment outside LEFT, CENTER and RIGHT stops here, after this.textAlign has
			// already been replaced but before any image or gravity change.
			return;
		}
		
		if(offBtn != null) {
			offBtn.setBackgroundResource(offResId);
		}
		
		Button onBtn = null;
		int onResId = 0;
		// Gravity affects only the EditText on screen; the model receives textAlign in save().
		int gravity = 0;
		if(this.textAlign == TextAlign.LEFT) {
			onResId = leftOnResId;
			onBtn = alignLeft;
			gravity = Gravity.LEFT;
		} else if(this.textAlign == TextAlign.CENTER) {
			onResId = centerOnResId;
			onBtn = alignCenter;
			gravity = Gravity.CENTER_HORIZONTAL;
		} else if(this.textAlign == TextAlign.RIGHT) {
			onResId = rightOnResId;
			onBtn = alignRight;
			gravity = Gravity.RIGHT;
		} else {
			return;
		}

		if(onBtn != null) {
			onBtn.setBackgroundResource(onResId);
		}

		if(editText != null) {
			editText.setGravity(gravity);
		}
	}

	private void initInputLimit(BookEditor bookEditor) {
		final TextFrame textFrame = frameTagRef.get();
		
		if(textFrame == null) {
			return;
		}
		
		int inputLimitFromTextFrame = 0;
		
		if((textFrame.getText() != null)) {
			inputLimitFromTextFrame = textFrame.getText().getMaxLength();
		}
		
		// 글상자에 지정된 최대 글자 수가 없는 경우, 매크로별 최대 글자 수를 사용
		if(inputLimitFromTextFrame < 1) {
			// Example: a frame whose max length is 0 with macro "@author" takes
			// getmAuthorInputLimit(), while a frame whose max length is 30 keeps 30 whatever its
			// macro.
			switch(macroType) {
			case TITLE:
				inputLimitFromTextFrame = bookEditor.getmTitleInputLimit();
				break;
				
			case SENEKA:
				inputLimitFromTextFrame = bookEditor.getmSenekaInputLimit();
				break;
				
			case AUTHOR:
				inputLimitFromTextFrame = bookEditor.getmAuthorInputLimit();
				break;

			// 개별 글상자들의 기본값도 DEFAULT로 사용
			case DEFAULT:
			default:
				inputLimitFromTextFrame = bookEditor.getmDefaultInputLimit();
				break;
			}
			
		}
		
		this.maxLength = inputLimitFromTextFrame;
		
		// A limit of 0 or less installs no filter; the text watcher then skips its check and
		// showMaxLabel shows nothing.
		if(this.maxLength > 0) {
			applyInputLimit(maxLength);
		}
		
	}

	/**
	 * Shared by the three alignment buttons; the clicked view is recognised by identity against
	 * the buttons currently held.
	 */
	public View.OnClickListener alignClickListener
	= new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {
			Button alignLeft = alignLeftRef.get();
			Button alignCenter = alignCenterRef.get();
			Button alignRight = alignRightRef.get();

			if((alignLeft == null) || (alignCenter == null) || (alignRight == null)) {
				return;
			}
			
			TextAlign textAlign = null;
			
			if(clickedView == alignLeft) {
				textAlign = TextAlign.LEFT;
			} else if(clickedView == alignRight) {
				textAlign = TextAlign.RIGHT;
			} else if(clickedView == alignCenter) {
				textAlign = TextAlign.CENTER;
			} else {
				return;
			}
			
			applyTextAlign(textAlign);
		}

	};

	private void loadTextAlign() {
		final TextTag textModel = textModelRef.get();
		
		if(textModel != null) {
			// Because this.textAlign is set first, applyTextAlign sees the same value as both
			// previous and new: that button gets its off image and then its on image.
			this.textAlign = textModel.getTextAlign();
			applyTextAlign(textAlign);
		}		
	}

	// -------------------------- METHODS --------------------------
	
	public static String getText(TextFrame textFrame) {
		// Returns an empty string, not null, when the frame or its text model is missing.
		if(textFrame != null) {
			TextTag textData = textFrame.getText();
			if(textData != null) {
				return textData.getValue();
			}
		}
		return "";
	}
	
	
	/***
	 * 주어진 글상자로부터 글자를 지운다.  
	 * @param textFrame
	 */
	public static void removeText(TextFrame textFrame) { 
		// Clears only the model value; no EditText is changed.
		if(textFrame != null) {
			TextTag textData = textFrame.getText();
			if(textData != null) {
				textData.setValue("");
			}
		}
	}
	
	
	/***
	 * 주어진 아이템의 글꼴을 변경한다. 
	 * @param item
	 * @return 글꼴 변경에 성공하면 true, 실패하면 false
	 */
	public boolean changeFont(String item) {
		if(item != null) {
			// Stored before the typeface lookup, so fontFamily keeps the requested name even when
			// loading fails and false is returned.
			fontFamily = item;
			
			FontManager typefaceLoader = typefaceLoaderRef.get();
			EditText editText = editTextRef.get();
			if((typefaceLoader != null) && (editText != null)) {
				Typeface typeface = typefaceLoader.getTypeface2(item);
				if(typeface != null) {
					// The italic flag is applied as the typeface style, which is why italic()
					// calls this method again after toggling.
					editText.setTypeface(typeface, italic ? Typeface.ITALIC : Typeface.NORMAL);
					return true;
				}
			}
		}
	
		return false;
	}

	/***
	 * 주어진 인덱스에 해당하는 글꼴 크기로 변경한다. 
	 * @param index
	 */
	public void changeFontSize(int index) {
		// index must be a valid position in fontSizeItems; spinner positions line up with it.
		fontSize = fontSizeItems.get(index).size;
	}

	public String getInitHexTextColor() {
		return initHexColor;
	}
	
	public int[] getTextColor() {
		return textColor;
	}

	public void hideKeyboard(Context context) {
		
		InputMethodManager imm 
		= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText editText = editTextRef.get();
		if(editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	
	/***
	 * 글꼴 크기 스피너 생성 및 adapter 설정
	 * @param context
	 */
	public void initFontSizeSpiner(Context context) {
		
		// Example: with sizes 16, 14, 12, 10 and 9 and a frame size of 11, nothing matches, so a
		// sixth "기본값" item of size 11 is added at index 5. A frame size of 12 would select index
		// 2.
		float textFrameSize = this.fontSize; 
		
		// 글상자의 크기와 동일한 크기의 글꼴 크기가 없으면, 기본값으로 글꼴 크기를 설정.
		ArrayList<String> fontSizeLabels = new ArrayList<String>();
		
		fontSizeLabels.add(FontSizeLabels.BIG_TITLE);
		fontSizeLabels.add(FontSizeLabels.MIDDLE_TITLE);
		fontSizeLabels.add(FontSizeLabels.BIG_BODY);
		fontSizeLabels.add(FontSizeLabels.BODY);
		fontSizeLabels.add(FontSizeLabels.SMALL_BODY);

		ArrayList<Float> fontSizeValues = new ArrayList<Float>();
		
		fontSizeValues.add(FontSizes.BIG_TITLE);
		fontSizeValues.add(FontSizes.MIDDLE_TITLE);
		fontSizeValues.add(FontSizes.BIG_BODY);
		fontSizeValues.add(FontSizes.BODY);
		fontSizeValues.add(FontSizes.SMALL_BODY);
		
		for(int i = 0; i < fontSizeLabels.size(); ++i) {
			FontSizeItem item = new FontSizeItem();
			item.label = fontSizeLabels.get(i);
			item.size = fontSizeValues.get(i);
			fontSizeItems.add(item);
						
			// 기본값과 동일한 크기가 있는지 확인
			if(textFrameSize == item.size) {
				// The loop does not stop at a match, so if two sizes are equal the later index is
				// kept.
				fontSizeIndex = i;
			}
		}
		
		if(fontSizeIndex == -1) {
			FontSizeItem defaultItem = new FontSizeItem();
			defaultItem.label = "기본값";
			defaultItem.size = textFrameSize;
			fontSizeItems.add(defaultItem);
			fontSizeLabels.add(defaultItem.label);
			fontSizeIndex = fontSizeItems.size() - 1;
		}

		// 글꼴 크기 spinner의 adepter 생성. 
		FontSizeAdapter fontSizeAdapter
			= new FontSizeAdapter(context, R.layout.simple_spinner_item, fontSizeLabels);
		
		// If the spinner is gone, changeFontSize is not called and fontSize keeps the frame's
		// value.
		Spinner fontSizeSpiner = fontSizeSpinnerRef.get();
		
		if(fontSizeSpiner != null) {
			fontSizeSpiner.setAdapter(fontSizeAdapter);
			// Spinner positions match fontSizeItems, because the adapter uses the same labels in
			// the same order.
			changeFontSize(fontSizeIndex);
			
			fontSizeSpiner.setSelection(fontSizeIndex);
			fontSizeSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					// Each selection replaces fontSize; the model receives it only in save().
					changeFontSize(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		
	}

	
	public boolean isItalic() {
		return italic;
	}

	public void italic() {
		// The current family is reapplied so the EditText shows the new style. If the typeface
		// cannot be loaded, the flag still changes.
		italic = !italic;
		
		// 다시 설정하여 기울기를 적용한다. 
		changeFont(fontFamily);
	}

	public boolean save(Context context) {
		EditText editText = editTextRef.get();
		TextTag textModel = textModelRef.get();

		if(editText != null) {
			// Style fields are written into the frame's TextTag here. The text goes through
			// setText, which can wrap it and which reads the fontSize set just above.
			String text = editText.getText().toString();
			textModel.setColor(
					textColor[0],
					textColor[1],
					textColor[2]
				); 
	
			textModel.setTextAlign(textAlign);
			textModel.setFontSize(fontSize);
			textModel.setFontFamily(fontFamily);
			textModel.setItalic(italic);
			
			if(text == null) {
				text = "";
			}
			
			String removeEmoticonText = EmoticonFilter.removeUnicodeIcon(text, context);
			setText(removeEmoticonText);
	
			// Returns true only when emoji removal changed the text; the stored value is the
			// filtered text either way.
			boolean isEmoticonModified = !removeEmoticonText.equals(text);
			return isEmoticonModified;
		}
		return false;
	}	

	public void setText(String content) {
		
		final TextFrame textFrame = frameTagRef.get();
		final EditText editText = editTextRef.get();
		
		if((textFrame != null) && (content != null) && (editText != null)) {
			TextTag textData = textFrame.getText();
						
			if(textData != null) {
				String wrapped = null;
				// Wrapping uses the frame width, the EditText's current typeface and fontSize;
				// otherwise the content is stored as given.
				if(multiLine) {
					float width = textFrame.getFloatWidth();
					Typeface typeFace = editText.getTypeface();
					wrapped = lineWrapper.insertNewline(
							width, 
							typeFace, 
							fontSize, 
							content);
					
				} else {
					wrapped = content;
				}
				
				textData.setValue(wrapped);
			}
		}
	}
	
	public void setTextColor(int r, int g, int b) {
		// The real values are kept for save(), and only the on-screen color differs for white:
		// (255, 255, 255) is stored but drawn as black.
		this.textColor[0] = r;
		this.textColor[1] = g;
		this.textColor[2] = b;

		// 흰색은 편집기에서 검정색으로 표시
		if(r == 255 && g == 255 && b == 255) { r = g = b = 0; }
		
		EditText editText = editTextRef.get();
		
		if(editText != null) {
			editText.setTextColor(Color.rgb(r, g, b));
		}
	}

	public void showKeyboard(Context context) {

		InputMethodManager imm 
			= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// This toggles the soft keyboard rather than only showing it, so a call made while the
		// keyboard is open can hide it.
		imm.toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 		// show flags
				InputMethodManager.HIDE_IMPLICIT_ONLY	// hide flags
				); 
	
	}	
	
	/***
	 * 최대 글자 수를 표시한다. 
	 */
	public void showMaxLabel() {
		TextEditorView editorView = editorViewRef.get();
		// Shown only with a positive limit and when the view supplies both the container and the
		// label.
		if(maxLength > 0 && editorView != null) {
			if((editorView.getMaxLabelContainer() != null) && (editorView.getMaxLabelView() != null)) {
				editorView.getMaxLabelView().setText(String.valueOf(maxLength));
				editorView.getMaxLabelContainer().setVisibility(View.VISIBLE);
			}
		}
	}
	
	/***
	 * 글꼴 크기 항목.
	 * 스피너에 표기되는 이름과 글꼴 크기를 제공. 
	 *
	 */
	class
	FontSizeItem {
		/**
		 * One spinner entry: the label shown and the size applied when it is picked.
		 */
		String label = "";
		float size = 0;
	}
	
	class 
	FontNameAdapter extends ArrayAdapter<String>
	{
		/**
		 * Adds nothing to ArrayAdapter; each font name string is displayed as given.
		 */
		public FontNameAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public FontNameAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
		}
		
	}
	
	class
	FontSizeAdapter extends ArrayAdapter<String> {

		/**
		 * Like FontNameAdapter, a plain ArrayAdapter, here holding the size labels.
		 */
		public FontSizeAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public FontSizeAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

	}	
}
