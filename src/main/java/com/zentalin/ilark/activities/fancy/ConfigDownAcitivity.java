package com.zentalin.ilark.activities.fancy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.tasks.OpenCartFileRunner;
import com.zentalin.ilark.activities.taskresults.TaskResultWithDataListener;
import com.zentalin.ilark.activities.tasks.ThemeDownloadTask;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.Sbook2AlbumSelectorActivity;

import app.util.ConfigTaskManager;

/**
 * 설정 XML 을 내려받은 뒤 앨범 선택 화면으로 이동하는 splash activity.
 */
public class ConfigDownAcitivity extends Activity implements ThemeDownloadTask, OpenCartFileRunner, TaskResultWithDataListener {
	
	/**
	 * The application context, cast in onCreate. It must be a GlobalConfig.
	 */
	private GlobalConfig app;


	/**
	 * finish() removes this splash screen, so going back from the album selector does not return
	 * here.
	 */
	public void nextActivity() {
			startActivity(new Intent(this, Sbook2AlbumSelectorActivity.class));
			finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GlobalConfig) this.getApplicationContext();
		setContentView(R.layout.activity_configdown);
		// Without a config URL there is nothing to download, so the screen closes at once.
		if(app.getConfigXMLUrl()!=null){
			runConfigThemeDownload(app.getConfigXMLUrl());
			
		} else {
			Toast.makeText(this, "Config를 불러오지 못하였습니다.", Toast.LENGTH_LONG).show();
			finish();//현재 액티비티를 종료
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**XML Thread 진행하기**/
	@Override
	public void runConfigThemeDownload(String url) {
		if(url == null)
			return;
		ConfigTaskManager.runConfigThemeXMLDownload(url, app, this);
	}
	
	@Override
	public void runOpenCartFileTask(){
		String dir = app.getUrlSchemeParamObj().getStorageId();
		ConfigTaskManager.runOpenCartFileTask(this, app.getConfigXML30Obj(), app, dir);
	}
	
	/** The config is downloaded (1000): the print editor is set up, then the album screen opens. */
	@Override
	public void resultTask(int seq, int resultCode, Object taskResultInstance) {
		if (app.initPrintEditControl(this))
			taskResult(104);
	}

	/** 작업 결과 코드가 104 또는 105 이면 다음 화면으로 이동.
	 * @param flag : 작업 결과 코드
	 * */
	public void taskResult(int flag) {
		// Only result codes 104 and 105 move on. Any other code leaves this screen open.
		app.isNewwork();
		switch (flag) {
			case 104:
				nextActivity();
				break;
			case 105:
				nextActivity();
				break;
		}
	}

}
