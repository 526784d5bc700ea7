/*
 * Shows a grid of images from one source, chosen by the location extra, so the user can place one
 * into the image frame selected in the shared BookEditor. Setup is split: onCreate builds the
 * layout and toolbar, while onResume posts work to the grid view that runs init once and then
 * loadImagesForLocation on every resume. Local album images come from the config's image loader,
 * and SNS and web-album images come from the editor's SnsImageManager; both paths end in
 * ImageAddController2.setAdapter. A path picked through request 5000 is added through the same
 * adapter, and onDestroy dismisses the load dialog and clears the fields.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.AlbumItem;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.ImageAddController2;

import app.constants.ShareService;
import app.dialogs.DialogHelper;
import app.book.edit.BookEditor;
import app.book.edit.BookEditor.ImageSourceLocation;
import app.book.edit.TaskListener;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.network.SnsImageManager;
import app.network.facebook.FacebookApi;
import app.util.DisplayUtils;
import app.util.ProgressDialogs;

import java.util.ArrayList;

import org.json.JSONObject;

public class Sbook2SubImageSelector2 extends AppCompatActivity {
	/**
	 * Set only after init has produced an adapter and the first load has run; it stays false when
	 * init ends without an adapter.
	 */
	boolean initialized = false;

	private GlobalConfig globalConfig;
	private GridView gridView;
	/**
	 * Last location code loaded; it starts at 0, so the first resume with any nonzero code loads
	 * images.
	 */
	int location;
	private ImageAddController2 adapter;

	/**
	 * Frame size read from the IMG_FRAME_W and IMG_FRAME_H extras, 0 when absent, and passed to
	 * ImageAddController2.
	 */
	private float frameWidth, frameHeight;

	private AlbumItem selectedAlbum;
	private Toolbar toolbar;
	private BookEditor bookControl;
	/**
	 * Extra key set to true on the returned intent when the toolbar cancel button is pressed.
	 */
	public static String INTENT_KEY_IMAGE_SELECT_EXIT = "imageselectExit";
	private ImageFrame selectImageFrame;
	private ShareService snsType = ShareService.NONE;
	private boolean portrait = true;
	/**
	 * Kept so onDestroy can dismiss the album progress dialog if loading is still running.
	 */
	private ProgressDialog loadDialog;

	/**
	 * Ignores a null path and any path the adapter does not list, which gives position -1.
	 */
	private void addImage(String path) {
		if (path != null) {
			int position = adapter.getItemPosition(path);

			if (position > -1) {
				adapter.runImagAddWork(position);
			}
		}
	}

	private void loadImagesForLocation() {
		ImageSourceLocation source = ImageSourceLocation.INTERNAL_STORAGE;
		Intent i = getIntent();
		int loc = (Integer) i.getSerializableExtra("location");

		// Loads only when the code differs from the last one, except 100, which reloads on every
		// resume; for example, resuming twice with 101 loads once, but with 100 it loads twice.
		if (location != loc || loc == 100) {
			location = loc;
			switch (location) {
			case 100:
				this.selectedAlbum = (AlbumItem) i.getSerializableExtra("selectedAlbum");
				selectedAlbum.getSeachParam();

				final ProgressDialog progressDialog = ProgressDialogs.buildProgressHorizontalDialog(this, null,
						"사진을 불러 오는 중..");
				progressDialog.setCancelable(false);
				loadDialog = progressDialog;
				// The dialog is shown on task start, resized on each progress update and dismissed
				// before the list reaches the adapter; the null check covers results arriving
				// after unInit.
				globalConfig.getCrImgLoader().loadImageList(getApplicationContext(), selectedAlbum,
						new TaskListener() {

							@Override
							public void onProgressUpdate(int progress, int maxProgress, Object data) {
								progressDialog.setMax(maxProgress);
								progressDialog.setProgress(progress);

							}

							@Override
							public void onTaskComplete(Object result) {
								progressDialog.dismiss();

								ArrayList items = (ArrayList) result;
								if (adapter != null)
									adapter.setAdapter(items);

							}

							@Override
							public void onTaskStart() {
								progressDialog.show();
							}
						});

				source = ImageSourceLocation.INTERNAL_STORAGE;
				snsType = ShareService.NONE;

				break;
			case 101:
				source = ImageSourceLocation.KAKAOSTORY;
				snsType = ShareService.KAKAOSTORY;
				break;
			case 102:
				source = ImageSourceLocation.FACEBOOK;
				snsType = ShareService.FACEBOOK;
				break;
			case 103:
				source = ImageSourceLocation.INSTARGRAM;
				snsType = ShareService.INSTARGRAM;
				break;
			case 200:
				source = ImageSourceLocation.WEBALBUM;
				snsType = ShareService.WEB_ALBUM;
				break;

			// An unlisted code keeps the INTERNAL_STORAGE source and leaves snsType at its
			// previous value.
			default:
				break;

			}
			// The SNS manager is set up for every location, including the album case with NONE,
			// and is stored back on the book editor together with the chosen source.
			final SnsImageManager snsImageManager = bookControl.getSnsImageManager();

			snsImageManager.init(this, snsType);
			snsImageManager.setSnsType(snsType);
			snsImageManager.setFacebookLoginResultCallback(new FacebookCallback<LoginResult>() {

				@Override
				public void onCancel() {

				}

				@Override
				public void onError(FacebookException error) {

				}

				@Override
				public void onSuccess(LoginResult loginResult) {

				}
			});
			// Captures the type at request time, so the user-info callback loads Facebook images
			// only if Facebook was the source when the request was made.
			final ShareService currentType = snsType;

			FacebookApi.getUserInfo(new GraphRequest.GraphJSONObjectCallback() {

				@Override
				public void onCompleted(JSONObject userinfo, GraphResponse response) {
					if (currentType == ShareService.FACEBOOK) {
						snsImageManager.startImageLoad(new TaskListener() {

							@Override
							public void onProgressUpdate(int progress, int maxProgress, Object data) {

							}

							@Override
							public void onTaskComplete(Object result) {
								ApiResult snsImageResult = (ApiResult) result;
								viewImageList(snsImageResult.getData());

								// The data is shown even when the result code is negative, and the
								// error message then appears in a dialog on top.
								if (snsImageResult.getResultCode() < 0) {
									DialogHelper.resultDialog(Sbook2SubImageSelector2.this,
											snsImageResult.getMsg(), null).show();
								}
							}

							@Override
							public void onTaskStart() {

							}
						});
					}
				}
			});

			// Other SNS sources load straight away; NONE loads nothing here because the album path
			// already started its own load.
			if (snsType != ShareService.FACEBOOK && snsType != ShareService.NONE)
				snsImageManager.startImageLoad(new TaskListener() {

					@Override
					public void onProgressUpdate(int progress, int maxProgress, Object data) {

					}

					@Override
					public void onTaskComplete(Object result) {
						ApiResult snsImageResult = (ApiResult) result;
						viewImageList(snsImageResult.getData());

						if (snsImageResult.getResultCode() < 0) {
							DialogHelper.resultDialog(Sbook2SubImageSelector2.this,
									snsImageResult.getMsg(), null).show();
						}

					}

					@Override
					public void onTaskStart() {

					}
				});
			bookControl.setSnsImageManager(snsImageManager);

			bookControl.setImageSelectorSrcLocation(source);

			// Stored on the shared config as the last selected SNS type.
			globalConfig.setLastSelectSnsType(snsType);

		}
	}

	/**
	 * Requires the shared BookEditor to hold a selected frame; without one it shows a toast and
	 * finishes, leaving adapter null so the resume runnable stops.
	 */
	private void init() {
		globalConfig = ((GlobalConfig) getApplicationContext());
		bookControl = globalConfig.getBookControl();

		selectImageFrame =bookControl.getmSelectImageFrame();
		
		
		if (selectImageFrame ==null){
			Toast.makeText(this, "사용자가 선택한 사진틀 정보가 존재하지 않음 ", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		Intent intent = getIntent();
		frameWidth = intent.getFloatExtra("IMG_FRAME_W", 0);
		frameHeight = intent.getFloatExtra("IMG_FRAME_H", 0);
		adapter = new ImageAddController2(this, gridView, bookControl.getImgAddRemoveControl(), frameWidth,
				frameHeight);

	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_imageselector);
		final View prev = toolbar.findViewById(R.id.actionPrev);
		final View cancel = toolbar.findViewById(R.id.actionCancel);

		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the launching intent itself with the exit flag and RESULT_OK.
				Intent i = getIntent();
				i.putExtra(Sbook2SubImageSelector2.INTENT_KEY_IMAGE_SELECT_EXIT, true);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	/**
	 * Overload, not Object.equals: true when path matches the selected frame's image file name
	 * ignoring case, and false for a null path, frame or image.
	 */
	public boolean equals(String path) {
		if (path != null && selectImageFrame != null) {
			ImageElement2 image = selectImageFrame.getImage();
			if (image != null) {

				return path.equalsIgnoreCase(image.getFileName());
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to FacebookApi before the 5000 check, and only 5000 with
		// RESULT_OK adds the picked image path.
		FacebookApi.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 5000:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("selectImgPath");
				addImage(path);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		portrait = DisplayUtils.isDisplayPortraitMode(this);
		// The status bar is hidden only in landscape, recomputed on each configuration change.
		DisplayUtils.hideStatusBar(portrait ? false : true, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		portrait = DisplayUtils.isDisplayPortraitMode(this);
		setContentView(R.layout.activity_sbook2__grid_image_selector);

		gridView = (GridView) findViewById(R.id.gridview);
		
		DisplayUtils.hideStatusBar(portrait ? false : true, this);
		initToolbar();

	}

	@Override
	protected void onDestroy() {
		if (loadDialog != null) {
			loadDialog.dismiss();
			loadDialog = null;
		}
		unInit();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Posted to the grid view so the work runs on the main thread after onResume returns.
		gridView.post(new Runnable() {

			@Override
			public void run() {

				if (!initialized) {
					init();
					if (adapter == null) {
						return;
					}
				}

				loadImagesForLocation();
				if (!initialized) {
					initialized = true;
				}
			}
		});

		super.onResume();
	}

	/**
	 * Clears references so later callbacks find a null adapter and skip the update.
	 */
	public void unInit() {
		gridView = null;
		globalConfig = null;
		selectedAlbum = null;
		adapter = null;
		toolbar = null;
		bookControl = null;

	}

	
	/**
	 * Casts the task result to a raw ArrayList; the cast is unchecked, hence the suppression.
	 */
	@SuppressWarnings("unchecked")
	public void viewImageList(Object o) {

		ArrayList items = (ArrayList) o;

		if (adapter != null)
			adapter.setAdapter(items);

	}
}
