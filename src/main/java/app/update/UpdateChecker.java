/*
 * Checks the installed app against a server-listed release and shows the dialog for the result.
 * runAppUpdateCheckTask cancels any earlier check and starts VersionCheckTask, which asks the
 * version server for a result XML, takes its CDATA as the address of an app list, fetches and
 * parses that list, and stores this package's entry in matchedApp. onPostExecute then runs on the
 * UI thread: failures offer a retry that restarts the check, a disabled check just notifies the
 * activity, and success ranks the version names with getUpdateLevel and shows the dialog for that
 * level.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.tasks.TaskResultListener;

import app.config.xml.ResultXmlParser;
import app.connection.ConnectionInfo;
import app.connection.ConnectionManager;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.net.ApiClient;
import app.print.model.ProductResponse;

import java.io.IOException;
import java.util.Arrays;

public class UpdateChecker
{
	/**
	 * Supplies package info, strings and dialogs, and gets the continue signal when it implements
	 * TaskResultListener.
	 */
	private Activity activity;
	/**
	 * Written by the background task; read by getUpdateLevel and the market button.
	 */
	private AppInfo matchedApp;
	private ApiClient versionService;
	private VersionCheckTask checkTask;

	private AppList appList;
	private String xmlContent;

	public UpdateChecker(Activity activity)
	{
		this.activity = activity;
		this.versionService = new ApiClient(false);
	}

	/**
	 * Sends taskResult(110, 0) only when the activity implements TaskResultListener; otherwise
	 * nothing happens and no dialog follows.
	 */
	private void notifyTaskResult()
	{
		if (activity instanceof TaskResultListener)
			((TaskResultListener) activity).taskResult(110, 0);
	}

	/**
	 * Level 0 lets startup continue. Level 1 offers the update or passes on to startup; level 2
	 * offers only the update. A negative level shows an error that finishes the activity.
	 */
	private void showUpdateResultDialog(int level)
	{
		OnClickListener onMarket = new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String url = matchedApp.getMarket();
				// With a market URL, the activity is finished before the market intent is started.
				if (url != null) {
					activity.finish();
					goMarket(url);
				}
			}
		};
		OnClickListener onPass = new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				notifyTaskResult();
			}
		};
		OnClickListener onClose = new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (activity != null)
					activity.finish();
			}
		};
		AlertDialog.Builder builder = null;
		if (level == 0)
		{
			notifyTaskResult();
		}
		else if (level > 0)
		{
			// Level 1 gets market and pass buttons; any higher level gets only the market button.
			String message = activity.getString(level == 1 ? R.string.update_uptional : R.string.update_required);
			builder = level == 1 ? DialogHelper.resultDialog(activity, message, onMarket, onPass)
					: DialogHelper.resultDialog(activity, message, onMarket);
			if (!activity.isFinishing())
				builder.show();
		}
		else
		{
			String message = activity.getString(R.string.update_error);
			builder = new AlertDialog.Builder(activity);
			builder.setCancelable(false);
			builder.setMessage("오류");
			builder.setMessage(message);
			builder.setPositiveButton("확인", onClose);
			if (!activity.isFinishing())
				builder.show();
		}
	}

	/**
	 * 설치된 버전명과 새 버전명을 자리별 int형으로 비교한다. 0 : 업데이트 불필요, 1 : 선택 업데이트, 2 : 필수 업데이트, -1 : 오류
	 * 
	 * @param app
	 * @return 업데이트 레벨
	 */
	public int getUpdateLevel(AppInfo app)
	{
		try
		{
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			String currentVer = pi.versionName;
			String newVer = app.getVer();

			// A null version name on either side gives -1.
			if (currentVer != null && newVer != null) {
				int[] current = new int[4];
				int[] newVers = new int[4];
				
				// split takes a regex, so the dot is escaped; 3.1.3 yields three parts and gives
				// -1, while parts past the fourth are ignored.
				String[] currentVers = currentVer.split("\\.");
				String[] newVersions = newVer.split("\\.");
				
				if (currentVers.length < 4) {
					return -1;
				}
				
				if (newVersions.length < 4) {
					return -1;
				}
				Log.d("dev", "currentVer : " + Arrays.toString(currentVers) + "/ newVer : " + Arrays.toString(newVersions));
				
				for (int i = 0; i < current.length; i++) {
					try {
						// Any non-numeric part, such as 0-beta, turns the whole comparison into
						// -1.
						current[i] = Integer.parseInt(currentVers[i]);
					} catch (NumberFormatException n) {
						n.printStackTrace();
						return -1;
					}
				}
				
				for (int i = 0; i < newVers.length; i++) {
					try {
						newVers[i] = Integer.parseInt(newVersions[i]);
					} catch (NumberFormatException n) {
						n.printStackTrace();
						return -1;
					}
				}
				
				//3.1.3.0 < 3.1.3.1
				//3.1.2.0 < 3.1.3.0
				for (int i = 0; i < newVers.length; i++) {
					if(newVers[i] > current[i]) {
						if(i < 3) {
							//high update
							return 2;
						} else {
							//optional update
							return 1;
						}
					} else if(newVers[i] == current[i]) {
						continue;
					} else {
						// A smaller part means the installed version is ahead, so the level is 0.
						break;
					}
				}
				return 0; //업데이트 할 필요 없음.
			} else {
				return -1;
			}
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	

	// Google Market 접근 (설치된 어플리케이션 사용)
	public void goMarket(String url)
	{
		// Hands the URL to the activity that handles ACTION_VIEW for it, such as a store app for a
		// market address.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	/**
	 * True only when the listed verCode is strictly greater than the installed versionCode; a
	 * missing verCode (0) or a failed lookup gives false.
	 */
	public boolean isNewVersion(AppInfo app)
	{
		try
		{
			PackageManager m = activity.getPackageManager();
			PackageInfo p = m.getPackageInfo(activity.getPackageName(), 0);
			int currentVer = p.versionCode;
			int newVer = app.getVerCode();
			if (newVer > currentVer)
			{
				return true;
			}
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * App 업데이트를 확인 차례로 진행하면서, 각각의 마지막 에러사항까지 체크 해당 내용이 성공했을 경우는 성공 모듈로 변경
	 */
	public void runAppUpdateCheckTask()
	{
		// With the earlier task cancelled and replaced, checkTask always refers to the latest run;
		// retry buttons come back here.
		stopAppUpdateCheckTask();
		checkTask = new VersionCheckTask();
		checkTask.execute();
	}
	
	
	/**
	 * Same level scheme as the result dialog, but with the market address passed in, so matchedApp
	 * is not needed; levels outside 0 to 2 show the error dialog.
	 */
	public void showVersionUpdateDialog(int level, final String aLinkUrl){
		OnClickListener onMarket = new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(aLinkUrl != null){
					String url = aLinkUrl;
					goMarket(url);	
				}
			}
		};
		OnClickListener onPass = new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				notifyTaskResult();
			}
		};
		
		AlertDialog.Builder builder = null;
		
		if (level == 0)
		{
			notifyTaskResult();
		}
		else if (level == 1)
		{
			String message = activity.getString(R.string.update_uptional);
			builder = DialogHelper.resultDialog(activity, message, onMarket, onPass);
			
			if(activity == null || activity.isFinishing())
				return;
				
			builder.show();
		}
		else if (level == 2)
		{
			String message = activity.getString(R.string.update_required);
			builder = DialogHelper.resultDialog(activity, message, onMarket);
			
			if(activity == null || activity.isFinishing()){
				return;
			}
			builder.show();				
		}
		else
		{
			OnClickListener onClose = new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (activity != null)
						activity.finish();
				}
			};
			String message = activity.getString(R.string.update_error);
			builder = new AlertDialog.Builder(activity);
			builder.setCancelable(false);
			builder.setMessage("오류");
			builder.setMessage(message);
			builder.setPositiveButton("확인", onClose);
			if(activity == null || activity.isFinishing()){
				return;
			}
			builder.show();
		}
	}

	public void stopAppUpdateCheckTask()
	{
		if (checkTask != null)
		{
			checkTask.cancel(true);
			checkTask = null;
			return;
		}
	}

	

	// app version check task
	public class VersionCheckTask extends AsyncTask<Void, Void, Integer>
	{
		private ProductResponse response;

		@Override
		protected Integer doInBackground(Void... params)
		{
			ConnectionInfo conInfo = ConnectionManager.getmConnectionInfo();
			// With connection info present and version checking off, returns 1 without any network
			// call, so the activity is just told to continue.
			if (conInfo != null && !conInfo.ismVersionCheck())
				return 1;
			String packageName = activity.getPackageName();
			String resultMessage = null;
			try
			{
				resultMessage = versionService.mobileVersionXML(ConnectionManager.getmConnectionInfo()
								.getmVersionServerUrl(), packageName);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// Each negative code marks the failing step: -1 no reply or fetch failure, -217
			// unreadable result, -500 nonzero result code or no CDATA, -700 unparsable list, -701
			// no entry for this package.
			if (resultMessage == null)
				return -1;

			response = new ResultXmlParser().parse(resultMessage);
			if (response == null)
				return -217;
			if (response.getResCode() != 0)
				return -500;
			String docUrl = response.getCdata();
			if (docUrl == null)
				return -500;

			try
			{
				if (docUrl.indexOf(".xml") != -1)
					xmlContent = versionService.read(docUrl, "utf-8");
				else
					xmlContent = versionService.get(docUrl);
			}
			catch (IOException e)
			{
				return -1;
			}
			appList = AppListParser.parser(xmlContent);
			if (appList == null)
				return -700;
			matchedApp = AppLookup.findAppObj(activity.getPackageName(), appList);
			if(matchedApp == null)
				return -701;
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// Every negative code offers a retry that reruns the whole check; -500 draws its
			// message from the server response, the others from the code.
			if (result < 0)
			{
				OnClickListener onOk = new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						runAppUpdateCheckTask();
					}
				};
				AlertDialog.Builder builder = null;
				if (result == -500)
					builder = DialogHelper.resErrorDialog_closeBtn(activity, response, onOk);
				else
				{
					String message = ErrorMessages.getErrorMassage(result);
					builder = DialogHelper.taskRetryDialog(activity, message, onOk);
				}
				if (!activity.isFinishing())
					builder.show();
			}
			else if (result == 1)
			{
				notifyTaskResult();
			}
			else
			{
				// Result 0 means matchedApp was found, so its ver is ranked against the installed
				// versionName.
				int level = getUpdateLevel(matchedApp);
				showUpdateResultDialog(level);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
}
