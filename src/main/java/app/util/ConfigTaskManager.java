/*
 * Holds one static reference per kind of background job, across four kinds. Starting a job cancels
 * and drops the previous one of that kind before creating and starting the new one, so only the
 * newest is tracked. The session keeper is stopped with a stop flag and an interrupt rather than a
 * cancel.
 */
package app.util;

import android.content.Context;

import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.xml.XmlDocument;

import app.config.download.task.ConfigDownloadTask;
import app.config2.SessionKeeper;
import app.cartfile.OpenCartFileTask;
import app.cartfile.PrintXmlResDownloadTask;
import app.print.model.BookConfig;

public class ConfigTaskManager {
	private static OpenCartFileTask openCartTask;
	private static ConfigDownloadTask themeXmlTask;
	private static SessionKeeper sessionTask;
	private static PrintXmlResDownloadTask printXmlTask;
	
	
	public ConfigTaskManager() {
		super();
	}

	public static void runConfigThemeXMLDownload(String url,GlobalConfig path,Context context){
		// Clearing the field first means a constructor that throws leaves no reference to the
		// cancelled task.
		if(themeXmlTask != null){
			themeXmlTask.cancel(true);
			themeXmlTask = null;
		}
		themeXmlTask = new ConfigDownloadTask(context,path);
		themeXmlTask.execute(new String[]{url});
	}

	public static void runOpenCartFileTask(Context context,BookConfig printXml,GlobalConfig config,String dtKey){
		if(openCartTask!=null){
			openCartTask.cancel(true);
			openCartTask = null;
		}
		openCartTask = new OpenCartFileTask(printXml,dtKey,config,context);
		openCartTask.execute(new Void[]{});
	}

	public static void runPrintXMLResDownloader(Context context,XmlDocument printXml){
		if(printXmlTask !=null){
			printXmlTask.cancel(true);
			printXmlTask = null;
		}
		printXmlTask = new PrintXmlResDownloadTask(context,printXml);
		printXmlTask.execute(new Void[]{});
	}

	public static void runSessionMaintainTask(Context context,String logoutUrl , String cookie, int sleepTime){
		stopSessionMaintainTask();

		sessionTask = new SessionKeeper(context,logoutUrl,cookie,sleepTime);
		sessionTask.start();
	}

	/**
	 * Does nothing when no keeper is held; otherwise it sets the stop flag, interrupts the thread
	 * and forgets it.
	 */
	public static void stopSessionMaintainTask(){
		if(sessionTask != null){
			sessionTask.setmStop(true);
			sessionTask.interrupt();
			sessionTask = null;
		}
	}
}
