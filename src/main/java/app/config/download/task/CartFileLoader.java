/*
 * Loads a saved cart in two AsyncTask steps that share the outer fields. OpenCartFileTask reads
 * the cart-files URL and site id from the application's BookConfig, asks the server for the cart's
 * file list and stores the chosen file's URL in belrarelUrl. Only on status 0 does its
 * onPostExecute start BelrarelLoadTask, which downloads that URL and parses it into belrarelXml or
 * printXml. The background work of each step runs off the UI thread, while result handling, error
 * dialogs and retries run on it. Callers start with runOpenCartFileTask2 and read the getters once
 * the activity receives case 1002.
 */
package app.config.download.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.xml.XmlDocument;

import app.config.xml.JsonFormatException;
import app.config.xml.PrintXmlParser;
import app.config.xml.ResultXmlParser;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.error.CursorException;
import app.error.ThumbnailException;
import app.net.ApiClient;
import app.belrarel.parse.BelrarelParser;
import app.print.model.BookConfig;
import app.print.model.BookData;
import app.print.model.FileInfo;
import app.print.model.IdNamePair;
import app.print.model.ProductResponse;
import app.print.model.UploadConfig;
import app.print.model.WebResource;

import com.zentalin.ilark.activities.taskresults.TaskResultWithDataListener;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Opens a saved cart. It first fetches the cart's file list, then loads the belrarel or print XML
 * named there. Results are kept in fields read through the getters.
 */
public class CartFileLoader {

	/**
	 * Used for the error dialogs and for the parser's application context, and it gets the 1002
	 * success callback when it implements TaskResultWithDataListener.
	 */
	private Activity activity;
	/**
	 * Filled by each OpenCartFileTask constructor from the application's GlobalConfig, so a config
	 * loaded after this loader was built is still picked up.
	 */
	private BookConfig configXml;
	private XmlDocument printXml;
	private BookData belrarelXml;
	private OpenCartFileTask openCartTask;
	private BelrarelLoadTask belrarelLoadTask;
	private ApiClient webReader;
	/**
	 * Written by OpenCartFileTask and read by BelrarelLoadTask; it stays empty until a cart file
	 * has been found, and a file-load retry reuses the same value.
	 */
	private String belrarelUrl = "";
	private ResultXmlParser cartParser;

	public CartFileLoader(Activity activity) {
		this.activity = activity;
		this.cartParser = new ResultXmlParser();
		this.webReader = new ApiClient();
	}
	/**
	 * Cancels any running load before starting a new one; a cancelled AsyncTask never gets
	 * onPostExecute, so only the latest load reports back.
	 */
	private void loadBelrarel() {

		cancelBelrarelLoad();
		belrarelLoadTask = new BelrarelLoadTask();
		belrarelLoadTask.execute();
	}
	private void cancelBelrarelLoad() {
		if (belrarelLoadTask != null) {
			belrarelLoadTask.cancel(true);
			belrarelLoadTask = null;
		}

	}

	class OpenCartFileTask extends AsyncTask<Void, Void, Integer> {

		private String cartName;
		private AlertDialog.Builder dialogBuilder;
		private ProductResponse result;

		public OpenCartFileTask(Context context, String cartName) {

			this.cartName = cartName;
			dialogBuilder = new AlertDialog.Builder(context);

			dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			// The cast requires the application object to be a GlobalConfig; the outer configXml
			// is set here on the calling thread, before doInBackground reads it.
			GlobalConfig gv = (GlobalConfig) context.getApplicationContext();
			configXml = gv.getConfigXML30Obj();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(Void... params) {

			// Each missing piece of configuration has its own status: -250 no config, -254 no
			// storage, -224 no openCartFiles URL or address, -255 no site.
			if (configXml == null) {
				return -250;
			}
			UploadConfig ul = configXml.getStorage();
			if (ul == null) {
				return -254;
			}
			WebResource openCartFiles = ul.getUrls().get("openCartFiles");
			if (openCartFiles == null) {
				return -224;
			}
			String ocUrl = openCartFiles.getCdate();
			if (ocUrl == null) {
				return -224;
			}

			IdNamePair site = configXml.getSite();

			if (site == null) {
				return -255;
			}

			// A missing site id is not an error; null is then passed on as the site id.
			String siteId = null;
			if (site.getId() != null) {
				siteId = site.getId();
			}


			String xml = null;
			// Gives up with -1 once four calls have failed; an IOException is logged and the
			// call is repeated with no pause.
			int openCartTryCount = 0;
			while (xml == null) {
				try {
					xml = webReader.openCartFiles(ocUrl, cartName, siteId);
				} catch (IOException e) {
					e.printStackTrace();
				}

				openCartTryCount++;

				if (xml == null && openCartTryCount > 3) {
					return -1;
				}
			}

			ProductResponse response = cartParser.parse(xml);
			// Kept so the -500 dialog can show the server's response.
			result = response;
			// A non-zero server result code ends the task with -500, which onPostExecute turns
			// into a response error dialog instead of a retry dialog.
			if(response.getResCode() != 0){
				ErrorMessages.getResErrorMsg(response);
				return -500;
			}

			FileInfo cartFile = null;

			ArrayList<FileInfo> files = response.getFiles();
			if( files.size() >= 0 ){
				for (FileInfo file : files) {
					if( file == null) continue;
					
					String fUrl = file.getFileUrl();
					if( fUrl == null) continue;
					
					// Takes the first file whose URL contains belrarel.xml or print.xml, ignoring
					// case and surrounding spaces; if there is none, the result is -225.
					if (! ( fUrl.trim().toLowerCase().indexOf("belrarel.xml") == -1 
                            && fUrl.trim().toLowerCase().indexOf("print.xml") == -1 ) ) {
						cartFile = file;
						break;
					}
				}
			}else{

				return -501;
			}

			if (cartFile == null) {
				return -225;
			}

			String cBelrarelUrl = cartFile.getFileUrl();
			if (cBelrarelUrl != null) {
				belrarelUrl = cBelrarelUrl;
			}


			return 0;
		}

		@Override
		protected void onPostExecute(Integer staus) {
			super.onPostExecute(staus);
			Log.d("dev", "openCartFile taskStatus : " + staus);
			// Only 0 reaches this branch, since every failure status is negative; success chains
			// straight into the file load.
			if (staus > -1) {
				loadBelrarel();
			} else {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						// Retry restarts the whole open with the same cart name, going through
						// runOpenCartFileTask2 so the failed task reference is replaced.
						runOpenCartFileTask2(activity,
								cartName);
					}
				};

				android.app.AlertDialog.Builder ad;
				if (staus == -500) {
					ad = DialogHelper.resErrorDialog_closeBtn(activity, result,
							listener);

				} else {
					String error = ErrorMessages.getErrorMassage(staus);
					ad = DialogHelper.taskRetryDialog(activity, error, listener);

				}

				if (ad != null) {
					ad.show();
				}
			}

		}

	}
	/**
	 * Downloads belrarelUrl, decides the format from the content and parses it; on success the
	 * activity is told with case 1002.
	 */
	class BelrarelLoadTask extends AsyncTask<Void, Void, Integer> {

		private BelrarelParser belrarelParser;
		private PrintXmlParser printParser;
		private AlertDialog.Builder dialogBuilder;
		private ProductResponse result;

		public BelrarelLoadTask() {
			// Created on the calling thread in loadBelrarel, so each retry gets fresh parser
			// instances.
			belrarelParser = new BelrarelParser(activity.getApplicationContext());
			printParser = new PrintXmlParser();
			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			String xml = null;
			// Each of the first two reads is followed by a 500 ms pause; a third failed read
			// returns -1.
			int downloadCountLimit = 0;

			// A successful read also waits 500 ms before the loop ends; with three failed reads
			// there are two pauses, about one second, before -1.
			while (xml == null) {
				xml = webReader.readXML(belrarelUrl);

				downloadCountLimit++;
				if (xml == null && downloadCountLimit > 2) {
					return -1;
				}else{
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			if (xml == null) {
				return -244;

			}
			String firstLine = xml;

			// The whole document, not only its first line, is searched for "<belrarel"; anything
			// else is parsed as print XML.
			if (isBelrarelContent(firstLine)) {
				// Parser failures map to statuses: -202 cursor, -2 I/O, -244 XML syntax or a null
				// result, -247 thumbnail, -248 JSON.
				BookData belrarelData = null;
				try {
					belrarelData = belrarelParser.parse(xml);
				} catch (CursorException e) {
					e.printStackTrace();
					return -202;
				} catch (IOException e) {
					return -2;
				} catch (XmlPullParserException e) {
					return -244;
				} catch (ThumbnailException e) {
					e.printStackTrace();
					return -247;
				} catch (JsonFormatException e) {
					e.printStackTrace();
					return -248;
				}
				if (belrarelData == null) {
					return -244;
				}
				// Only the field for the detected format is set; the other keeps what it held
				// before, including a value from an earlier cart or a setter.
				belrarelXml = belrarelData;
			} else {
				XmlDocument prinXml = printParser.parser(xml);
				if (prinXml == null) {
					// A null print parse result is reported as -21000.
					return -21000;
				}
				printXml = prinXml;
			}

			return 0;
		}

		/**
		 * Matching ignores case, so <BELRAREL and <belrarel both count; null counts as no match.
		 */
		private boolean isBelrarelContent(String firstLine) {
			if (firstLine == null) {
				return false;
			}
			return firstLine.toLowerCase().indexOf("<belrarel") != -1;
		}

		@Override
		protected void onPostExecute(Integer taskStatus) {
			super.onPostExecute(taskStatus);

			Log.d("dev", "loadEditXML taskStatus : " + taskStatus);


			if (taskStatus > -1) {
				// An activity that does not implement TaskResultWithDataListener gets no signal;
				// the listener receives case 1002, status 0 and no data.
				if (activity instanceof TaskResultWithDataListener) {
					TaskResultWithDataListener mlistener = (TaskResultWithDataListener) activity;
					mlistener.resultTask(
							1002, 0,
							null);
				}
			} else {

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						// Retry repeats only the file load, with the same belrarelUrl.
						loadBelrarel();
					}
				};

				android.app.AlertDialog.Builder ad;

				if (taskStatus == -500) {
					ad = DialogHelper.resErrorDialog_closeBtn(activity, result,
							listener);

				} else {
					String err_msg = ErrorMessages.getErrorMassage(taskStatus);
					ad = DialogHelper.taskRetryDialog(activity, err_msg,
							listener);

				}
				ad.show();
			}

		}

	}

	/**
	 * Null until a belrarel document has been loaded or set.
	 */
	public BookData getmLoadBelrarelXMLObj() {
		return belrarelXml;
	}

	public XmlDocument getmLoadPrintXMLObj() {
		return printXml;
	}
	/**
	 * Cancelling the previous open first keeps a stale task from starting a file load for an older
	 * cart; the new task captures cartName and re-reads the BookConfig.
	 */
	public void runOpenCartFileTask2(Context context, String cartName) {
		stopOpenCartFileTask2();
		openCartTask = new OpenCartFileTask(context, cartName);
		openCartTask.execute();
	}
	/**
	 * Lets a caller replace or clear the loaded document directly; the next successful belrarel
	 * load overwrites it.
	 */
	public void setmLoadBelrarelXMLObj(BookData belrarelXml) {
		this.belrarelXml = belrarelXml;
	}

	public void setmLoadPrintXMLObj(XmlDocument printXml) {
		this.printXml = printXml;
	}

	/**
	 * Cancels only the list step; a BelrarelLoadTask that has already started keeps running.
	 */
	public void stopOpenCartFileTask2(){
		if (openCartTask != null) {
			openCartTask.cancel(true);
			openCartTask = null;
		}
	}

}
