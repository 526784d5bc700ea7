/*
 * Wraps Facebook login and Graph API reads for albums and photos. Each constructor initialises the
 * SDK, which happens once per process. It also creates a shared static CallbackManager once, and
 * it resets API_HOST from a string resource. Login results reach the callback registered in
 * setLoginCallback only when the hosting activity forwards its results through the static
 * onActivityResult. Reads come in two forms: string methods build versioned URLs and fetch them
 * synchronously through ApiClient, while callback methods issue GraphRequests that run
 * asynchronously, except the batch photo lookup, which blocks.
 */
package app.network.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.zentalin.ccfoto.R;

import app.net.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookApi {

    /**
     * Static and overwritten from a string resource each time an instance is constructed, so the
     * literal value only applies before the first construction.
     */
    public static String API_HOST = "https://graph.facebook.com";
    private ApiClient httpClient;
    /**
     * Shared by all instances; the login callback is registered against it and activity results
     * are routed to it.
     */
    public static CallbackManager callbackManager;
    /**
     * Page size sent as the limit in both getPhotos variants.
     */
    public static int LIMIT_POST_COUNT = 100;

    public FacebookApi(Activity activity) {
        initSdk(activity);
    }

    public FacebookApi(Activity activity, FacebookCallback<LoginResult> loginCallback) {
        initSdk(activity);
        setLoginCallback(loginCallback);
    }

    private void initSdk(Context c) {

        if (!FacebookSdk.isInitialized()) {

            FacebookSdk.sdkInitialize(c);
        }

        if (callbackManager == null) {

            callbackManager = CallbackManager.Factory.create();
        }

        FacebookSdk.setIsDebugEnabled(true);

        AccessToken token = AccessToken.getCurrentAccessToken();
        // Setting the current token to itself leaves it unchanged, including when it is null.
        AccessToken.setCurrentAccessToken(token);

        httpClient = new ApiClient();
        API_HOST = c.getString(R.string.facebook_graph_host);
    }

    /**
     * Must be called from the activity's own onActivityResult, or the login flow never delivers
     * its result to the registered callback. It does nothing before any instance has been
     * constructed.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (callbackManager != null) {

            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An IOException is printed and turned into a null return, so callers cannot tell a failure
     * from an empty body.
     */
    public String get(String url) {

        String resStr = null;
        try {
            resStr = this.httpClient.get(url);
        } catch (IOException e) {

            e.printStackTrace();
        }

        return resStr;
    }

    public String getAlbums() throws IOException {

        // With token T the URL is API_HOST + "/v2.7/me/albums?access_token=T"; with no token it
        // ends at the "?" and is sent unauthenticated.
        String url = API_HOST + "/v2.7/me/albums?";

        AccessToken token = AccessToken.getCurrentAccessToken();
        String t = token != null ? token.getToken() : null;

        if (t != null) {

            url += "access_token=" + t;
        }

        return this.httpClient.get(url);
    }

    public void getAlbums(GraphRequest.Callback callback) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Needs a current access token, since the user id for the album path is read from it.
        String userId = accessToken.getUserId();

        GraphRequest postRequest = new GraphRequest(
                accessToken,
                "/" + userId + "/albums",
                null,
                HttpMethod.GET,
                callback);
        postRequest.executeAsync();
    }

    public static void getUserInfo(GraphRequest.GraphJSONObjectCallback callback) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, callback);

        Bundle params = new Bundle();
        // The request is sent with its parameters set and runs asynchronously, and its result goes
        // to the JSON callback.
        params.putString("field", "id,name,email,gender");

        request.setParameters(params);
        request.executeAsync();
    }

    public String getPhoto(String photoId) throws IOException {

        if (photoId == null) {
            return null;
        }

        String url = API_HOST + "/v2.7/" + photoId + "?";

        AccessToken token = AccessToken.getCurrentAccessToken();
        String t = token != null ? token.getToken() : null;

        // E.g. photo "42" with token T gives API_HOST + "/v2.7/42?fields=images&access_token=T".
        url += "fields=images";

        if (t != null) {

            url += "&access_token=" + t;
        }

        return this.httpClient.get(url);
    }

    public void getPhoto(GraphRequest.Callback callback, String id) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        Bundle params = new Bundle();
        params.putString("fields", "images");

        GraphRequest request = new GraphRequest(
                accessToken,
                "/" + id,
                params,
                HttpMethod.GET,
                callback);
        request.executeAsync();
    }

    public List<GraphResponse> getPhoto(GraphRequest.Callback callback, GraphRequestBatch.Callback batchCallback, ArrayList<String> photoIds) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        Bundle params = new Bundle();
        params.putString("fields", "images");

        // One shared parameter bundle is used for every request; the per-photo callback fires for
        // each response and batchCallback fires after all of them.
        GraphRequestBatch batch = new GraphRequestBatch();

        for (String id : photoIds) {

            GraphRequest request = new GraphRequest(
                    accessToken,
                    "/" + id,
                    params,
                    HttpMethod.GET,
                    callback);

            batch.add(request);
        }

        batch.addCallback(batchCallback);

        // executeAndWait blocks the calling thread until every request finishes, so this must not
        // run on the main thread. An empty id list returns without any request being made.
        return batch.executeAndWait();
    }

    public String getPhotos(String albumId) throws IOException {

        if (albumId == null) {
            return null;
        }

        String url = API_HOST + "/v2.7/" + albumId + "/photos?";

        AccessToken token = AccessToken.getCurrentAccessToken();
        String t = token != null ? token.getToken() : null;

        // E.g. album "7" with token T gives API_HOST + "/v2.7/7/photos?limit=100&access_token=T".
        url += "limit=" + LIMIT_POST_COUNT;

        if (t != null) {

            url += "&access_token=" + t;
        }

        return this.httpClient.get(url);
    }

    public void getPhotos(GraphRequest.Callback callback, String albumId, String after) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        Bundle params = new Bundle();
        params.putInt("limit", LIMIT_POST_COUNT);

        // The paging cursor is sent under the afterPhotos key only when one is given; a null value
        // requests the first page.
        if (after != null) {
            params.putString("afterPhotos", after);
        }

        GraphRequest postRequest = new GraphRequest(
                accessToken,
                "/" + albumId + "/photos",
                params,
                HttpMethod.GET,
                callback);
        postRequest.executeAsync();
    }


    public void login(Activity activity) {

        // Asks only for profile and photo read permissions; the outcome arrives through the
        // callback registered on callbackManager.
        LoginManager.getInstance()
                .logInWithReadPermissions(
                        activity, Arrays.asList(
                                "public_profile",
                                "user_photos"));
    }

    public void logout() {

        LoginManager.getInstance().logOut();
    }

    public boolean isLogin() {

        return AccessToken.getCurrentAccessToken() != null;
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {

        // Registers on the shared static callbackManager and the LoginManager singleton, so the
        // callback applies beyond this instance.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
