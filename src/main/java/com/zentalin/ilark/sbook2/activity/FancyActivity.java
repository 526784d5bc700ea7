/*
 * Shows the book's pages in a ViewPager for detail editing and lets the user add or remove pages,
 * change the print count and open sub-editors. onCreate binds views and click handlers, then posts
 * init(), which builds the dialogs, the BookEditHelper, the BookPagerController and the
 * BottomMenuController, and hands this activity to the shared BookEditor through setPerUi. All
 * book state (pages, current page, print count) lives in the BookEditor taken from the
 * GlobalConfig application object, and the selected element lives in static fields of BookEditor.
 * Page additions and removals run on AsyncTasks and reload the pager when they finish.
 * Sub-activities are started for results, and most handled results end in refreshRenderer so the
 * pages are redrawn.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.Sbook2EditActivity.PreviewMode;
import com.zentalin.ilark.sbook2.activity.imageadd.BookPagerController;
import com.zentalin.ilark.sbook2.activity.imageadd.BottomMenuController;
import com.zentalin.ilark.sbook2.activity.imageadd.BottomMenuController.EditMode;
import com.zentalin.ilark.sbook2.activity.imageadd.EditToolbarController;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;

import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.constants.EditorTypes;
import app.gallery.select.model.PageData;
import app.book.render.PageView;
import app.ui.dialog.DefaultDialog;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.PrintSpecFlags;
import app.util.DisplayUtils;

/**
 * Detail-edit screen for book pages, built on a pager of rendered pages. Many BookEditorView
 * callbacks are empty or return null/false here, so callers get no control views or detail-edit
 * mode from this screen.
 */
public class FancyActivity extends AppCompatActivity implements BookEditorView {

	/**
	 * Request code for adding an image; onActivityResult returns early unless the reply carries a
	 * true "IMAGE_ADD" extra. The other sub-editors use literal codes 5100 to 5600.
	 */
	public static final int INTENT_REQUEST_CODE_IMG_ADD = 1;

	/**
	 * Used by goRotateCropActivity; a successful result falls through to refreshRenderer.
	 */
	public static final int INTENT_REQUEST_CODE_CROPROTATE = 3;

	public static final int INTENT_REQUEST_CODE_INPUT_TEXT = 4;

	/**
	 * The reply carries a selected position and a page-direction flag, which onActivityResult
	 * turns into a pager move.
	 */
	public static final int INTENT_REQUEST_CODE_PAGE_LIST = 5;

	public static final int INTENT_REQUEST_CODE_EFFECT = 6;
	/**
	 * Delay in milliseconds before setBottomMenuMode shows the bottom menu.
	 */
	public static final int LAYOUT_DRAW_DELAY_TIME_MSEC = 100;

    /**
     * Set in init and used for paging, labels, the current item and redraws; null again after
     * unInit.
     */
    private BookPagerController previewSlideControl;
    /**
     * After init this points to the same controller as previewSlideControl; invalidatePreview and
     * the page-list result use it.
     */
    private BookPagerController previewView;
	private GlobalConfig globalConfig;
	private BookEditor bookControl;
	private ViewPager viewPager;
	private TextView currentPageLabel;
	private TextView totalPageLabel;
	private View prevPageButton, nextPageButton;
	private View changeDesignButton, pageAddButton, pageRemoveButton;
	private BottomMenuController bottomMenuControl;
	private BookEditHelper rendererEditControl;
	/**
	 * This field is not reassigned anywhere in this class, so the page-list result handling and
	 * the extras sent to sub-activities use DOUBLE.
	 */
	private PreviewMode previewMode = PreviewMode.DOUBLE;

	private LinearLayout pageAddContainer;
	private ViewGroup printCountContainer, paginationContainer, designBottomMenuContainer, photoBottomMenuContainer;
	private ViewGroup bottomNavParent;
	private ViewGroup bottomNavContainer;
	private ProgressDialog loadingDialog;

	private Toolbar toolBar;
	private DefaultDialog exitDialog;
	private DefaultDialog removePageDialog;

	/**
	 * Pixel size from a dimension resource; fitPreviewContainer(ViewPager) uses it as the pager's
	 * height.
	 */
	private int portraitPreviewWidth;

	TextView printCountView;
	ImageButton addPrintCountButton, removePrintCountButton;

	private ProgressDialog progressDialog;
	/**
	 * Set by setBottomMenuMode; showEditBottom checks it for null because it stays null until init
	 * runs and after unInit.
	 */
	private BottomMenuController currentBottomMenu = null;

	private View  clipButton, deleteButton;

	/**
	 * Only set from outside through setCurrentBookRenderer; this class never reads it except in
	 * the getter.
	 */
	private PageView currentBookRenderer;

    /*
     * 그룹 증명 사진 편집을 위한 플래그
     */
    private boolean groupEditEnabled = false;

	/**
	 * Binds views and listeners only; everything that needs the controllers or the pager's size
	 * happens later in init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fancy);

		// The application object must be a GlobalConfig, because the shared BookEditor and the
		// editor flags are read from it.
		globalConfig =  (GlobalConfig) getApplicationContext();
        bookControl = globalConfig.getBookControl();

        // When this flag is set, the pagination, print-count and page-add areas are hidden below,
        // and crop/rotate is started with an extra flag.
        groupEditEnabled = globalConfig.isIDPhotoEditor();

		DisplayUtils.setScreenOrientation(this, false);
		portraitPreviewWidth = getResources().getDimensionPixelSize(R.dimen.sbook2_editactivity_portrait_preview_width);
		/*
         * 편집 도중 화면 잠김 방지.
         */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		globalConfig =  (GlobalConfig) getApplicationContext();
		bookControl = globalConfig.getBookControl();



		pageAddContainer = findViewById(R.id.pageaddcontainer);
		designBottomMenuContainer = findViewById(R.id.designBottomMenu);

		changeDesignButton = findViewById(R.id.btnChangeDesing);
		pageAddButton = findViewById(R.id.pageAdd);

		pageRemoveButton = findViewById(R.id.pageRemove);

		viewPager = findViewById(R.id.rendererPager2);
		currentPageLabel = findViewById(R.id.tv_current_page);
		totalPageLabel = findViewById(R.id.tv_max_page);

		printCountContainer = findViewById(R.id.printCntCtrlContainer);
		paginationContainer = findViewById(R.id.ll_pagenation_container);

		printCountView = findViewById(R.id.print_count_output_box);

		addPrintCountButton = findViewById(R.id.btnAddPrintCount);
		removePrintCountButton = findViewById(R.id.btnRemovePrintCount);
		prevPageButton = findViewById(R.id.btn__move_pre_page);
		nextPageButton = findViewById(R.id.btn__move_next_page);

		bottomNavParent = findViewById(R.id.rl_bottom_nav_container);
		// Both names refer to the same view; the photo menu, the clip button and delayed menu
		// display all go through it.
		bottomNavContainer = bottomNavParent;
		photoBottomMenuContainer = bottomNavContainer.findViewById(R.id.photoBottomMenu);

		clipButton =bottomNavContainer.findViewById(R.id.btnClip);
		// Found in the whole layout rather than inside the bottom nav container, unlike the clip
		// button.
		deleteButton =  findViewById(R.id.btnDelete);


		pageAddButton.setOnClickListener(addPageClickListener);
		pageRemoveButton.setOnClickListener(removePageClickListener);
		addPrintCountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				incrementPrintCount();

			}
		});
		removePrintCountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				decrementPrintCount();
			}
		});

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("불러오는 중..");

		initToolbar();

        /*
         * 그룹 증명 사진 편집 시 페이지 관련 영역 숨김
         */
        if(groupEditEnabled) {
            hidePaginationContainer();
            hidePrintCountContainer();
            hidePageAddContainer();
        }


		// Queued on the UI thread so init runs after onCreate returns; init reads the pager's
		// width and height, which are 0 before the first layout pass.
		pageAddContainer.post(new Runnable() {

			@Override
			public void run() {
				init();
			}
		});

	}
	/**
	 * Does nothing until init has created the dialog, so a back press that early is ignored.
	 */
	private void showExitConfirm() {
		if(exitDialog != null) {

			if (!exitDialog.isShowing()) {
				exitDialog.show();
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("dev","ConfigurationChanged");
	}

	/**
	 * Reads the current value from the label text, not from the editor, so an unparsable label
	 * counts as 1; a label of "3" saves 4.
	 */
	private void incrementPrintCount() {
		int count = getPrintCountUI();
		count++;
		bookControl.savePrintCount(count);
		updatePrintCountLabel();

	}

	private void hidePageAddContainer() {
		pageAddContainer.setVisibility(View.GONE);
	}

	private void hidePaginationContainer() {
		paginationContainer.setVisibility(View.GONE);
	}

	private void hidePrintCountContainer() {
		printCountContainer.setVisibility(View.GONE);
	}

	/**
	 * Reads the count back from the editor, so the label shows what was saved rather than what was
	 * computed.
	 */
	private void updatePrintCountLabel() {
		printCountView.setText(String.valueOf(bookControl.getPrintCount()));
	}
	/**
	 * Reads from the editor and clamps at 1: a count of 1 becomes 0, is raised back to 1 and saved
	 * unchanged.
	 */
	private void decrementPrintCount() {
		int count = bookControl.getPrintCount();

		count--;

		if(count < 1) {
			count = 1;
		}
		bookControl.savePrintCount(count);
		updatePrintCountLabel();
	}

	/**
	 * The order matters: the helper is created before the pager and bottom-menu controllers that
	 * take it, and setBottomMenuControl runs only after the bottom menu exists.
	 */
	private void init() {

		exitDialog = new DefaultDialog(this);
		exitDialog.setTitle(getString(R.string.app_name));
		exitDialog.setContent(getString(R.string.close_edit_message));

		exitDialog.setLeftButtonClickListener(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

		exitDialog.setRightButtonClickListener(getString(R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();

				finish();
			}
		});



		removePageDialog = new DefaultDialog(this);
		removePageDialog.setTitle(getString(R.string.sbook2_removePageQuestionTitle));
		removePageDialog.setContent(getString(R.string.sbook2_removePageQuestion));
		removePageDialog.setLeftButtonClickListener(getString(R.string.no), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removePageDialog.dismiss();
			}
		});
		removePageDialog.setRightButtonClickListener(getString(R.string.yes), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removePageDialog.dismiss();
				removePage();
			}
		});


		// Fixes the pager to full width and the portrait preview height before the adapter is set
		// up with the pager's size.
		fitPreviewContainer(viewPager);

        rendererEditControl = new BookEditHelper(this, bookControl);

        /*
         * 기본 페이징 모드는 양면으로 시작
         */
        previewSlideControl = new BookPagerController(this,
                    viewPager, bookControl,
                    null, null,
                    new TextView[] { currentPageLabel },
                    new TextView[] { totalPageLabel },
                    new TextView[] {  }, rendererEditControl);
        // The adapter gets the pager's current measured width and height to size its pages.
        previewSlideControl.setAdapter(BookEditorRenderView.WorkMode.EDIT, PreviewMode.DOUBLE,
                viewPager.getWidth(), viewPager.getHeight());

        // Gap between pages in pixels, as ViewPager.setPageMargin takes it.
        previewSlideControl.setPageMargin(30);

        bottomMenuControl = new BottomMenuController(this, bookControl,
				rendererEditControl, null, deleteButton,
				clipButton, null, null, null, true);

        previewView = previewSlideControl;

		rendererEditControl.setBottomMenuControl(bottomMenuControl);

		// The page count from the editor becomes the total-page label.
		int idx = bookControl.getPageCount();
		previewSlideControl.setTotalPageLabel(idx);

		// With combined edit mode on and a multi-page template, the stored preference picks DOUBLE
		// or SINGLE; in every other case it is DOUBLE.
		PreviewMode pMode;

		if (BookEditor.EditOptions.combineEditMode
				&& !bookControl.isSinglePageTemplete()) {
			// 통합모드일 경우 설정에 따라 양면/단면 선택
			if (PrintSpecFlags
					.startPreviewDoubleMode(this)) {
				pMode = PreviewMode.DOUBLE;
			} else {
				pMode = PreviewMode.SINGLE;
			}

		} else {
			pMode = PreviewMode.DOUBLE;
		}
		bookControl.setPerUi(this);
		// Shared by restoreOriginalSkin; not cancelable, so it closes only when the task reports
		// start or completion.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		setBottomMenuMode(true);
		// Pushes the pager's current item into the editor so later edits and the print-count label
		// refer to the visible page.
		setCurrentPage();

		changeDesignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSkinChangeActivity();
			}
		});

		// After moving, the label is refreshed so it shows the print count the editor now reports.
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewSlideControl.nextPage();
				updatePrintCountLabel();

			}
		});

		prevPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewSlideControl.prevPage();

                updatePrintCountLabel();


			}
		});

	}

	/**
	 * Back asks for confirmation through the exit dialog; next opens the order confirmation screen
	 * directly.
	 */
	private void initToolbar() {
		toolBar = (Toolbar) findViewById(R.id.toolBar_selectPage);
		View toolBarBack = toolBar.findViewById(R.id.actionBack);
		View tolbarNext = toolBar.findViewById(R.id.actionNext);
		/*
		* 액션바 외 컨텐츠 처리
		*/
		TextView titleLabel = toolBar.findViewById(R.id.toolbar_title);
		titleLabel.setText("상세 편집");


		toolBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitConfirm();
			}
		});
		tolbarNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goConfirmOrderActivity();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * References are cleared before the superclass teardown; addPage and removePage check for the
	 * null controllers this leaves.
	 */
	@Override
	protected void onDestroy() {

		unInit();
		super.onDestroy();
		System.gc();

	}

	/**
	 * Adds a page at once, while removal below first asks through removePageDialog.
	 */
	View.OnClickListener addPageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			addPage();
		}
	};

	View.OnClickListener removePageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			removePageDialog.show();
		}
	};

	/**
	 * Inserts a page after the one in view; page-only indices are accepted, anything else shows a
	 * toast and changes nothing.
	 */
	public void addPage() {
		if (previewSlideControl == null || bookControl == null) {
			return;
		}

		int currentIdx = previewSlideControl.getCurrentPageIndex();
		// The current page counted from the first real page; the new page goes right after it.
		// For example, start index 2 and current index 5 give offset 3.
		int offset = currentIdx - bookControl.getPageStartIdx();

		// Only an index the editor treats as a page may get a new page after it.
		if (bookControl.isPage(currentIdx)) {

			final ProgressDialog dialog = new ProgressDialog(this);
			// The editor change runs off the UI thread; the dialog and all view updates happen in
			// onPreExecute and onPostExecute on the UI thread.
			final AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);

					// The total-page label is updated only while the dialog is still showing, so
					// it is refreshed once per task.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();

						int idx = bookControl.getPageCount();
						previewSlideControl.setTotalPageLabel(idx);

					}
					// Negative results are failures: -2 means the page limit was reached, and any
					// other negative value is a general failure.
					if (result < 0) {

						String msg;
						if (result == -2) {
							msg = "페이지를 더 이상 추가할 수 없습니다.";
						} else {
							msg = "페이지 추가 실패.";
						}

						Toast.makeText(FancyActivity.this, msg,
								Toast.LENGTH_LONG).show();
					} else {

						previewSlideControl.reloadAdapterDataset();
						// The pager moves to the new page, right after the current one.
						previewSlideControl.nextPage(currentIdx + 1);
					}
				}

				@Override
				protected Integer doInBackground(Void... params) {
					// offset is computed before the task starts, so a page turn during the task
					// does not change where the page goes.
					return bookControl.addPage(offset);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					dialog.setMessage("페이지를 추가하는 중..");
					dialog.setCancelable(false);
					if (!dialog.isShowing()) {
						dialog.show();
					}

				}

			};

			task.execute();
		} else {
			Toast.makeText(this, "페이지만 추가할 수 있습니다.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called from the confirm button of removePageDialog; it follows the same background pattern
	 * as addPage but deletes the page in view.
	 */
	public void removePage() {
		if (previewSlideControl == null || bookControl == null) {
			return;
		}

		int currentIdx = previewSlideControl.getCurrentPageIndex();
		int offset = currentIdx - bookControl.getPageStartIdx();

		if (bookControl.isPage(currentIdx)) {

			final ProgressDialog dialog = new ProgressDialog(this);
			final AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();

						int idx = bookControl.getPageCount();
						previewSlideControl.setTotalPageLabel(idx);

					}
					if (result < 0) {

						String msg;
						if (result == -2) {
							msg = "페이지를 더 이상 삭제할 수 없습니다.";
						} else {
							msg = "페이지 삭제 실패.";
						}

						Toast.makeText(FancyActivity.this, msg,
								Toast.LENGTH_LONG).show();
					} else {

						previewSlideControl.reloadAdapterDataset();
						// The pager's item at the current index has changed after removal, so the
						// editor's current page is set again from the pager.
						setCurrentPage();
					}
				}

				@Override
				protected Integer doInBackground(Void... params) {
					// Returns the same codes addPage uses: -2 when no more pages can be removed,
					// other negatives for failure.
					return bookControl.removePage(offset);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					dialog.setMessage("페이지를 삭제하는 중..");
					dialog.setCancelable(false);
					if (!dialog.isShowing()) {
						dialog.show();
					}

				}

			};

			task.execute();
		} else {
			Toast.makeText(this, "페이지만 삭제할 수 있습니다.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Falls back to 1 when the label view is missing or its text is not an integer, such as an
	 * empty string.
	 */
	public int getPrintCountUI() {
		int count = 1;

		if(printCountView ==null) {
			return count;
		}


		String countText = printCountView.getText().toString();
		if (countText != null) {

			try {
				count = Integer.parseInt(countText);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	public BookEditHelper getRendererEditControl() {
		return rendererEditControl;
	}

	/**
	 * Delegates to GlobalConfig and gives false once unInit has cleared it.
	 */
	@Override
	public boolean isObjectControlMode() {

		if (globalConfig != null) {
			return globalConfig.isObjectControlMode();
		}
		return false;
	}

	@Override
	public boolean isMPOD20Mode() {

		return true;
	}

	@Override
	public void addFrameDialog(BookEditor.AddType addType) {

	}

	/**
	 * Successful results either return early or fall through to refreshRenderer at the end; a
	 * cancelled result refreshes only for the object-transform code when an element is selected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (INTENT_REQUEST_CODE_IMG_ADD == requestCode) {

				if (data != null) {
					boolean photoSelect = data.getBooleanExtra(
							"IMAGE_ADD", false);
					if (photoSelect) {

					} else {
						return;
					}
				} else {
					return;
				}
			}

			else if (5600 == requestCode) {
				String pageId = data.getStringExtra("PAGE_ID");

				if (bookControl != null) {
					bookControl.changeTheme(pageId, this);
				}
				return;

			} else if (INTENT_REQUEST_CODE_CROPROTATE == requestCode
					|| INTENT_REQUEST_CODE_EFFECT == requestCode
					|| INTENT_REQUEST_CODE_INPUT_TEXT == requestCode) {

			} else if (INTENT_REQUEST_CODE_PAGE_LIST == requestCode) {
				// -1 when the extra is missing, which skips the move.
				int selectIdx = data.getIntExtra(PageListActivity.INTENTKEY_SELECT_POSITION, -1);
				boolean isSolo = data.getBooleanExtra(PageListActivity.INTENTKEY_PAGE_DIRECTION, true);

				if (selectIdx > -1) {
					if (previewView != null) {
						// In single mode the index is converted by the editor and moved one
						// further when the direction flag is false; a converted index of 6 with
						// the flag false moves the pager to 7.
						if (previewMode == PreviewMode.SINGLE) {
							selectIdx = bookControl.toSinglePageIndex(selectIdx);
							if (!isSolo) {
								selectIdx++;
							}
						}
						previewView.movePage(selectIdx);
					}
				}
				return;
			} else if (5100 == requestCode) {
				boolean obj = data.getBooleanExtra("true", false);
				if (!obj) {
					return;
				}
				if (BookEditor.currentSelectElement != null) {

					BookEditor.currentSelectElement.init();
				}
			} else if (5200 == requestCode) {
				String category = data.getStringExtra("ICON_ADD");
				return;
			} else if (5300 == requestCode) {
				boolean filter = data.getBooleanExtra("BACKGROUND_CHANGE", false);

				refreshRenderer();

				ImageElement2 background = bookControl.getCurrentPage().getBackground(0);

				if(background !=null) {
					BookEditor.currentSelectDrawTag = background;
				}
				return;
			} else if (5400 == requestCode) {
				boolean opacity = data.getBooleanExtra("OPACITY_CHANGE", false);

				if (!opacity) {
					return;
				}
			} else if (5500 == requestCode) {

				Log.d("dev", " skinChangeActivity result :  " + resultCode);

				boolean skinData = data.getBooleanExtra("SKIN_CHANGE", false);

			} else {
				return;
			}

		} else if (resultCode == RESULT_CANCELED) {
			if (5100 == requestCode) {
				if (BookEditor.currentSelectElement != null) {
					BookEditor.currentSelectElement.init();
				} else {
					return;
				}
			}

			else {
				return;
			}
		}
		else {
			return;
		}

		refreshRenderer();
	}

	/**
	 * Back press asks for confirmation instead of finishing right away.
	 */
	@Override
	public void onBackPressed() {
		showExitConfirm();
	}



	@Override
	public void changeEditMode() {

	}

	public BookEditor getBookControl() {
		return bookControl;
	}

	public void showTextControlContainer() {

	}

	@Override
	public void unshowTextControlContainer() {

	}

	@Override
	public void showIconControlContainer() {

	}

	@Override
	public void unshowIconControlContainer() {

	}

	public void showDesingContainer() {
		designBottomMenuContainer.setVisibility(View.VISIBLE);

	}

	public void unshowDesingContainer() {
		designBottomMenuContainer.setVisibility(View.GONE);
	}

	@Override
	public void showImageControlContainer(boolean isLandscape) {
		photoBottomMenuContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void showTextControlContainer(boolean isLandscape) {

	}

	@Override
	public void unshowImageControlContainer() {
		photoBottomMenuContainer.setVisibility(View.GONE);
	}

	@Override
	public void showDesignControlContainer() {

	}

	@Override
	public void unShowDesignControlContainer() {

	}

	@Override
	public boolean showDetailEditControlContainer(EditMode prevMode) {
		return false;
	}

	@Override
	public void unShowDetailEditControlContainer() {

	}

	@Override
	public boolean isDetailEditMode() {

		return false;
	}

	@Override
	public void detailEditAction(EditToolbarController.ToolAction tool) {

	}

	@Override
	public void setCurrentEditMode(Sbook2EditActivity.EditMode currentMode) {

	}

	@Override
	public void refreshUI() {
		updatePrintCountLabel();

	}

	/**
	 * Sets the controller's refresh flag before notifying, so page bitmaps are redrawn;
	 * invalidatePreview only notifies.
	 */
	@Override
	public void refreshRenderer() {
		previewSlideControl.setRefreshBitmapData(true);
		previewSlideControl.notifyDataSetChanged();
	}

	/**
	 * Does nothing without a selected element; after removal the static selection is cleared so
	 * later actions do not target the removed element.
	 */
	@Override
	public void removeElement() {
		if (BookEditor.currentSelectElement != null) {

			bookControl.removeElement();
			BookEditor.currentSelectElement = null;
			refreshRenderer();
		}
	}

	@Override
	public void invalidatePreview() {
		if(previewView !=null) {
			previewView.notifyDataSetChanged();
		}
	}

	@Override
	public void moveObject(BookEditor.ZOrder z) {
		bookControl.moveObject(z);
		refreshRenderer();
	}

    /**
     * Even pager indices count as the left page and odd ones as the right, so index 4 sends LEFT
     * and 5 sends RIGHT; the result comes back as 5100.
     */
    @Override
    public void goObjectTranceformActivity(int mode) {
        BookEditor.Alignment currentPageDirection;

        Intent intent = new Intent(this, ObjectTransformActivity.class);
        currentPageDirection = previewSlideControl.getCurrentPageIndex() %2 ==0? BookEditor.Alignment.LEFT:BookEditor.Alignment.RIGHT;
        intent.putExtra("previewMode", previewMode);
        intent.putExtra("pageDirection", currentPageDirection);
        intent.putExtra("ActivityStratOption", mode);

        startActivityForResult(intent,
                5100);
    }

	@Override
	public void goRotateCropActivity() {

		Intent intent = new Intent(this, CropRotateActivity.class);

		// Passes the group edit flag only when it is set, so its absence means normal editing.
		if (groupEditEnabled) {
			intent.putExtra("enableGroupEdit", true);
		}
		startActivityForResult(intent, INTENT_REQUEST_CODE_CROPROTATE);
	}

	@Override
	public void goEffectActivity() {
		Intent intent = new Intent(this, ImgEffectActivity.class);
		startActivityForResult(intent, INTENT_REQUEST_CODE_EFFECT);
	}

	@Override
	public void setObjectControlMode(boolean enable) {

	}

	@Override
	public void setVisibilityOpacityBar(int visibility) {

	}

	/**
	 * Returns the same container that holds the photo menu and the clip button.
	 */
	@Override
	public ViewGroup getBottomMenuParent() {

		return bottomNavParent;
	}

	@Override
	public void goIconSelectActivity() {

	}

	@Override
	public void goBackgroundActivity() {

	}

	@Override
	public void goOpacityActivity() {
		Intent intent = new Intent(this, OpacityActivity.class);
        intent.putExtra("previewMode", previewMode);
		startActivityForResult(intent,
				5400);
	}

	/**
	 * Started with code 5500, whose result always leads to a redraw.
	 */
	public void goSkinChangeActivity() {
		Intent intent = new Intent(this, SkinActivity.class);
		intent.putExtra("activityTitleText",
				"디자인");
		startActivityForResult(intent, 5500);
	}

	/**
	 * Does nothing until setBottomMenuMode has chosen the current bottom menu.
	 */
	@Override
	public void showEditBottom(EditMode editMode) {
		if (currentBottomMenu != null) {
			currentBottomMenu.showEditBottom(editMode);
		}

	}

    @Override
    public void setPerMode(boolean isPer) {

    }

	public View getmImgFilterButton_landscape() {

		return null;
	}

	@Override
	public View getmImgFilterButton_portrait() {

		return null;
	}

	public View getBtnFront_landscape() {

		return null;
	}

	public View getBtnRear_landscape() {

		return null;
	}

	public View getBtnInputImage_landscape() {

		return null;
	}

	public View getBtnDetailTextEdit_landscape() {

		return null;
	}

	public View getBtnOpacity_landscape() {

		return null;
	}

	public View getBtnOriginal_landscape() {

		return null;
	}

	public View getBtnMoveAndTransform_landscape() {

		return null;
	}

	public View getBtnDeleteFrame_landscape() {

		return null;
	}

	@Override
	public View getBtnFront_portrait() {

		return null;
	}

	@Override
	public View getBtnRear_portrait() {

		return null;
	}

	@Override
	public View getBtnInputImage_portrait() {

		return null;
	}

	@Override
	public View getBtnDetailTextEdit_portrait() {

		return null;
	}

	@Override
	public View getBtnOpacity_portrait() {

		return null;
	}

	@Override
	public View getBtnOriginal_portrait() {

		return null;
	}

	@Override
	public View getBtnMoveAndTransform_portrait() {

		return null;
	}

	@Override
	public View getBtnDeleteFrame_portrait() {

		return null;
	}

	/**
	 * The landscape flag is ignored and the one skin screen is opened.
	 */
	@Override
	public void goSkinChangeActivity(boolean landscape) {
		goSkinChangeActivity();
	}

	/**
	 * Drops references to the editor, controllers and views; the print-count views, toolbar and
	 * progress dialogs are left as they are.
	 */
	public void unInit() {
		globalConfig = null;
		bookControl = null;

		viewPager = null;


		currentPageLabel = null;
		totalPageLabel = null;
		prevPageButton = null;
		nextPageButton = null;
		previewSlideControl = null;
		photoBottomMenuContainer = null;
		clipButton = null;

		bottomMenuControl = null;
		bottomNavContainer = null;
		rendererEditControl = null;
		pageAddButton = null;
		pageRemoveButton = null;

		pageAddContainer = null;
		currentBookRenderer = null;

		exitDialog = null;
		removePageDialog = null;
		currentBottomMenu = null;

	}

	@Override
	public void goInputTextEdit() {

	}

	@Override
	public void showBaseControlContainer(boolean isAdd) {

	}

	/**
	 * 미리보기 높이를 세로 모드 미리보기 크기로 고정
	 */
	public void fitPreviewContainer(ViewPager previewView) {
		// Width matches the parent and the height takes the portrait preview dimension; the params
		// are LinearLayout ones, for a LinearLayout parent.
		previewView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				portraitPreviewWidth));
	}

	/**
	 * 첫 페이지 크기에 맞춰 Preview viewpager의 사이즈를 조정
	 * 
	 * @param previewView
	 * @param mode
	 */
	public void fitPreviewContainer(ViewPager previewView, PreviewMode mode) {
		Rect contrainerSize = new Rect(0, 0, previewView.getWidth(),
				previewView.getHeight());

		RectF size = bookControl.getFirstPageSize();

		// Single mode halves the horizontal edges of the first page's size, so 0 to 800 becomes 0
		// to 400, one page of a spread.
		if (mode == PreviewMode.SINGLE) {
			size.left /= 2;
			size.right /= 2;
		}

		if (size != null) {

			// The container size and the page size go to RectUtils.innerFit, and the pager is
			// resized to the returned rectangle.
			Rect result = RectUtils.innerFit(contrainerSize,
					RectUtils.rectF2Rect(size));

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					result.width(), result.height());

			previewView.setLayoutParams(param);

		}

	}

	/**
	 * Started without a request code, so no result returns here.
	 */
	public void goConfirmOrderActivity() {
		Intent intent = new Intent(FancyActivity.this, OrderConfirmActivity.class);
		startActivity(intent);
	}

	public void goPreviewActivity(){
		Intent intent = new Intent(FancyActivity.this, PreviewActivity.class);
		startActivity(intent);
	}

	/**
	 * The static mode is read now and shown after the delay, so a change to it during the delay is
	 * not picked up.
	 */
	public void setBottomMenuMode(boolean portrait) {

		currentBottomMenu = bottomMenuControl;
		final EditMode tempMode = BottomMenuController.currentMode;

		bottomNavContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentBottomMenu.showEditBottom(tempMode);
			}
		}, LAYOUT_DRAW_DELAY_TIME_MSEC);

	}

	public void setCurrentBookRenderer(PageView currentPage) {

		this.currentBookRenderer = currentPage;

	}

	/**
	 * The editor must get the page before the label update, because the label reads the count
	 * through the editor.
	 */
	public void setCurrentPage() {

        PageData currentPage = previewSlideControl.getCurrentItem();
		bookControl.setCurrentPage(currentPage);

		updatePrintCountLabel();
	}
	/**
	 * Does nothing after unInit; otherwise the selection goes to the pager controller and the
	 * pages are redrawn.
	 */
	public void selectElement(DrawElement element) {
		if(previewSlideControl !=null) {
			previewSlideControl.selectElement(element);
			refreshRenderer();
		}
	}

	/**
	 * Hides both the design and the photo bottom menus.
	 */
	public void allUnshowContainer() {
		ViewGroup[] containers = {
				designBottomMenuContainer,photoBottomMenuContainer
		};
		for (ViewGroup container : containers) {
			container.setVisibility(View.GONE);
		}
	}

	public BookPagerController getPreviewSlideControl_doubleView() {

		return previewSlideControl;
	}

	public View getPrevPage() {

		return prevPageButton;
	}
	public View getNextPage() {

		return nextPageButton;
	}
	/**
	 * Case-insensitive match of the configured editor number against the variable-page editor
	 * type.
	 */
	public boolean isVariablePageBookEditor() {
		return EditorTypes.VAR_BOOK_EDITOR_1.equalsIgnoreCase(globalConfig.getEditorNum());
	}
	public GlobalConfig getGlobalConfig() {

		return globalConfig;
	}
	public PageView getCurrentBookRenderer() {

		return currentBookRenderer;
	}

	public BottomMenuController getmBottomMenuControl_portrait() {

		return bottomMenuControl;
	}

	/**
	 * Shows a progress dialog while the editor restores the skin; only a result of 0 resets the
	 * bottom menu to DEFAULT and redraws.
	 */
	@Override
	public void restoreOriginalSkin() {

		bookControl.restoreOriginalSkin(new TaskListener() {

			@Override
			public void onTaskStart() {

				// Closes a dialog still open from an earlier task before showing it again with the
				// new message.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				progressDialog.setMessage("변경 중..");
				progressDialog.show();
			}

			@Override
			public void onTaskComplete(Object result) {

				progressDialog.dismiss();

				// The result must be an Integer; any value other than 0 leaves the menu and pages
				// as they are.
				if ((Integer) result == 0) {
					currentBottomMenu.showEditBottom(EditMode.DEFAULT);
					refreshRenderer();

				}

			}

			@Override
			public void onProgressUpdate(int progress, int total,
										 Object details) {

			}
		});

	}
	/**
	 * Started with code 5600; its result applies a theme by page id in onActivityResult.
	 */
	public void goThemeChangeActivity() {
		Intent intent = new Intent(FancyActivity.this,
				ThemeChangeActivity.class);
		startActivityForResult(intent,
				5600);
	}

}
