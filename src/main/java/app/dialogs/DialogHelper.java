/*
 * Builds the app's alert dialogs through static factory methods that hold no state. alretIspDialog
 * and createExitDialog return a created AlertDialog, while the rest return an AlertDialog.Builder
 * that the caller can adjust before creating or showing it. Every method except alretIspDialog
 * makes the dialog non-cancelable, so only a button closes it. Retry actions sit on the negative
 * button and cancel or exit on the positive one, and exit buttons finish the host when the context
 * is an Activity.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.WebBrowserActivity;

import app.print.model.ProductResponse;

public class DialogHelper {

    /**
     * Both buttons cast the context to Activity and finish it, so a non-Activity context throws
     * ClassCastException on click. The install button first opens the download page in a browser
     * and then finishes.
     */
    public static AlertDialog alretIspDialog(final Context context, final WebView webview){
        // The message says a required payment app is missing and that cancel aborts the payment.
        // This dialog stays cancelable, so a back-key dismissal runs neither listener and finishes
        // nothing.
        AlertDialog.Builder ispDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("알림")
                .setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
                .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp")));
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
        return ispDialog.create();
    }

    /**
     * 앱 종료를 앱종료 다이얼로그
     * @param context
     * @return
     */
    public static AlertDialog createExitDialog(final Context context) {
        // Stays null when context is null, so callers must check the result before calling show().
        AlertDialog aLertDialog = null;

        if(context != null)
        {
            AlertDialog.Builder	alertDialog	= new	AlertDialog.Builder(context);
            // Title, message and button labels come from string resources, so they follow the
            // app's localized strings.
            alertDialog.setTitle(context.getString(R.string.app_name)).setCancelable(false).setMessage(context.getString(R.string.exit_msg))
                    .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        // No only closes the dialog and leaves the Activity running.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // WebBrowserActivity is tested first and finished through its own
                            // type, and any other Activity through the base type; with a plain
                            // Context, yes only closes the dialog.
                            if (context instanceof WebBrowserActivity) {
                                ((WebBrowserActivity)context).finish();
                            } else if (context instanceof Activity) {
                                ((Activity)context).finish();
                            }
                        }
                    });

            aLertDialog = alertDialog.create();
        }


        return aLertDialog;
    }


    /**
     * 리소스 요청 실패시
     * @param context
     * @param resData
     * @param clickListener
     * @return
     */
    public static AlertDialog.Builder resErrorDialog(final Context context, final ProductResponse resData, DialogInterface.OnClickListener clickListener) {
        // Null resData or null fields become empty strings, so the concatenation below never
        // prints "null" for source or cdata.
        String cData = (resData != null && resData.getCdata() != null) ? resData.getCdata() : "";
        String Source = (resData != null && resData.getSource() != null) ? resData.getSource() : "";

        String aLertMSg = "";

        // With null resData the message stays empty. Otherwise, source "order", resCode 9 and
        // cdata "timeout" give a second line "[order, resCode : 9,timeout] " after a CRLF, with no
        // space after the last comma and a trailing space.
        if(resData != null)
            aLertMSg = "서버 처리 오류가 발생하였습니다. 관리자에게 문의해 주세요.\r\n[" + Source + ", resCode : " + resData.getResCode() + "," + cData + "] ";


        AlertDialog.Builder build = new AlertDialog.Builder(context);

        build.setTitle("서버 처리 오류");
        build.setMessage(aLertMSg);
        build.setCancelable(false);

        // Retry is on the negative slot, so the caller's listener receives
        // DialogInterface.BUTTON_NEGATIVE as which; cancel only dismisses.
        build.setNegativeButton("재시도", clickListener);
        build.setPositiveButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return build;
    }
    /**
     * Uses the same message and retry button as resErrorDialog, but the positive button is
     * labelled exit and finishes the context when it is an Activity.
     */
    public static AlertDialog.Builder resErrorDialog_closeBtn(final Context context, final ProductResponse resData, DialogInterface.OnClickListener clickListener) {
        String cData = (resData != null && resData.getCdata() != null) ? resData.getCdata() : "";
        String Source = (resData != null && resData.getSource() != null) ? resData.getSource() : "";

        String aLertMSg = "";

        if(resData != null)
            aLertMSg = "서버 처리 오류가 발생하였습니다. 관리자에게 문의해 주세요.\r\n[" + Source + ", resCode : " + resData.getResCode() + "," + cData + "] ";


        AlertDialog.Builder build = new AlertDialog.Builder(context);

        build.setTitle("서버 처리 오류");
        build.setMessage(aLertMSg);
        build.setCancelable(false);

        build.setNegativeButton("재시도", clickListener);
        build.setPositiveButton("종료", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(context instanceof  Activity)
                    ((Activity)context).finish();

            }
        });

        return build;
    }


    /**
     * 기본 알림창 다이얼로그
     * @param context
     * @param AlertMSg
     * @param l
     * @return
     */
    public static AlertDialog.Builder resultDialog(final Context context, String AlertMSg, DialogInterface.OnClickListener l){

        // This form has a single confirm button; passing null for l leaves the default dismissal
        // as the only effect of a click.
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setMessage(AlertMSg);
        build.setCancelable(false);
        build.setPositiveButton("확인", l);

        return build;
    }




    /**
     * Adds a cancel button on the negative slot driven by clickListener, so confirm and cancel can
     * go to different handlers.
     */
    public static AlertDialog.Builder resultDialog(final Context context, String AlertMSg, DialogInterface.OnClickListener l, DialogInterface.OnClickListener clickListener){

        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setMessage(AlertMSg);
        build.setCancelable(false);
        build.setPositiveButton("확인", l);
        build.setNegativeButton("취소", clickListener);


        return build;
    }

    /**
     * This is the only resultDialog overload that sets a title. Its second String is the title,
     * whereas in the overloads above the second String is the message.
     */
    public static AlertDialog.Builder resultDialog(final Context context, String title, String AlertMSg, DialogInterface.OnClickListener l) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(title);
        build.setMessage(AlertMSg);
        build.setCancelable(false);
        build.setPositiveButton("확인", l);

        return build;
    }


    /**
     * 작업중 오류 발생시 재시도 다이얼로그창
     * @param context
     * @param resCode
     * @param clickListener
     * @return
     */
    public static AlertDialog.Builder taskRetryDialog(final Context context, String resCode, DialogInterface.OnClickListener clickListener) {

        // resCode is shown as the whole message, unlike resErrorDialog, which formats server
        // fields. Exit finishes the context when it is an Activity.
        AlertDialog.Builder build = new AlertDialog.Builder(context);

        build.setTitle("오류");
        build.setMessage(resCode);
        build.setCancelable(false);

        build.setNegativeButton("재시도", clickListener);
        build.setPositiveButton("종료", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(context instanceof  Activity) {
                    ((Activity)context).finish();

                }
            }
        });

        return build;
    }



    /**
     * Same as taskRetryDialog, except that the positive button is labelled cancel and only
     * dismisses, leaving the Activity running.
     */
    public static AlertDialog.Builder taskRetryDialog_addCancelBtn(final Context context, String resCode, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);

        build.setTitle("오류");
        build.setMessage(resCode);
        build.setCancelable(false);

        build.setNegativeButton("재시도", clickListener);
        build.setPositiveButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return build;
    }

}
