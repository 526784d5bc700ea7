/*
 * Fetches a cart's file list from the server on a worker thread, picks the print XML from it,
 * downloads and parses that document, then on the UI thread either hands it to the resource
 * downloader or shows a retry dialog. doInBackground runs a fixed chain of checks; the first one
 * that fails returns its own negative code, and 0 means every step passed. The parsed reply and
 * document are kept in fields so onPostExecute can use them.
 */
package app.cartfile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ilark.activities.tasks.OpenCartFileRunner;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.xml.XmlDocument;

import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.net.ApiClient;
import app.util.ConfigTaskManager;
import app.util.UrlUtils;
import app.config.xml.PrintXmlParser;
import app.config.xml.ResultXmlParser;
import app.print.model.FileInfo;
import app.print.model.ProductResponse;
import app.print.model.BookConfig;
import app.print.model.IdNamePair;
import app.print.model.UploadConfig;
import app.print.model.WebResource;

import java.io.IOException;
import java.util.ArrayList;

public class OpenCartFileTask extends AsyncTask<Void, Void, Integer>{
	
	private ApiClient api;
	
	private ProductResponse response;
	
	private BookConfig cart;
	
	private ResultXmlParser responseParser ;
	 
	private String userKey;
	
	private Context context;
	
	private PrintXmlParser printXmlParser;
	
	private AlertDialog.Builder dialogBuilder;
	
	private XmlDocument printXml;
	
	
	public OpenCartFileTask( BookConfig cart, String userKey
			, GlobalConfig config, Context context){
		
		this.cart = cart;
		
		this.userKey = userKey ;
		
		responseParser = new ResultXmlParser();
		
		api = new ApiClient();
		
		printXmlParser = new PrintXmlParser();
		
		this.context = context;
		this.dialogBuilder = new AlertDialog.Builder(context );
		this.dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	
	}
	
	@Override
	protected Integer doInBackground(Void... params){
	
		// Each guard returns a distinct negative code that onPostExecute turns into text through
		// ErrorMessages; a missing openCartFiles entry and a missing cdate both give -224.
		if( cart == null ){ return -250; }
		
		UploadConfig storageInfo = cart.getStorage();
			
		if(storageInfo == null ){ return -254; }	
		
		String cdate = null;	
		
		
		// Only the cdate of this entry reaches the API call below, together with the user key and
		// site id.
		WebResource openCartFilesUrl = storageInfo.getUrls().get("openCartFiles");
		
		if( openCartFilesUrl == null){ return -224; }
		
		cdate  = openCartFilesUrl.getCdate() ;
		
		if(cdate == null ){ return -224; }
		
		
		
		String request =  null;
		
		String response = null;
		
		String siteId = null;
		
		IdNamePair validConfigurationInfo =  cart.getSite();
		
		if( validConfigurationInfo == null ){ return -255; }
		
		// siteId may stay null and is passed to the API as is.
		siteId = validConfigurationInfo.getId() != null ? validConfigurationInfo.getId() : null;
		

		// Because the check follows the increment, the fourth failed call makes tryCount 4 and
		// ends the task, so at most four calls are made.
		int tryCount  = 0;
		
		// every pass counts one call, failed or not; once the count passes 3 with no response the
		// task gives up with -1.
		while( response == null ){
			
			try {
				
				response = this.api.openCartFiles(  cdate, this.userKey , siteId  );
			
			}catch (IOException e) {
				e.printStackTrace();
			
			}
			
			if( ++tryCount > 3 && response == null ){
				return -1;
			}
			
		}
		
		ProductResponse response2 = responseParser.parse(response);
		
		// Stored before the result-code check so the -500 dialog in onPostExecute can be built
		// from the server's reply.
		this.response = response2;
		
		if( response2.getResCode() != 0 ) {
			
			ErrorMessages.getResErrorMsg(response2);
			
			return -500;
		
		}
		
		ArrayList<FileInfo> files = this.response.getFiles();
		
		if( files.size() <= 0 ){
			
			return -501;
			
		}
	
	    FileInfo printXmlInfo = null;
	    
	    // There is no break, so when several URLs contain print.xml or belrarel.xml the last one
	    // wins; the match is on the trimmed, lower-cased URL, so Print.XML matches too.
	    for( FileInfo _file : files ) {
            
	    	if( _file == null ) continue;
    	
	    	String value = _file.getFileUrl();
	    	
	        if( value != null ){
	        	
	        	String value_lowerCase = value.trim().toLowerCase();

	            if(value_lowerCase.indexOf("print.xml") != -1 
	            		|| value_lowerCase.indexOf("belrarel.xml") != -1 ){
	            	
	                printXmlInfo = _file;
	        
	            }
	            
	        }
	        
	    }
	    
	    if( printXmlInfo == null ){
	    	
	    	return -225;
	    	
	    }
	    
    	String URL_Request = printXmlInfo.getFileUrl() ;
    
    	// The encoded URL is the one fetched, and the .xml test below decides between read with
    	// UTF-8 and a plain get.
    	URL_Request = UrlUtils.encode( URL_Request, "UTF-8" ) ;
    	
    	request =  null;
    	
    	// The same rule as the first loop applies: the fourth failed fetch returns -1.
    	tryCount  = 0;
    	
    	while( request == null ){
    	
    		try {
    		
    			if( URL_Request.indexOf(".xml") != -1 ){
    				
    				request = this.api.read(URL_Request, "UTF-8");
    			
    			}else{
    				
    				request = this.api.get( URL_Request );
    			
    			}
    		
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		
    		if( ++tryCount > 3 && request == null ){ return -1; }
    		
    		try {
    			// This 200 ms pause also runs once after a successful fetch, before the loop ends.
    			Thread.sleep(200);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	
    	}	
    	
    	printXml=  null;
    	
    	// A parse failure gives -244; on success the raw text is kept on the document as well.
    	this.printXml = PrintXmlParser.parser(request);
    	
    	if( printXml == null ){ return -244; }
		
    	this.printXml.setPrintXMLString(request);
    	    	
    	return 0;
		
	}
	
	@Override
	protected void onPostExecute(Integer taskResCode ) {
		super.onPostExecute(taskResCode);
		
		Log.d("dev", "openCartFile taskStatus : "+ taskResCode);
		
		// Every success path returns 0 and every failure a negative code, so this test separates
		// the two outcomes.
		if( taskResCode > -1  ){
			
			ConfigTaskManager.runPrintXMLResDownloader(context , printXml );
		
		}else{
			
			// Retry goes only through the context; if it is not an OpenCartFileRunner, the button
			// does nothing more.
			DialogInterface.OnClickListener retryBtnListener = new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if( context != null 
							&& context instanceof OpenCartFileRunner ){
						
						((OpenCartFileRunner)context).runOpenCartFileTask();
					
					}
					
				}
			};
		
			
			
			AlertDialog.Builder dialog;
			
			// -500 means the server answered with a non-zero result code, so that dialog is built
			// from the parsed response; any other code is turned into text by ErrorMessages.
			if( taskResCode == -500 ){
				
				dialog = DialogHelper.resErrorDialog_closeBtn(context, response, retryBtnListener);
			
			}else{
			
				String errorMassage = ErrorMessages.getErrorMassage(taskResCode );
				
				dialog = DialogHelper.taskRetryDialog(context, errorMassage, retryBtnListener);
			}
			
			dialog.show();
		
		}
		
		
	}
	
}
