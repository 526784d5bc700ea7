/*
 * Saves the cart by building a PhotobookOrder from the global config and the cart params. The
 * order is posted to up to two optional custom URLs and then to the save-cart-OK URL; only that
 * last reply is parsed. Each post goes through saveCarkOk, which makes up to three attempts. On
 * success a "save complete" dialog is shown, and its OK button moves a PrintsUploadActivity to its
 * next screen. On failure a retry dialog is shown whose handler calls taskRunner.runNextTask. The
 * fields resultCode, response and extraMessage are written by the task and read afterwards by
 * these dialogs on the UI thread.
 */
package app.print.upload.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.printseditor.PrintsUploadActivity;
import com.zentalin.ilark.bean.CartParams;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PhotobookOrder;
import com.zentalin.ilark.bean.PrintOrder;

import app.config.xml.ResultXmlParser;
import app.print.model.BookConfig;
import app.print.model.Product;
import app.print.model.ProductResponse;
import app.print.model.UserInfo;
import app.constants.AppSettings;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.net.ApiClient;
import app.print.cart.upload.SaveCartCompleteTask;
import app.util.FileDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 주문저장 작업 수행
 * 
 */
public class SaveCartTask extends AsyncTask<Void, Void, Integer> {

    /** 미리보기 이미지 파일 시작 번호 */
    public static final int fileNameStartNum = 1001;
    
    /** 미리보기 이미지 파일명 접미사 */
    public static final String fileName = "_preview.jpg";

    private GlobalConfig config;

    private CartParams cartInfo;

    private ProgressDialog progressDialog;

    private Context context;

    private ApiClient cartApi;

    private AlertDialog.Builder alertBuilder;

    private SaveCartCompleteTask taskRunner;

    private ResultXmlParser parser = new ResultXmlParser();

    private ProductResponse response;

    /**
     * Starts at -1 so the OK button does nothing until onPostExecute stores a result of 0.
     */
    private int resultCode = -1;

    /**
     * Holds the raw server reply, prefixed with a newline, when it cannot be parsed; it is
     * appended to the error text.
     */
    private String extraMessage = "";

    public SaveCartTask(SaveCartCompleteTask task, GlobalConfig config, Context context, HashMap<String, String[]> pathMap,
            CartParams cartInfo) {
        this.config = config;
        this.taskRunner = task;
        this.cartInfo = cartInfo;

        cartApi = new ApiClient();

        new FileDownloader();
        AppSettings.getInstance(context);

        this.context = context;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(false);
        // Advances only when the stored result is 0 and the context is a PrintsUploadActivity.
        alertBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (resultCode == 0) {
                    if (context instanceof PrintsUploadActivity) {
                        ((PrintsUploadActivity) context).nextActivity();
                    }
                }
            }
        });
    }

    @Override
    protected Integer doInBackground(Void... args) {
        // Result codes: -204 means no editor number, -251 means no product, -4 means a post failed
        // after its retries, -216 means an unparseable reply, -500 means a nonzero server code,
        // and 0 means success.
        int result = 0;

        PrintOrder printOrder = config.getPrintEditorControl();
        BookConfig bookConfig = config.getConfigXML30Obj();

        String editorKey = config.getEditorNum();
        if (editorKey == null) {
            result = -204;
            return result;
        }

        String sessionParam = null;

        // The session parameter is optional; without user info it is simply not set on the order.
        UserInfo userInfo = bookConfig.getUser();
        if (userInfo != null) {
            sessionParam = userInfo.getSessionparam();
        }

        Product product = bookConfig.getProduct();
        
        String productID = null;
        if (product != null) {
            productID = product.getId();
        } else {
            result = -251;
            return result;
        }

        // New work is sent with mode2 "open". Existing work is sent with mode2 "update" plus
        // openwork "open".
        String mode2 = config.isNewwork() ? "open" : "update";

        PhotobookOrder photobookOrder = new PhotobookOrder();

        if (!config.isNewwork()) {
            photobookOrder.setOpenwork("open");
        }

        photobookOrder.setSid(cartInfo.getSid());
        // Both sid and rsid carry the same cart sid.
        photobookOrder.setRsid(cartInfo.getSid());

        if (editorKey != null) {
            photobookOrder.setEditor(editorKey);
        }

        if (sessionParam != null) {
            photobookOrder.setSessionParam(sessionParam);
        }

        photobookOrder.setMode2(mode2);
        photobookOrder.setMode("mobile");

        photobookOrder.setUserKey(this.cartInfo.getUserKey());
        photobookOrder.setUserId(this.cartInfo.getUserId());
        photobookOrder.setUserNum(this.cartInfo.getUserNum());
        photobookOrder.setSiteId(this.cartInfo.getSiteId());
        // Site id and user id are each set through two setters, so both field spellings carry the
        // same value.
        photobookOrder.setSite_id(this.cartInfo.getSiteId());
        photobookOrder.setUser_id(this.cartInfo.getUserId());

        if (productID != null) {
            photobookOrder.setPid(productID);
        }

        photobookOrder.setComplete("30");
        photobookOrder.setTotalcount(String.valueOf(printOrder.getTotalCount()));
        
        ArrayList<String> urlList = new ArrayList<>();
        String custom1 = cartInfo.getSaveCartCustom1();
        String custom2 = cartInfo.getSaveCartCustom2();
        
        // A custom URL is used only when it is non-null and non-empty; custom1 is posted before
        // custom2.
        if (custom1 != null && custom1.length() > 0) {
            urlList.add(custom1);
        }
        if (custom2 != null && custom2.length() > 0) {
            urlList.add(custom2);
        }

        // A custom post that still fails after its retries aborts with -4 before the main URL is
        // called. Replies from custom URLs are not parsed.
        for (String url : urlList) {
            if (url != null) {
                String response = saveCarkOk(url, photobookOrder);
                if (response == null) {
                    result = -4;
                    return result;
                }
            }
        }

        String response = saveCarkOk(cartInfo.getSaveCartOkUrl(), photobookOrder);
        if (response == null) {
            result = -4;
            return result;
        }

        ProductResponse tempResponse = parser.parse(response);
        this.response = tempResponse;
        if (this.response == null) {
            // The response is always non-null at this point, so the raw reply is always kept for
            // the error text.
            if (response != null) {
                extraMessage = "\n" + response;
            }
            result = -216;
        } else {
            int resCode = this.response.getResCode();
            // Any nonzero server code becomes -500, which selects the dialog built from the parsed
            // response.
            result = (resCode == 0) ? 0 : -500;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();

        // Stored so the positive button listener can see whether the save succeeded.
        resultCode = result.intValue();
        
        AlertDialog.Builder dialog;
        if (result.intValue() > -1) {
            alertBuilder.setMessage(context.getString(R.string.save_complete));
            dialog = alertBuilder;
        } else {
            // Retry hands control to taskRunner.runNextTask rather than re-running this instance.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (taskRunner != null) {
                        taskRunner.runNextTask();
                    }
                }
            };

            // A -500 shows the server's own response. Other codes show the ErrorMessages text plus
            // extraMessage, in a dialog with a cancel button.
            if (result.intValue() == -500) {
                dialog = DialogHelper.resErrorDialog(context, response, listener);
            } else {
                String message = ErrorMessages.getErrorMassage(result.intValue(), extraMessage);
                dialog = DialogHelper.taskRetryDialog_addCancelBtn(context, message, listener);
            }
        }
        dialog.show();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(context.getString(R.string.saveing));
        progressDialog.show();
    }
    
    /**
     * Makes up to three attempts and returns the first non-null reply, or null. Example: an
     * IOException on every call leaves tryingCount at 1, 2 and then 3; at 3 the count is above 2,
     * so the loop ends and returns null. A null reply without an exception also counts as a failed
     * attempt, but no pause follows it.
     */
    public String saveCarkOk(String url, PhotobookOrder photobookOrder) {
        int tryingCount = 0;
        
        String response = null;
        while (true) {
            try {
                response = cartApi.saveCartOk(url, photobookOrder);
            } catch (IOException e) {
                e.printStackTrace();
                
                try {
                    // The 300 ms pause happens only after an IOException.
                    Thread.sleep(300);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            
            if (response != null) {
                break;
            }
            
            tryingCount++;
            if (tryingCount > 2) {
                break;
            }
        }
        
        return response;
    }
}
