/*
 * Entry point for an incoming URL scheme link: the intent's data URI is parsed into an
 * EditorConfig, and its command picks the action. For newwork and openwork, the shared
 * GlobalConfig is reset, the editor type is checked, the editor number, new-work flag, config URL
 * and parameters are stored, and the matching editor activity is started. For gopage, the URL is
 * loaded into the registered WebBrowserActivity only if its host matches base_url, and any
 * registered popup is closed. Every path ends by finishing this activity, either directly or
 * through the result dialog's button.
 */
package com.zentalin.ilark.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.fancy.ConfigDownAcitivity;
import com.zentalin.ilark.activities.printseditor.PrintsSelectListActivity;
import app.constants.EditorTypes;
import app.dialogs.DialogHelper;
import com.zentalin.ilark.bean.EditorConfig;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.Sbook2ConfigLoaderActivity;

public class URLSchemeBridgeActivity extends AppCompatActivity {
    private GlobalConfig globalConfig;
	/**
	 * Copied from the parsed parameters and stored into globalConfig as the config XML URL.
	 */
	private String configUrl = null;

	/**
	 * When true, onCreate overwrites the parsed config URL and storage ID with fixed values before
	 * dispatching.
	 */
	boolean useTestConfig = false;

    public static final boolean STOPBOOK_2_MODE = true;
    public static final boolean IDPHOTO_TEST_MODE = false;
    public static final boolean FANCY_TEST_MODE = false;

    /**
     * The dialog's button finishes this activity, so after an unsupported-editor message the
     * bridge closes.
     */
    private void showResultDialog(String msg){

        DialogHelper.resultDialog(URLSchemeBridgeActivity.this, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();


    }

    /**
     * Case-insensitive comparison of this app's package name with a fixed name; a null context
     * gives false.
     */
    public static boolean isStopbook(Context context){
        if(context != null){
            return context.getPackageName().equalsIgnoreCase("com.zentalin.stopbook");
        }else{
            return false;
        }
    }



    /**
     * Prints and advanced prints go to ConfigDownAcitivity when isNewWork is true, or to
     * PrintsSelectListActivity when it is false. ID photo, multi fancy and every other type go to
     * Sbook2ConfigLoaderActivity, so isNewWork matters only for prints.
     */
    public void goActivity(String editorType, boolean isNewWork ){


        Intent intent = null;
            if( editorType.equalsIgnoreCase(EditorTypes.PRINTS_EDITOR) || editorType.equalsIgnoreCase(EditorTypes.ADVANCED_PRINTS_EDITOR)  ){
                if( isNewWork ) {
                    intent = new Intent( URLSchemeBridgeActivity.this, ConfigDownAcitivity.class);
                }else{
                    intent = new Intent(this, PrintsSelectListActivity.class);
                }
            }else if(editorType.equalsIgnoreCase(EditorTypes.ID_PHOTO_EDITOR)){
                intent = new Intent(URLSchemeBridgeActivity.this, Sbook2ConfigLoaderActivity.class);

            }else if(editorType.equalsIgnoreCase(EditorTypes.MULTI_FANCY_EDITOR)){

                intent = new Intent(URLSchemeBridgeActivity.this, Sbook2ConfigLoaderActivity.class);

            }else{

                intent = new Intent(URLSchemeBridgeActivity.this, Sbook2ConfigLoaderActivity.class);
            }
        startActivity(intent);
        // Finishing right after the start takes the bridge out of the back stack.
        finish();
    }



    /**
     * Silently does nothing unless the URL, the activity and its WebView are all non-null and the
     * URL passes isSameSite against R.string.base_url.
     */
    public void goPage(String url, WebBrowserActivity webActivity){

        if (url != null && webActivity != null) {
            WebView webView = webActivity.getBaseWebView();
            if(webView != null && isSameSite(url, getString(R.string.base_url))) {
                webView.loadUrl(url);
            }
        }
    }

    private static boolean isSameSite(String url, String shopUrl){
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http"))) return false;
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(shopUrl).getHost());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = this.getIntent().getData();
        EditorConfig param = UriParser.parseUri(uri);

        String uriString = uri.toString();
		
		 // The application object must be a GlobalConfig; otherwise this cast throws
		 // ClassCastException.
		 globalConfig = (GlobalConfig)getApplicationContext();

        if(useTestConfig){
            param.setConfigUrl("http://editor.example/CommonRef/Config/ConfigVer30.aspx?editor=3010&storageid=&pid=MB_photo_01&siteid=sampleshop_M2&userid=sampleuser&dp=0&minp=0&maxp=0&opt=1&p_siteid=sampleinc&dpcnt=1&sessionparam=sub_option:,param:eyJjaWQiOiJtaW9kaW8iLCJnb29kc25vIjoiNTE0OSIsImNhdG5vIjoiMDA3IiwicG9kc191c2UiOiIyIiwicG9kc2tpbmQiOiIzMDEwIiwicG9kc25vIjoiTUJfcGhvdG9fMDEiLCJvcHRubyI6IiIsImFkZG9wdCI6IiJ9,pname:[M모바일] 사진인화,sessdata:ry03ArBN3m3ZcjJtxeG8q1avYy0ynys5kJR0jjamqjomJ0FQcM0C6d%2F0wkg22ZhEiwFtBmA3sWPqX3Di63i7fHLab1bEL2CBQy4NABNKN3LkXBKWZlshutjEhAREB78YoQ9UOcbca35XFrVDMaGyEPu7xOVTEQdchyrdxUybULd91xcVz8kbzD84U40W0gpNczdAunU9%2Fa5j8Sx%2B4WTMCZdth4dhUT%2BEZ037tQfNakohBg2zo2PZ%2BhVTb4yznMcQUzIRrtOk6DCWVnpEoxnp4t%2FAY11XFoTZFFJieFiEb4E%3D&adminmode=N&printoptnm=3X5");
            param.setStorageId("MI3102019112330108V432");
        }
		
        if (param!= null) {
            // Commands match case-insensitively, so "NewWork" and "OPENWORK" both take this
            // branch.
            if (param.getCommand().equalsIgnoreCase("newwork") || param.getCommand().equalsIgnoreCase("openwork")) {
				
				// init runs before the type check, so an unsupported type still leaves
				// GlobalConfig reset but without the new values.
				globalConfig.init();
				
                boolean isNewWork = false;

                if( param.getCommand().equalsIgnoreCase("newwork") )
                    isNewWork = true;


                configUrl = param.getConfigUrl();

                String editorType = param.getEditorType();

                if( EditorTypes.isSupport(editorType) == false ){
                    showResultDialog(getString(R.string.notSupportEditor));
                    return;
                }
				
				// These values are stored before goActivity, so they are already set when the
				// editor activity starts.
				globalConfig.setEditorNum(editorType);
				globalConfig.setIsNewwork(isNewWork);
				globalConfig.setConfigXMLUrl(configUrl);
                globalConfig.setUrlSchemeParamObj(param);


                goActivity(editorType, isNewWork);

            } else if (param.getCommand().equalsIgnoreCase("gopage")) {

                // Activities are looked up by name key, and the instanceof check guards the cast
                // to WebBrowserActivity.
                Activity webBrowserActivity = globalConfig.getActivities().get("WebbrowserActivity");
                Activity popupActivity = globalConfig.getActivities().get("PopupActivity");

                if (webBrowserActivity != null) {
                    if (webBrowserActivity instanceof WebBrowserActivity) {
                        String url = param.getUrl();
                        goPage(url, (WebBrowserActivity) webBrowserActivity);
                    }
                }

                if (popupActivity != null) {
                    // The popup is closed whether or not the page was loaded.
                    popupActivity.finish();
                }

                finish();

            } else {
                // Any other command is reported and the bridge closes without further action.
                Toast.makeText(this, "URLScheme param error", Toast.LENGTH_LONG).show();
                finish();
            }

        }else{
            Toast.makeText(this, "URLScheme param error", Toast.LENGTH_LONG).show();
            finish();
        }

    }



}
