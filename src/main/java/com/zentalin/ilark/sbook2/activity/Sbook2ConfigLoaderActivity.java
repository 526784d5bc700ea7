/*
 * Loads the app configuration and then opens the matching photo-book editor, acting as the
 * listener for each asynchronous step. onCreate calls start, which passes the config URL to
 * ConfigDownloader with this activity as listener. resultTask then reacts by job id: 1000 opens
 * the cart, or jumps straight to 1002 for new work, and 1002 starts the session task and an
 * EditorStarter chosen by the editor-type flags. Resource download results arrive through
 * belrarelResourceDonwloadTaskListener, and a successful job 1 moves on to the album selector. The
 * inner starter classes share the outer fields, which unInit clears.
 */
package com.zentalin.ilark.sbook2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.taskresults.TaskResultWithDataListener;
import com.zentalin.ilark.bean.GlobalConfig;

import app.connection.ConnectionManager;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.config.download.ConfigDownloader;
import app.config.download.task.CartFileLoader;
import app.config.download.task.ResourceDownloadListener;
import app.book.edit.BookEditor;
import app.book.edit.FancyEditor;
import app.book.edit.TemplateEditor;
import app.print.model.BookData;
import app.net.SessionMaintainer;
import app.util.DisplayUtils;

public class Sbook2ConfigLoaderActivity extends AppCompatActivity implements TaskResultWithDataListener, ResourceDownloadListener {

	/**
	 * Application object cast to GlobalConfig; unInit sets it to null, and resultTask checks that
	 * to ignore results arriving after destruction.
	 */
	private GlobalConfig config;
	private CartFileLoader belrarelLoader;
	private BookEditor editor;
	/**
	 * Copied from config in onCreate; when true no saved cart is loaded and every editor is built
	 * without BookData.
	 */
	private boolean newWork = false;
	private boolean startedWithTheme = false;

	/**
	 * Applies the page chosen in ThemeSelectActivity and only then builds the edit structure; does
	 * nothing if no editor exists yet.
	 */
	private void applyPageId(String pageId) {
		if (editor != null) {
			editor.setPageId(pageId);
			editor.runEditStructureBuilder();
		}
	}

	/**
	 * New work has no saved cart, so it goes straight to the 1002 step; otherwise belrarelLoader
	 * loads the cart file named by the URL-scheme storage id.
	 */
	private void openCart() {
		if (newWork) {
			resultTask(1002, 0, null);
		} else {

			final String storageId = config.getUrlSchemeParamObj().getStorageId();
			belrarelLoader.runOpenCartFileTask2(this, storageId);
		}

	}

	public void goThemeSelectActivity() {
		Intent i = new Intent(this, ThemeSelectActivity.class);
		startActivityForResult(i, 5600);
	}

	/**
	 * Both branches open Sbook2AlbumSelectorActivity, and existing work adds the goNextActivity
	 * flag; finish closes this loader so Back does not return to it.
	 */
	public void nextActivity() {
		Intent i;
		if (newWork) {
			i = new Intent(this, Sbook2AlbumSelectorActivity.class);
		} else {
			i = new Intent(this, Sbook2AlbumSelectorActivity.class);
			i.putExtra("goNextActivity", true);
		}

		startActivity(i);

		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 5600 is the request code used by goThemeSelectActivity; a cancelled theme selection
		// leaves no page to build, so the loader closes.
		case 5600:
			if (resultCode == RESULT_OK) {
				String pageId = data.getStringExtra("PAGE_ID");
				applyPageId(pageId);
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!BookEditor.EditOptions.screenOrientation) {
			DisplayUtils.setScreenOrientation(this, false);
		}
		super.onCreate(savedInstanceState);
		config = (GlobalConfig) getApplicationContext();
		setContentView(R.layout.activity_sbook2_config_down);

		newWork = config.isNewwork();
		belrarelLoader = new CartFileLoader(this);
		start();
	}

	@Override
	protected void onDestroy() {
		unInit();
		super.onDestroy();
	}

	@Override
	public void belrarelResourceDonwloadTaskListener(int jobId, int result, Object object) {

		DialogInterface.OnClickListener listener = null;
		String errorMsg = null;
		// job 0: edit data resources, job 1: default theme resources; result 0 means success
		if (jobId == 0) {
			if (result == 0) {
				if (editor != null)
					editor.runDefaultThemeResDownload();
				return;
			} else {
				errorMsg = ErrorMessages.getErrorMassage(result);
				listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editor != null)
							editor.downloadEditDataResource(newWork);

					}
				};
			}

		} else if (jobId == 1) {
			if (result == 0) {
				nextActivity();
				return;
			} else {
				errorMsg = ErrorMessages.getErrorMassage(result);
				listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editor != null)
							editor.runDefaultThemeResDownload();

					}
				};
			}

		} else {
			// Unknown job ids are ignored without showing a dialog.
			return;
		}
		DialogHelper.taskRetryDialog(this, errorMsg, listener).show();

	}

	@Override
	public void resultTask(int jobId, int result, Object object) {

		// config is null only after unInit, so task results arriving after onDestroy are dropped.
		if (config == null) {
			return;
		}
		switch (jobId) {
		case 1000:
			openCart();
			break;
		case 1002:

			SessionMaintainer.startSessionMainTainTask(config.getConfigXML30Obj(), this,
					ConnectionManager.getmConnectionInfo().getmUrl());

			BookData belrarelXMLObj = null;
			// For new work belrarelXMLObj stays null, so the chosen starter creates its editor
			// without saved BookData.
			if (!newWork) {
				belrarelXMLObj = belrarelLoader.getmLoadBelrarelXMLObj();
			}
			EditorStarter starter = null;
			// Flags are checked in this order and the first true one wins; if none is set, a toast
			// is shown and the activity closes.
			if (config.isBookEditor()) {
				starter = new BookEditorStarter(belrarelXMLObj);
			} else if (config.isMultiFancyEditor()) {
				starter = new MultiFancyEditorStarter(belrarelXMLObj);
			} else if (config.isIDPhotoEditor()) {
				starter = new IdPhotoEditorStarter(belrarelXMLObj);
			}

			if (starter != null) {
				starter.start();
			} else {
				Toast.makeText(this, "지원하지 않는 편집기", Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		}

	}

	public void start() {
		ConfigDownloader.runConfigDownloader(config.getConfigXMLUrl(), config, this);
	}

	public void unInit() {
		config = null;
		belrarelLoader = null;
		editor = null;
	}

	/**
	 * Each implementation assigns the outer editor field and starts building its structure; the
	 * book editor may defer this until a theme is chosen.
	 */
	interface EditorStarter {
		void start();

	}

	class IdPhotoEditorStarter implements EditorStarter {

		private BookData bookData;

		public IdPhotoEditorStarter(BookData belrarelXMLObj) {
			this.bookData = belrarelXMLObj;
		}

		@Override
		public void start() {
			editor = new TemplateEditor(Sbook2ConfigLoaderActivity.this, config.getEditorNum(), newWork,
					config.getConfigXML30Obj(), config.getThemeXMLObj(), bookData);

			editor.runEditStructureBuilder();

		}

	}

	class MultiFancyEditorStarter implements EditorStarter {

		private BookData bookData;

		public MultiFancyEditorStarter(BookData belrarelXMLObj) {
			this.bookData = belrarelXMLObj;
		}

		@Override
		public void start() {
			editor = new FancyEditor(Sbook2ConfigLoaderActivity.this, config.getEditorNum(), newWork,
					config.getConfigXML30Obj(), config.getThemeXMLObj(), bookData);

			editor.runEditStructureBuilder();

		}

	}

	class BookEditorStarter implements EditorStarter {

		private BookData bookData;

		public BookEditorStarter(BookData belrarelXMLObj) {
			this.bookData = belrarelXMLObj;
		}

		@Override
		public void start() {
			// New work that must start with a theme gets an editor without BookData and waits for
			// the 5600 result to set the page id before building; otherwise the structure is built
			// at once.
			if ((newWork && config.getUrlSchemeParamObj().isStartWithSelectTheme()) || (newWork && startedWithTheme)) {

				editor = new BookEditor(Sbook2ConfigLoaderActivity.this, config.getEditorNum(), newWork,
						config.getConfigXML30Obj(), config.getThemeXMLObj(), null);

				goThemeSelectActivity();

			} else {
				editor = new BookEditor(Sbook2ConfigLoaderActivity.this, config.getEditorNum(), newWork,
						config.getConfigXML30Obj(), config.getThemeXMLObj(), bookData);

				editor.runEditStructureBuilder();

			}

		}

	}

}
