/*
 * Hosts a crop-and-rotate editor for the image frame behind BookEditor.currentSelectElement, and
 * closes at once with a toast if that element does not map to an image frame. onCreate binds the
 * layout views and reads the group-edit flag, then posts toolbar and editor setup so that both run
 * after onCreate returns. A CanvasRenderView placed in the renderer container does the editing,
 * and the public rotate, crop-option and save methods forward to it. The confirm button saves into
 * the selected renderer and returns RESULT_OK. Orientation changes switch between the portrait and
 * landscape bottom menus.
 */
package com.zentalin.ilark.sbook2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.RotateButtonsController;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.sbook2.view.CanvasRenderView;

import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.book.edit.CropImageView;
import app.book.render.Renderer;
import app.print.model.ImageFrame;
import app.util.DisplayUtils;

public class CropRotateActivity extends AppCompatActivity {
	private ViewGroup portraitContainer;
	private ViewGroup landscapeContainer;

	private LinearLayout rendererContainer;

	/**
	 * Recomputed from the real display by updateLayout; the initial true only holds until the
	 * first call.
	 */
	private boolean isPortrait = true;
	
	private View btnRotateLeft;
	private View btnRotateRight;
	private View btnChangeLeftRight;
	private View btnChangeTopBottom;
	
	private View btnRotateLeftLandscape;
	private View btnRotateRightLandscape;
	private View btnChangeLeftRightLandscape;
	private View btnChangeTopBottomLandscape;
	
	private BookEditor bookControl;
	
	private Toolbar toolbar;

	private ImageFrame imageFrame;

	private CanvasRenderView canvasRenderView;

	/**
	 * Filled from the ENABLE_GROUP_EDIT intent extra (false when absent) and handed to the render
	 * view's setGroupEdit in init.
	 */
	private boolean enableGroupEdit = false;
	public static final String ENABLE_GROUP_EDIT = "enableGroupEdit";
	
	/**
	 * In landscape the status bar is hidden and the toolbar is resized, and the matching bottom
	 * menu is shown; it runs from init and on each configuration change.
	 */
	private void updateLayout() {
		isPortrait = DisplayUtils.isDisplayPortraitMode(this);
		DisplayUtils.hideStatusBar(!isPortrait, this);
		ToolbarResizer.resizeToolbar(this, toolbar, !isPortrait);
		setBottomMenuMode(isPortrait);
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		this.enableGroupEdit = intent.getBooleanExtra(ENABLE_GROUP_EDIT, false);
	}
	
	private void init() {

		bookControl = ((GlobalConfig)this.getApplicationContext()).getBookControl();

		// 선택된 렌더 객체가 이미지인경우에 한하여 편집이 가능하다.
		imageFrame = BookEditHelper.bookRendererImpl2ImageFrameTagObj(BookEditor.currentSelectElement);
		// Finishing here returns before the render view is created, so canvasRenderView stays null
		// and the save, rotate and crop-option methods do nothing.
		if (imageFrame == null) {
			Toast.makeText(this, "현재 선택된 객체가 이미지가 아님.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		canvasRenderView = new CanvasRenderView(this, bookControl, imageFrame);
		canvasRenderView.setGroupEdit(enableGroupEdit);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		canvasRenderView.setLayoutParams(layoutParams);

		// Once the view fills the container, each rotate or flip action is wired with its portrait
		// and its landscape button together, so both menus drive the same operations; updateLayout
		// then picks which menu is visible.
		rendererContainer.addView(canvasRenderView);

		// 회전 버튼들의 컨트롤
		RotateButtonsController controller = new RotateButtonsController(this,
				new View[] { btnRotateLeft, btnRotateLeftLandscape },
				new View[]{ btnRotateRight, btnRotateRightLandscape },
				new View[]{ btnChangeLeftRight, btnChangeLeftRightLandscape },
				new View[]{ btnChangeTopBottom, btnChangeTopBottomLandscape }
		);

		// 화면 방향에 맞춰 레이아웃을 갱신한다.
		updateLayout();
	}

	/**
	 * Back goes through onBackPressed without saving; confirm first applies the edit, then returns
	 * the launching intent as the result.
	 */
	private void initToolbar() {
		// 상단 메뉴 구성
		toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_croprotate);
		View saveButton = toolbar.findViewById(R.id.confirm);

		View backButton = toolbar.findViewById(R.id.actionPrev);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 현재 작업 결과를 렌더링 객체에 적용하고 대체한다.
				cropRotateSave();

				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * The view writes its edit, then the selected Renderer is re-initialised so it rebuilds from
	 * the changed frame; nothing happens while the view is null.
	 */
	public void cropRotateSave() {
		// 현재 작업 결과를 렌더링 객체에 적용하고 대체한다.

		if (canvasRenderView != null) {
			canvasRenderView.save();

			Renderer r = BookEditor.currentSelectElement;
			if (r != null) {
				r.init();
			}
		}
	}

	/**
	 * Forwards to the render view; a no-op before init has created it or after unInit.
	 */
	public void imageRotate(CropImageView.RotateOperation operation) {
		if (canvasRenderView != null) {
			canvasRenderView.rotate(operation);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 액티비티가 화면에 생성되려면 가장 먼저, 화면의 방향을 설정한다.
		if (!BookEditor.EditOptions.screenOrientation)
			DisplayUtils.setScreenOrientation(this, false);
		
		// The orientation is locked before the content view is set, and only when
		// EditOptions.screenOrientation is false.
		setContentView(R.layout.activity_crop_rotate);

		portraitContainer = (ViewGroup) this.findViewById(R.id.rotateContentContainer_portrait);
		landscapeContainer = (ViewGroup) this.findViewById(R.id.rotateContentContainer_landscape);

		rendererContainer = (LinearLayout) this.findViewById(R.id.rendererContainer);
		
		// DEPEND : activity_crop_rotate.xml
		// portrait mode buttons;
		btnRotateLeft = this.findViewById(R.id.btn_rotateLeft);
		btnRotateRight = this.findViewById(R.id.btn_rotateRight);
		btnChangeLeftRight = this.findViewById(R.id.btn_changeLeftRight);
		btnChangeTopBottom = this.findViewById(R.id.btn_changeTopBottom);
		
		//landscape mode buttons;
		btnRotateLeftLandscape = this.findViewById(R.id.btn_rotateLeft_landscape);
		btnRotateRightLandscape = this.findViewById(R.id.btn_rotateRight_landscape);
		btnChangeLeftRightLandscape = this.findViewById(R.id.btn_changeLeftRight_landscape);
		btnChangeTopBottomLandscape = this.findViewById(R.id.btn_changeTopBottom_landscape);

		readIntentExtras();
		// readIntentExtras must come first, because init reads enableGroupEdit when it builds the
		// render view.
		rendererContainer.post(new Runnable() {
			@Override
			public void run() {
				initToolbar();
				init();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so that the render view's bitmap is released while the view
		// is still referenced.
		unInit();
		super.onDestroy();
	}

	public void selectCropOption(CropImageView.CropOption option) {
		if (canvasRenderView != null) {
			canvasRenderView.selectCropOption(option);
		}
	}
	
	/**
	 * Both containers are hidden first, so exactly one of them ends up visible.
	 */
	public void setBottomMenuMode(boolean portrait) {
		portraitContainer.setVisibility(View.GONE);
		landscapeContainer.setVisibility(View.GONE);
		
		if (portrait)
			portraitContainer.setVisibility(View.VISIBLE);
		else
			landscapeContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * After the bitmap is released, the references are cleared, and any later call to the
	 * forwarding methods sees a null view and returns.
	 */
	public void unInit() {

		if (canvasRenderView != null) {
			canvasRenderView.removeBitmap();
		}

		bookControl = null;
		btnRotateLeft = null;
		btnRotateRight = null;
		btnChangeLeftRight = null;
		btnChangeTopBottom = null;
		canvasRenderView = null;
		imageFrame = null;
		rendererContainer = null;
		canvasRenderView = null;
	}
}
