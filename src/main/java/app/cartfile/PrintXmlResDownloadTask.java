/*
 * Downloads the resources listed by a parsed print XML document into local storage while a
 * non-cancellable horizontal progress dialog counts files, then hands the document to
 * PrintsSelectListActivity. doInBackground records its outcome in status instead of returning it,
 * and onPostExecute reads that field. 0 leads on, and any negative value shows a retry dialog that
 * restarts the download through the activity.
 */
package app.cartfile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.printseditor.PrintsSelectListActivity;
import com.zentalin.ilark.bean.xml.XmlDocument;

import app.constants.AppSettings;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.download.DownloadEntry;
import app.net.ApiClient;
import app.util.FileDownloader;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class PrintXmlResDownloadTask extends AsyncTask< Void , Integer, Void>{
	
	private Context context;
	
	private XmlDocument printXml;
	
	private ProgressDialog progressDialog;
	
	private AppSettings storage;
	
	private FileDownloader downloader;
	
	private int status;
	
	public PrintXmlResDownloadTask(Context context , XmlDocument printXml){
	
		new ApiClient();
		
		this.downloader = new FileDownloader();
		
		this.status = 0;
		
		this.context = context;
		
		this.printXml = printXml;
		
		this.storage = AppSettings.getInstance(context);
		
		this.progressDialog = new ProgressDialog( this.context );
		
		this.progressDialog.setMessage(context.getResources().getString(R.string.down_resource));
		
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		this.progressDialog.setCancelable(false);
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		this.progressDialog.show();
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// A null document sets status -1 before anything is deleted or downloaded.
		if( this.printXml == null ){	this.status = -1;	return null;	}
		
		// The temp folders are cleared on every run, retries included, before the new list is
		// built.
		AppSettings.removeFiles(this.storage.getAbsolute_dir_temp());
		
		AppSettings.removeFiles(this.storage.getAbsolute_dir_temp_thumb());
		
		// A null list gives status -8; an empty list is not an error and goes straight to the
		// success path with nothing downloaded.
		ArrayList< DownloadEntry> _list =  printXml
				.buildDownloadList(storage);
		
		if( _list == null ){
			
			this.status = -8;
			
			return null;
			
		}
		
		int totalCount = _list.size();	
		
		this.progressDialog.setMax(totalCount);
		
		int downCount = 0;
		
		try {
			
			if( _list.size() > 0 ){
				
				// Entries without a URL are skipped and not counted. With 10 entries of which 2
				// lack a URL, the bar stops at 8 of 10.
				for( DownloadEntry _down : _list ){
				
					if(  _down.getUrl() == null ){ continue; }
					
					URL url = new URL(_down.getUrl() );
					
					this.downloader.write( url, _down.getLocalPath() , _down.getFileName() );
				
					publishProgress(++downCount, totalCount );
							
				}
			}
		
		} catch (IOException e) {
			e.printStackTrace();
			
			// The first IOException, a malformed URL included, stops the loop, so later files are
			// not fetched and status becomes -5.
			this.status = -5;
			
		}
		
		return null;
		
	}
	
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		// Only the first published value, the running count, moves the bar; the total was already
		// set as its maximum.
		this.progressDialog.setProgress(values[0]);
	
	}
	

	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		this.progressDialog.dismiss();
		
		Log.d("dev", "printXML Res Down task." +this.status );
		
		if( this.status > -1 ){
			
			Log.d("dev", "printXML RES Download." );
		
			// On success nothing further happens unless the context is a PrintsSelectListActivity.
			if( this.context instanceof PrintsSelectListActivity ){
				
				((PrintsSelectListActivity)context).init( false ,this.printXml);
			}
			
			
		}else{
			
			String errorMassage = ErrorMessages.getErrorMassage(this.status );
			
			DialogInterface.OnClickListener btnRetry = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					if( PrintXmlResDownloadTask.this.context instanceof PrintsSelectListActivity ){
						
						((PrintsSelectListActivity)context).runPrintXMLResDownload( PrintXmlResDownloadTask.this.printXml );
						
					}
				
				}
			};
			
			AlertDialog.Builder dialog = DialogHelper.taskRetryDialog(this.context, errorMassage, btnRetry);
			
			dialog.show();
			
		}	
		
	}
	
}
