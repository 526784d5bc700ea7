/*
 * Dialog whose title, message, colour, alignment, two buttons and extra views are stored by
 * setters and written into the views by show(). Views exist only after the first super.show() has
 * run onCreate, so show() fills them in after that call. Extra views are added on a show and then
 * dropped from the pending list.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentalin.ccfoto.R;

import java.util.ArrayList;

/**
 * 기본 다이얼로그
 * 콘텐츠뷰에 추가 뷰를 설정할 수 있다.
 */
public class DefaultDialog extends Dialog{
	//타이틀
	private String title = null;
	//다이얼로그 바디 텍스트
	private String content = "";
	
	/**
	 * Button labels default to empty strings and are applied on every show.
	 */
	private String leftButtonText= "";
	private String rightButtonText= "";
	
	private View.OnClickListener leftClickListener; //왼쪽 버튼 클릭 리스너
	private View.OnClickListener rightClickListener; //오른쪽 버튼 클릭 리스너
	
	//컨텐츠 뷰
	private TextView contentView;
	//타이틀 뷰
	private TextView titleView;
	//좌측 버튼
	private TextView leftButton;
	//우측 버튼
	private TextView rightButton;
	//추가 컨텐츠 뷰
	private ViewGroup contentsContainer;

	//색상
	private int contentTextColor = Color.WHITE;

	/**
	 * Default alignment for the message text, also reapplied on every show.
	 */
	private int contentsGravity = Gravity.CENTER;

	public DefaultDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
		setContentView(com.zentalin.ccfoto.R.layout.default_dialog);
		getWindow().getAttributes().windowAnimations = com.zentalin.ccfoto.R.style.CustomDialogAnimation;

		bindViews();
	}

	/**
	 * Listeners already set at creation are attached here; show() attaches them again, including
	 * any set later.
	 */
	private void bindViews(){
		titleView = (TextView)findViewById(R.id.title);
		contentView = (TextView)findViewById(com.zentalin.ccfoto.R.id.content);
		leftButton = (TextView)findViewById(com.zentalin.ccfoto.R.id.leftBtn);
		rightButton = (TextView)findViewById(com.zentalin.ccfoto.R.id.rightBtn);
		contentsContainer = (ViewGroup)findViewById(com.zentalin.ccfoto.R.id.contentsContainer);
		
		if(leftClickListener !=null){
			leftButton.setOnClickListener(leftClickListener);
		}
		if(rightClickListener !=null){
			rightButton.setOnClickListener(rightClickListener);
		}
	}
	
	/**
	 * 다이얼로그 메시지
	 * @param content
	 */
	public void setContent(String content){
		// Null is ignored, so the previous message, or the empty default, is kept.
		if(content==null){
			return;
		}
		this.content = content;
	}

	/**
	 * 다이얼로그 텍스트 색상
	 * @param color
     */
	public void setContentTextColor(int color){
		contentTextColor = color;
	}


	/**
	 * 내용 텍스트 배치
	 * @param gravity
	 */
	public void setContentsTextGravity(int gravity) {
		// Applied at once if the view exists; otherwise show() applies it.
		contentsGravity = gravity;
		if(contentView!=null){
			contentView.setGravity(contentsGravity);
		}
	}

	/**
	 * 좌측 버튼 설정
	 * @param text
	 * @param listener
	 */
	public void setLeftButtonClickListener(String text, View.OnClickListener listener){
		// Stored only; the label and listener reach the button on the next show. A null label
		// skips setText there.
		leftButtonText = text;
		this.leftClickListener = listener;
	}
	/**
	 * 우측 버튼 설정
	 * @param text
	 * @param listener
	 */
	public void setRightButtonClickListener(String text, View.OnClickListener listener){
		rightButtonText = text;
		this.rightClickListener = listener;
	}
	
	/** 다이얼로그 타이틀 */
	public void setTitle(String title){
		// Null is ignored, so the layout's own title text stays when no title was set.
		if(title==null){
			return;
		}
		this.title = title;
	}
	
	@Override
	public void show() {
		// Calling super first makes sure onCreate has run on the first show, so the view fields
		// below are no longer null.
		super.show();
		if(title!=null){
			if(titleView!=null){
				titleView.setText(title);
			}
		}
		
		if(content!=null){
			if(contentView!=null){
				contentView.setText(content);
				// White is treated as "not set". Only a non-white colour is applied, so passing
				// white keeps the layout's text colour.
				if(contentTextColor!=Color.WHITE){
					contentView.setTextColor(contentTextColor);
				}
				contentView.setGravity(contentsGravity);

				//커스텀 뷰를 추가
				if(customViews.size()>0){
					for(View cv : customViews){
						contentsContainer.addView(cv);
					}
				}
				//커스텀 뷰 초기화
				customViews.clear();
			}
		}

		if(leftButtonText!=null){
			if(leftButton!=null){
				leftButton.setText(leftButtonText);
			}
		}
		if(rightButton!=null){
			if(rightButtonText!=null){
				rightButton.setText(rightButtonText);
			}
		}

		if(leftClickListener !=null){
			if(leftButton !=null){
				leftButton.setOnClickListener(leftClickListener);
			}
		}
		if(rightClickListener !=null){
			if(rightButton !=null){
				rightButton.setOnClickListener(rightClickListener);
			}
		}
	}
	
	
	/**
	 * Extra views waiting to be added to the container on the next show.
	 */
	private ArrayList<View> customViews = new ArrayList<View>();
	/** 추가 컨텐츠 뷰 */
	public void addCustomContentsView(View customContentsView){
		// Null views are ignored. Views added after a show appear only on the next show.
		if(customContentsView==null){
			return;
		}
		customViews.add(customContentsView);
	}

}
