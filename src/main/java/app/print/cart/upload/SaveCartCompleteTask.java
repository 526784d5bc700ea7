/*
 * Sends the save-cart-complete request for a cart and parses the server's XML reply. On success it
 * starts a SaveCartTask with the same config, params and cart info; on failure it shows a retry
 * dialog. doInBackground returns the code onPostExecute branches on: 0 for success, -4 when no
 * reply was fetched, -215 when the reply did not parse, and -500 when the server's result code was
 * non-zero. Retry goes back through the caller, which is cast to SaveUpdateTask.
 */
package app.print.cart.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.CartParams;
import com.zentalin.ilark.bean.GlobalConfig;

import app.constants.AppSettings;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.net.ApiClient;
import app.print.upload.task.SaveCartTask;
import app.print.upload.task.SaveUpdateTask;
import app.util.FileDownloader;
import app.config.xml.ResultXmlParser;
import app.print.model.ProductResponse;

import java.io.IOException;
import java.util.HashMap;

public class SaveCartCompleteTask extends AsyncTask< Void , Void, Integer>{
	
	private ApiClient client;
	
	private GlobalConfig config;
	
	private HashMap<String, String[]> params;
	
	private CartParams cartInfo;
	
	private String errorDetail =  "";
	
	private ResultXmlParser parser ;
	
	private ProductResponse response;
	
	private AsyncTask caller;
	
	private Context context;
	
	private ProgressDialog dialog;
	
	private AlertDialog.Builder dialogBuilder;
	
	private SaveCartTask nextTask;
	
	public static final String fileName = "_preview.jpg";
	
	public static final int fileNameStartNum = 1001 ;
	
	
	public SaveCartCompleteTask (AsyncTask caller
									, GlobalConfig config
									, Context context
									, HashMap<String, String[]> params 
									, CartParams cartInfo ){
		
		this.parser = new ResultXmlParser();
		
		this.caller = caller;
		
		this.config = config;
		
		this.params = params;
		
		this.cartInfo = cartInfo;
		
		this.client = new ApiClient();
		
		new FileDownloader();
		
		AppSettings.getInstance( context);
		
		this.context = context;
		
		this.dialog = new ProgressDialog(context);
		
		this.dialog.setCancelable(false);
		
		this.dialogBuilder = new AlertDialog.Builder( this.context   );
		
		this.dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		this.dialog.setTitle(context.getString(R.string.saveing));
		
		this.dialog.show();
		
	}
	
	@Override
	protected Integer doInBackground(Void... params){
		

		String responseXml = null;
		
		int tryCount = 0;
		
		// up to three attempts; only an IOException triggers a retry
		while( tryCount < 3 ){
			
			try {
				
				// Trace: tryCount starts at 0. The first two failures raise it to 1 and 2 and
				// retry after 300 ms, and the third raises it to 3 and returns -4. A call that
				// returns without an exception leaves through break, even if its result is null.
				responseXml = this.client.saveCartComplete(
						cartInfo.getSaveCartCompleteUrl(), cartInfo.getSid(), cartInfo.getUserKey(), cartInfo.getUserId(), cartInfo.getUserNum(), cartInfo.getSiteId() );
			
			} catch (IOException e) {
				
				e.printStackTrace();
				
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				if( ++tryCount > 2 ){
					return -4;	
				}
				
				continue;
				
			}
			
			break;
			
		}
		
		// Covers a call that returned null without throwing.
		if( responseXml == null ){ return -4; }
	
		ProductResponse response = this.parser.parse(responseXml);

		this.response = response;
		
		int status = 0;
		
		if( this.response == null ){
			
			status = -215;
			
			// The raw reply is kept so the error message can show what the server sent.
			if( responseXml != null ){
				
				this.errorDetail = "\n"+responseXml;
			
			}
		
		}else{

			if( response.getResCode() != 0 ) {

				status = -500;
			
			}
			
		}
			
		return status;
		
	}
	
	@Override
	protected void onPostExecute(Integer taskResCode ) {
		super.onPostExecute(taskResCode);
	
		this.dialog.dismiss();
		
		if( taskResCode > -1  ){

			runNextTask();

		}else{
			
			DialogInterface.OnClickListener retryBtnListener = new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The caller must be a SaveUpdateTask, or the cast throws when the button is
					// pressed.
					if( caller  != null ){
					
						((SaveUpdateTask) caller).runNextTask();
					
					}
					
				}
			};
			
			AlertDialog.Builder dialog;
			
			if( taskResCode == -500 ){
				
				// -500 builds the dialog from the parsed response. Other codes get their text from
				// ErrorMessages with errorDetail appended, which holds the raw XML only for -215
				// and is empty otherwise.
				dialog = DialogHelper.resErrorDialog(context, response, retryBtnListener);
			
			}else{
			
				String errorMassage = ErrorMessages.getErrorMassage(taskResCode , this.errorDetail );
				
				dialog = DialogHelper.taskRetryDialog_addCancelBtn(context, errorMassage, retryBtnListener);
			}
			
			dialog.show();
		
		}
		
	}
	
	
	public void runNextTask(){
		
		// A SaveCartTask still held from an earlier run is cancelled without interrupting its
		// thread, then replaced; this task becomes the new one's caller.
		if( this.nextTask != null ){
			
			this.nextTask.cancel(false);
		
		}
		
		this.nextTask = new SaveCartTask(this
				,  config
				,  context
				,  params 
				,  cartInfo );
		
		this.nextTask.execute(new Void[0]);
	
	}
	
}
