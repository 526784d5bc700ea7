/*
 * Shows the images of a prints order in a grid, where each cell renders its PrintSpec with labels
 * for fitting, border, paper finish, retouch, count and spec type. When GlobalConfig.isNewwork()
 * is false, onCreate downloads the config XML first. resultTask then sets up the print editor
 * control and starts the cart-file task. When isNewwork() is true, init builds a new work at once
 * from the shared PrintOrder. Tapping a cell opens a delete confirmation or the single-image
 * editor, and the toolbar and bottom buttons add pictures, apply options to all images, go on to
 * upload, or leave. Results from the image editor (1), the option screen (3) and the album
 * selector (4) refresh the grid or reload the data.
 */
package com.zentalin.ilark.activities.printseditor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.activities.taskresults.TaskResultWithDataListener;
import com.zentalin.ilark.activities.tasks.OpenCartFileRunner;
import com.zentalin.ilark.activities.tasks.ThemeDownloadTask;
import com.zentalin.ilark.bean.FileInfo;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.xml.XmlDocument;
import com.zentalin.ilark.bean.PrintOptions;
import com.zentalin.ilark.bean.PrintOrder;
import com.zentalin.ilark.bean.PrintSpec;
import com.zentalin.ilark.sbook2.activity.Sbook2AlbumSelectorActivity;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.views.printseditor.PrintRenderView;

import app.cartfile.OpenCartFileTask;
import app.constants.AppSettings;
import app.ui.dialog.TooltipHelper;
import app.book.edit.TaskListener;
import app.util.ConfigTaskManager;
import app.util.DisplayUtils;
import app.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PrintsSelectListActivity extends AppCompatActivity implements ThemeDownloadTask, View.OnClickListener ,OpenCartFileRunner, TaskResultWithDataListener {

	private GridView gridView;
	/**
	 * Taken from GlobalConfig in init; the next button stores it back there before the upload
	 * screen opens.
	 */
	public PrintOrder printEditorControl;
	/**
	 * Cell view that was last tapped for editing; it is reloaded when the editor returns OK.
	 */
	public PrintRenderView mCurrentImageView;
	/**
	 * Grid position sent to the image editor as "editDataIdx".
	 */
	public int mCurrentIdx = 0;
	private boolean isPortrait = false;

	private ImageAdapter imageAdapter;
	// ** config ************************************************** ** //

	private GlobalConfig globalConfig;
	/**
	 * Most recent cart-file task; each runOpenCartFileTask call replaces it.
	 */
	private OpenCartFileTask openCartTask;

	// true 이면 configUrl 을 설정 XML 주소로 사용
	private boolean useConfigUrl = false;
	/**
	 * Used only when useConfigUrl is true, in which case it replaces the application's config URL
	 * before any download.
	 */
	private String configUrl = "http://printconfig.example/dev/config/print2.xml";

	private AppSettings dataManager;

	private View addPictureButton;
	private View allOptionButton;
	private Toolbar toolbar;

	private ViewGroup bottomMenuParent;

	/** 하단 bottom menu button resize 시에는 layout 에 2가지의 높이에 대한 dimen 참조. **/
	private void applyBottomMenuSize(boolean isPortrait){
		// Chooses the portrait or landscape bottom menu height from dimens, resizes the toolbar
		// for landscape, and sets the bottom menu container's height.
		Resources res = getResources();
		final int bottomMenuHeight = isPortrait
				? res.getDimensionPixelSize(R.dimen.sbook2_bottom_menu_portrait_height)
				: res.getDimensionPixelSize(R.dimen.sbook2_bottom_menu_landscape_height);

		ToolbarResizer.resizeToolbar(this, toolbar, !isPortrait );
		bottomMenuParent.getLayoutParams().height = bottomMenuHeight;

	}

	private TooltipHelper tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prints_select_list);

		dataManager = AppSettings.getInstance(this);
		isPortrait = DisplayUtils.isDisplayPortraitMode(this);

		final int portrait_height = getResources().getDimensionPixelSize(R.dimen.sbook2_bottom_menu_portrait_height);
		final int landscape_height = getResources().getDimensionPixelSize(R.dimen.sbook2_bottom_menu_landscape_height);

		globalConfig = (GlobalConfig) this.getApplicationContext();
		globalConfig.setEditMode(true);

		gridView = (GridView) findViewById(R.id.gridview);
		addPictureButton = findViewById(R.id.btn_addPicture);
		allOptionButton = findViewById(R.id.btn_all_option);
		bottomMenuParent = (ViewGroup) findViewById(R.id.bottomMenuParent);

		addPictureButton.setOnClickListener(this);
		allOptionButton.setOnClickListener(this);

		//PrintOption - config
		if (useConfigUrl)
			globalConfig.setConfigXMLUrl(configUrl);

		// The toolbar must be bound before applyBottomMenuSize resizes it. Landscape is applied
		// here, portrait keeps the layout's own sizes, and later rotations go through
		// onConfigurationChanged.
		initToolbar();
		if(!isPortrait){
			applyBottomMenuSize(isPortrait);
		}

		tipDialog = new TooltipHelper(PrintsSelectListActivity.this, "printselectlistactivity");
		tipDialog.setMassage("사진을 터치하여 옵션을 설정할 수 있습니다.");
		tipDialog.setShowOnec(true);

		tipDialog.show();

		// When isNewwork() is false, the config XML is downloaded first and the grid is built
		// later through resultTask and the cart-file task. Otherwise a new work is built right
		// away.
		if (!globalConfig.isNewwork()) {//config 파일 loading
			runConfigXMLDownlroad(globalConfig.getConfigXMLUrl(), globalConfig);
			
		} else {
			init(true, null);
		}
	}

	/** 이미지 추가버튼 **/
	private void addPicture() {
		startAlbumSelector();
	}

	/** 모든 옵션 버튼 **/
	private void openOptionScreen() {

		Intent i = new Intent(this, PrintsOptionActivity.class);
		i.putExtra(PrintsOptionActivity.INTENTFLAG__RUN_OPTION, true);
		startActivityForResult(i, 3);
	}

	private void removeImageAt(int idx) {

		// The file-name key is read while the index still points at this image. Removing the item
		// first would shift the indexes, and the lookup would then hit the next image.
		String key = printEditorControl.getFileNameMatchKey(idx);
		if(key!=null){
			HashMap<String, FileInfo> map = globalConfig.getUploadImageList();
			if(map != null){
				if(map.containsKey(key)){
					map.remove(key);
				}
			}
		}

		printEditorControl.remove(idx, globalConfig);

		// The invalidation is posted to the grid's message queue, so it runs after the current
		// dialog callback returns.
		gridView.post(new Runnable() {
			@Override
			public void run() {
				imageAdapter.notifyDataSetInvalidated();
			}
		});
	}

	/** 이미지 리스트를 그리드에 뿌려주는 메소드 **/
	private void setupImageList() {
		// A new adapter is built over the order's child structures, and the toolbar count is set
		// to their size.
		imageAdapter = new ImageAdapter(this, gridView, printEditorControl.getChildEditorStructures());
		gridView.setAdapter(imageAdapter);
		updateSelectedCount(printEditorControl.getChildEditorStructures().size());
	}


	private void updateSelectedCount(final int count){

		// updateSelectedCount can run before onCreate binds the toolbar, so the toolbar is bound
		// here when it is missing.
		if(toolbar == null){
			initToolbar();
		}

		TextView selectedImageCount = (TextView) toolbar.findViewById(R.id.toolbar_title_selectCnt);

		selectedImageCount.setText(String.valueOf(count));
	}
	/** 앨범세텍팅화면으로 **/
	private void startAlbumSelector() {
		// Request code 4: when it returns OK, onActivityResult reloads the order data through
		// refreshList.
		startActivityForResult(new Intent(this,
				Sbook2AlbumSelectorActivity.class), 4);
	}

	/** 사진삭제 버턴 클릭시 알림창처리 메서드 **/
	private void confirmDeleteImage(final int idx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// set dialog message
		builder.setMessage(getString(R.string.del_img_msg)).setPositiveButton(
				getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The count is updated after removal so the toolbar shows the reduced
						// number.
						removeImageAt(idx);
						updateSelectedCount(printEditorControl.getChildEditorStructures().size());
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.show();
	}

	/** 사진편집 종료 확인 알림 창 **/
	private void confirmCloseEdit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// set dialog message
		builder.setMessage(getString(R.string.close_edit_message)).setPositiveButton(
				getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// When isNewwork() is true, the screen just closes. Otherwise GlobalConfig
						// is reset and the cart page opens in WebBrowserActivity, with CLEAR_TOP
						// removing any activities above an existing browser instance.
						if (globalConfig.isNewwork()) {
							finish();
							
						} else {
							// CartPay
							Intent c = new Intent(PrintsSelectListActivity.this,
									WebBrowserActivity.class);
							c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							c.putExtra(WebBrowserActivity.INTENT_KEY,
									WebBrowserActivity.INTENT_VALUE_CART);
							globalConfig.init();
							startActivity(c);
						}
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();
	}

	/** 업로드 화면으로 **/
	private void nextActivity() {
		Intent i = new Intent(this, PrintsUploadActivity.class);
		startActivity(i);
	}

	public void addImage(String filePath) {
		if (filePath == null)
			return;
		
		boolean isUpdate = false;

		// isUpdate is always false here. The grid refreshes and scrolls only when the order
		// reports a successful add.
		boolean addResult = printEditorControl.add(filePath, globalConfig, dataManager, this, isUpdate);

		if (addResult) {
			gridView.post(new Runnable() {
				@Override
				public void run() {
					refreshRenderer();
				}
			});

		}
	}

	/** 사진 확대편집 화면으로 이동 요청 **/
	public void goEditActivity() {
		Intent i = new Intent(this, PrintsImageEditorActivity.class);
		i.putExtra("editDataIdx", mCurrentIdx);
		// Request code 1: an OK result reloads mCurrentImageView and redraws the grid.
		startActivityForResult(i, 1);
	}

	public void init(boolean isNewWork, XmlDocument xmlDoc) {
		
		printEditorControl = globalConfig.getPrintEditorControl();
		
		// true builds a new work from GlobalConfig and the app settings; false builds the
		// structure from the given XML document. In both cases the grid adapter is recreated.
		if (isNewWork) {
			printEditorControl.newWork_buildEditorStructure(globalConfig, dataManager, this);
			
		}else {
			printEditorControl.openWrok_buildEditorStructure(xmlDoc, globalConfig, this);
			
		}

		setupImageList();
	}

	/** 상단 툴바 메뉴 액션 **/
	public void initToolbar(){

		toolbar = (Toolbar) findViewById(R.id.toolBar_selectList);
		TextView nextBtn = (TextView) toolbar.findViewById(R.id.actionNext);
		ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.actionPrev);


		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Next is refused with a dialog while the order has no images; that dialog's
				// button listener does nothing.
				if (printEditorControl.isEmpty()) {
					showEmptyImageDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

				}else {
					globalConfig.setPrintEditorControl(printEditorControl);
					nextActivity();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCloseEdit();
			}
		});


	}

	private void showEmptyImageDialog(DialogInterface.OnClickListener clicker) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.emptyImage));
		builder.setPositiveButton(getString(R.string.confirm), clicker).show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. Code 1 reloads the edited cell, code 3 passes
		// the global print options to every item through loadOptionAll, and code 4 refreshes the
		// list from the album selection.
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {

				if (mCurrentImageView != null) {
					mCurrentImageView.reload();
				}

				gridView.post(new Runnable() {
					@Override
					public void run() {
						gridView.invalidateViews();
					}
				});

			} else if (requestCode == 3) {
				PrintOptions printOptions = globalConfig.getAllPrintOption();
				printEditorControl.loadOptionAll(printOptions, getApplicationContext());

				gridView.post(new Runnable() {
					@Override
					public void run() {
						gridView.invalidateViews();
					}
				});

			} else if(requestCode == 4) {
				refreshList();

			}
		}
	}


	/**
	 * Adapter over the order's PrintSpec items, where each item's id is its position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<PrintSpec> items;

		public ImageAdapter(Context context, GridView gridView, ArrayList<PrintSpec> list) {
			super();

			this.context = context;
			this.items = list;

			new ImageLoaderHelper(this.context);

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if(items.get(position)==null){
				return parent;
			}

			final PrintSpec actionData = items.get(position);

			// A recycled cell is reused as it is, and a new cell is inflated only when none is
			// given. Every label is rewritten below so no stale text remains.
			if (convertView == null) {
				LayoutInflater lInfrater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = lInfrater.inflate(R.layout.gridcolumn_imagelist, null);
			}

			final PrintRenderView imageView 		= (PrintRenderView)convertView.findViewById(R.id.imageView);
			TextView printTypeTextView 				= (TextView) 		convertView.findViewById(R.id.label_print_type);
			TextView printBorderTextView 			= (TextView) 		convertView.findViewById(R.id.label_tv_border);
			TextView printGlossTextView 			= (TextView) 		convertView.findViewById(R.id.label_paper_type);
			TextView printRetoutchTextView			= (TextView) 		convertView.findViewById(R.id.label_retouch);
			TextView printCountTextView 			= (TextView) 		convertView.findViewById(R.id.label_page_count);
			final TextView printSpec 				= (TextView)		convertView.findViewById(R.id.printSpec);

			String printTypeText = "";
		
			if (actionData.getFitting() != null) {
				String fitting = actionData.getFitting();
				// Any fitting other than a case-insensitive "paperfull" gets the image-full label;
				// a null fitting leaves the label empty.
				fitting = fitting.equalsIgnoreCase("paperfull") ? "페이퍼풀" : "이미지풀";
				printTypeText = fitting;
			}

			String borderText = actionData.isBorder() ? "유테" : "무테";
			String glossText = actionData.isGloss() ? "유광" : "무광";
			String retouchText = actionData.isRetouch() ? "보정" : "무보정";
			String countText = String.valueOf(actionData.getCount());

			float width = getResources().getDimension(R.dimen.gridcolum_imagelist_w);
			float height = getResources().getDimension(R.dimen.gridcolum_imagelist_h);
			
			// The render view is set up with the cell dimensions before its low-quality flag is
			// read for the warning icon.
			imageView.init(actionData, width , height, true);

			printTypeTextView.setText(printTypeText);
			printBorderTextView.setText(borderText);
			printGlossTextView.setText(glossText);
			printRetoutchTextView.setText(retouchText);
			printCountTextView.setText(countText);
			printSpec.setText(actionData.getType());
			
	        ImageView qualityIcon = (ImageView) convertView.findViewById(R.id.iv_qualitylow);

			qualityIcon.setVisibility(imageView.ismQualityLow() ? View.VISIBLE : View.GONE);
			
			imageView.setClickable(true);

			// Each getView call attaches a new listener whose x and y keep the DOWN point. On UP,
			// a move below 5 pixels on both axes counts as a tap. For example, DOWN at (10,10) and
			// UP at (13,8) is a tap, while UP at (20,10) is ignored. Returning false leaves the
			// event to other handlers.
			imageView.setOnTouchListener(new View.OnTouchListener() {
				private float x = 0.0f;
				private float y = 0.0f;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float x_test = 0.0f;
                    float y_test = 0.0f;
                    boolean moving = true;
                    
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x = event.getX();
						y = event.getY();
					}
                    else if (event.getAction() == MotionEvent.ACTION_UP) {
                        x_test = event.getX();
                        y_test = event.getY();
                        if(Math.abs(x - x_test) < 5 && Math.abs(y - y_test) < 5)// 터치 좌표 차에 따른 무브먼트 제거
                            moving = false;

						if (!moving && v instanceof PrintRenderView) {
							PrintRenderView renderView = (PrintRenderView) v;

							if(moving == false){
								// The UP point decides the action: a tap on the renderer's
								// delete-icon area asks to delete this position, and any other tap
								// opens the editor.
								if (renderView.getPrintsRenderer().isDeleteIconArea(x_test, y_test)) {
									confirmDeleteImage(position);
								}else{
					            	// The view and position are saved before the editor starts, so
					            	// that an OK result reloads the same cell.
					            	mCurrentImageView = imageView;
					            	mCurrentIdx = position;
					            	goEditActivity();
								}
							}
						}
                    }
					return false;
				}
			});

			return convertView;
		}

	}

	@Override
	public void runConfigThemeDownload(String url) {
		runConfigXMLDownlroad(url, globalConfig);
	}

	public void runConfigXMLDownlroad(String url, GlobalConfig config) {
		ConfigTaskManager.runConfigThemeXMLDownload(url, config, this);
	}

	public void runPrintXMLResDownload(XmlDocument xmlDoc) {
		ConfigTaskManager.runPrintXMLResDownloader(this, xmlDoc);
	}

	public void refreshList() {

		// A spinner shows while the order refreshes its data; onTaskComplete dismisses it and
		// redraws the grid.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		globalConfig.getPrintEditorControl().refreshEditData(globalConfig, dataManager, getApplicationContext(), new TaskListener() {
			@Override
			public void onTaskStart() {

			}

			@Override
			public void onProgressUpdate(int progress, int max, Object data) {

			}


			@Override
			public void onTaskComplete(Object data) {
				progressDialog.dismiss();
				refreshRenderer();
			}
		});
	}

	public void refreshRenderer() {
		imageAdapter.notifyDataSetChanged();
		// Scrolls toward getCount(), one past the last index, which brings the newest item into
		// view.
		int lastPosition = imageAdapter.getCount();
		if (lastPosition < 0)
			lastPosition = 0;

		gridView.smoothScrollToPosition(lastPosition);
		updateSelectedCount(printEditorControl.getChildEditorStructures().size());
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same close confirmation as the toolbar's previous button.
		confirmCloseEdit();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {

			case R.id.btn_addPicture :
				addPicture();
				break;

			case R.id.btn_all_option :
				openOptionScreen();
				break;
		}
	}

	/** The config of existing work is downloaded (1000): the print editor is set up, then the order is opened. */
	@Override
	public void resultTask(int seq, int resultCode, Object taskResultInstance) {
		// The existing order's cart file is opened only when the print editor control is set up.
		if (globalConfig.initPrintEditControl(this))
			runOpenCartFileTask();
	}

	@Override
	public void runOpenCartFileTask() {
		// Drops the old task reference and starts a new task with the config XML object, the
		// storage id from the URL scheme parameters, GlobalConfig and this activity.
		if (openCartTask != null) openCartTask=null;
			
		openCartTask = new OpenCartFileTask(globalConfig.getConfigXML30Obj(), globalConfig.getUrlSchemeParamObj().getStorageId(), globalConfig, this);
		openCartTask.execute();
	}
	
    /** 화면회전처리 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("dev", "ConfigurationChanged");
        // The orientation is read again on rotation, so both portrait and landscape sizes are
        // reapplied here.
        isPortrait = DisplayUtils.isDisplayPortraitMode(this);

        applyBottomMenuSize(isPortrait);
    }


}
