/*
 * Sends the save-cart startup request built from the cart info and parses the XML reply. For the
 * prints editors only, it then starts a SaveUpdateTask with this task as its caller.
 * doInBackground returns the code onPostExecute branches on: -208 without a config, -4 when no
 * reply was fetched, -214 for an unparsable reply, -500 for a non-zero server result code, and 0
 * otherwise. A failure shows a retry dialog whose button calls runNextTask on the CartUploadTask
 * passed in as caller.
 */
package app.print.cart.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.CartParams;
import com.zentalin.ilark.bean.GlobalConfig;

import app.constants.AppSettings;
import app.constants.EditorTypes;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.net.ApiClient;
import app.print.upload.task.SaveUpdateTask;
import app.util.FileDownloader;
import app.config.xml.ResultXmlParser;
import app.print.model.ProductResponse;

import java.io.IOException;
import java.util.HashMap;

public class SaveCartStartupTask extends AsyncTask< Void , Void, Integer>{
	
	private ApiClient client;
	
	private GlobalConfig config;
	
	private HashMap<String, String[]> params;
	
	private CartParams cartInfo;
	
	private ResultXmlParser parser ;
	
	private String errorDetail =  "";
	
	private ProductResponse response;
	
	private CartUploadTask caller;
	
	private Context context;
	
	private ProgressDialog dialog;
	
	private AlertDialog.Builder dialogBuilder;
	
	private SaveUpdateTask nextTask;
	
	public static final String fileName = "_preview.jpg";
	
	public static final int fileNameStartNum = 1001 ;
	
	
	public SaveCartStartupTask ( CartUploadTask caller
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
		
		AppSettings.getInstance( context );
		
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
		
	String saving = context.getString(R.string.saveing);
		
		this.dialog.setMessage(saving);
		
		this.dialog.show();
		
	}
	
	@Override
	protected Integer doInBackground(Void... params){
		

		// With a null config no request is sent and -208 is returned.
		int status =-208;
		
		if( config == null){
			
			status = -208;
			
		}else{
		
			ProductResponse response ;	
			
			String responseXml = null;
			
			int tryCount = 0;
			
			// up to three attempts; only an IOException triggers a retry
			while( tryCount < 3  ){
				
				try {
					
					// Three IOExceptions in a row return -4 after the third (tryCount 1, 2, then 3
					// > 2), each preceded by a 300 ms wait. A call that returns normally breaks
					// out even with a null result.
					responseXml = this.client.saveCartStartup(  cartInfo.getSaveCartStartUpUrl(), cartInfo );
				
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
			
			// Gives -4 as well when the call returned null instead of throwing.
			if( responseXml == null ){ return -4; } 
		
			response = this.parser.parse(responseXml);

			this.response = response;
		
			if( this.response == null ){
				
				status = -214;
				
				if( responseXml != null ){
					
					// For both -214 and -500 the raw reply is kept in errorDetail for the message
					// text.
					this.errorDetail = "\n"+responseXml;
				
				}
				
			}else{
		
				if( response.getResCode() != 0 ) {
				
					status = -500;
				
					if( responseXml != null ){
					
						this.errorDetail = "\n"+responseXml;
				
					}
				
				}else{
				
					status = 0;
				
				}
		
			}
			
		}
			
		return status;
		
	}
	
	@Override
	protected void onPostExecute(Integer taskResCode ) {
		super.onPostExecute(taskResCode);
	
		Log.d("dev", "[end saveCartStartUP Capture task.]");
		
		this.dialog.dismiss();
		
		// 0 is the only non-negative code doInBackground returns.
		if( taskResCode > -1  ){

			runNextTask();

		}else{
			
			DialogInterface.OnClickListener retryBtnListener = new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// A null caller makes the button do nothing more.
					if( caller  != null ){
					
						caller.runNextTask();
					
					}
					
				}
			};
			
			AlertDialog.Builder dialog;
			
			// For -500 the dialog is built from the parsed response, not from the message text.
			if( taskResCode == -500 ){
				
				String errorMassage = ErrorMessages.getErrorMassage(taskResCode 
						, this.errorDetail );
				
				dialog = DialogHelper.resErrorDialog(context, response, retryBtnListener);
			
			}else{
			
				String errorMassage = ErrorMessages.getErrorMassage(taskResCode , this.errorDetail );
				dialog = DialogHelper.taskRetryDialog_addCancelBtn(context, errorMassage, retryBtnListener);
			}
			
			dialog.show();
		
		}
		
	}
	
	
	public void runNextTask(){
		
		// The editor number is compared without regard to case. For any other editor the chain
		// ends here, with no task started and no dialog.
		String targetObject = this.config.getEditorNum();
		
		if( targetObject.equalsIgnoreCase(EditorTypes.PRINTS_EDITOR) || targetObject.equalsIgnoreCase(EditorTypes.ADVANCED_PRINTS_EDITOR)  ){
			
			// A SaveUpdateTask still held from an earlier run is cancelled without interrupting it
			// before being replaced.
			if( this.nextTask != null ){
				this.nextTask.cancel(false);
			}
			
			this.nextTask = new SaveUpdateTask(this
					,  config
					,  context
					,  params 
					,  cartInfo );
			
			this.nextTask.execute(new Void[0]);
		
		} 
		
	}
	
}
