/*
 * Runs as a background thread that repeatedly asks CookieSyncClient to sync cookies for url and
 * cookieUrl, then sleeps mSec milliseconds. It is started with start() and ended with
 * setmStop(true) or interrupt(); the loop checks both before each round.
 */
package app.config2;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import app.net.CookieSyncClient;

public class SessionKeeper extends Thread {
    private Context context;
    /**
     * Declared volatile so that a stop set from another thread is seen by the loop.
     */
    private volatile boolean mStop = false;
    private String url = null;
    private String cookieUrl = null;
    private int mSec = 0;
    private CookieSyncClient client;
    public SessionKeeper(Context context, String url, String cookieUrl, int mSec) {
        this.context = context;
        this.url = url;
        this.cookieUrl = cookieUrl;
        this.mSec = mSec;
        client = new CookieSyncClient();
    }

    public boolean ismStop() {
        return mStop;
    }
    public void setmStop(boolean mStop) {
        this.mStop = mStop;
    }
    @Override
    public void run() {
        Log.d("dev","startImageLoad SessionMaintainTask..");

        int count = 0;

        try {
            while(!mStop&&!isInterrupted()) {
                if(cookieUrl!=null){
                    CookieManager cookieManager = CookieManager.getInstance();
                    // The returned cookie string is discarded.
                    cookieManager.getCookie(cookieUrl);
                }

                client.CookeySyncGet(url, cookieUrl, context);
                count++;

                Log.d("dev", "SessionMaintain Count : " + count);
                Log.d("dev", "SessionMaintain mSec : " + mSec);

                try {
                    Thread.sleep(mSec);
                } catch( InterruptedException e){
                    e.printStackTrace();
                    // The exception clears the interrupt flag, so it is set again here. The loop
                    // condition then sees isInterrupted() and exits after the shortened sleep.
                    Thread.currentThread().interrupt();
                }

            }
        } catch(NullPointerException e2){
            e2.printStackTrace();
        }

    }

}
