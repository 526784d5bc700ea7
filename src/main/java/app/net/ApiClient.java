/*
 * Wraps one OkHttp client, set up with 30-second timeouts and a cookie handler that mirrors
 * cookies to and from the Android WebView cookie store, and uses it to call the cart, price,
 * version and upload endpoints. Each endpoint method turns its arguments into a multipart or
 * URL-encoded form, posts it to the given URL and returns the response body as a string. The
 * lower-level get, post, get2, post2 and getStream return a body string, a raw Response or a
 * stream. Many forms send one value under two names, such as sid and rsid or siteId and site_id.
 * The timeout setters change the shared client, so they affect every later call made through the
 * same instance.
 */
package app.net;

import com.zentalin.ilark.bean.CartParams;
import com.zentalin.ilark.bean.ImageItem2;
import com.zentalin.ilark.bean.PhotobookOrder;
import com.zentalin.ilark.bean.UserSession;

import app.connection.ConnectionManager;
import app.error.AlbumException;
import app.cart.io.CartFileOpener;
import app.cart.io.CartFileReader;
import app.cart.io.CartSaver;
import app.util.UrlUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements the three cart interfaces so that one instance can read, save and open cart files for
 * callers that only hold one of those interfaces.
 */
public class ApiClient implements CartFileReader, CartSaver, CartFileOpener {
    static {
        MediaType.parse("application/json; charset=utf-8");
    }
    /**
     * Upload content types, picked by searching the file path for an extension substring rather
     * than by reading the file's contents.
     */
    private static final MediaType JPEG_TYPE = MediaType.parse("image/jpeg");
    private static final MediaType PNG_TYPE = MediaType.parse("image/png");
    private static final MediaType GIF_TYPE = MediaType.parse("image/gif");
    private static final MediaType XML_TYPE = MediaType.parse("text/xml");
    /**
     * Shared by every request this instance makes; the constructors and the timeout setters
     * configure it in place.
     */
    private OkHttpClient httpClient = new OkHttpClient();

    /**
     * Default setup with 30-second connect, read and write timeouts, no response cache and retry
     * after a failed connection. Cookies are read from and written to the WebView cookie store
     * through SyncCookieHandler.
     */
    public ApiClient() {
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        httpClient.setCache(null);
        httpClient.setRetryOnConnectionFailure(true);
        httpClient.setCookieHandler(new SyncCookieHandler());

    }

    /**
     * @param cookieFlag Cookie 처리가 필요없는 곳에는 false
     */
    public ApiClient(Boolean cookieFlag) {
        // Applies the same settings as the default constructor, but the WebView cookie handler is
        // attached only when the flag is true.
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        httpClient.setCache(null);
        httpClient.setRetryOnConnectionFailure(true);
        // The flag is unboxed here, so a null argument throws NullPointerException.
        if (cookieFlag)
            httpClient.setCookieHandler(new SyncCookieHandler());
    }

    /**
     * Posts one image and its thumbnail as multipart form data and returns the response body.
     * Returns null when either argument is null or when the request fails with an IOException.
     */
    @Override
    public String uploadCartImage(String apiUrl, ImageItem2 imageItem) {
        if (apiUrl == null || imageItem == null)
            return null;

        // Missing values become empty strings, so every identity part is always present. userId
        // falls back to userKey, so the userKey part carries the user id when it is set and the
        // key otherwise.
        String sid = imageItem.getSid() != null ? imageItem.getSid() : "";
        String siteId = imageItem.getSiteId() != null ? imageItem.getSiteId() : "";
        String userNum = imageItem.getUserNum() != null ? imageItem.getUserNum() : "";
        String sourceName = imageItem.getSource() != null ? imageItem.getSource().getName() : "";
        String thumbName = imageItem.getThumbnail() != null ? imageItem.getThumbnail().getName() : "";
        String userKey = imageItem.getUserKey() != null ? imageItem.getUserKey() : "";
        String userId = imageItem.getUserId() != null ? imageItem.getUserId() : userKey;

        // Sid and site id are each sent under two names, the user_id part is always empty, and the
        // userKey part carries the userId value worked out above.
        MultipartBuilder formBuilder = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("rsid", sid).addFormDataPart("sid", sid).addFormDataPart("site_id", siteId)
                .addFormDataPart("siteId", siteId).addFormDataPart("user_id", "").addFormDataPart("userKey", userId)
                .addFormDataPart("userNum", userNum);

        File sourceFile = imageItem.getSource();
        File thumbFile = imageItem.getThumbnail();
        // The files are attached only when both exist; otherwise the form carries the identity
        // fields alone.
        if (sourceFile != null && thumbFile != null && sourceFile.exists() && thumbFile.exists()) {
            MediaType type = JPEG_TYPE;
            // Both parts get one type, taken from the source path. Any path containing .png or
            // .PNG is sent as PNG and every other path as JPEG, so photo.Png is sent as JPEG.
            if (sourceFile.getAbsolutePath().indexOf(".png") != -1
                    || sourceFile.getAbsolutePath().indexOf(".PNG") != -1) {
                type = PNG_TYPE;
            }
            formBuilder.addFormDataPart("source", sourceName, RequestBody.create(type, sourceFile));
            formBuilder.addFormDataPart("thumbnail", thumbName, RequestBody.create(type, thumbFile));
        }

        RequestBody requestBody = formBuilder.build();
        Request request = new Request.Builder().url(apiUrl).post(requestBody).build();
        try {
            // Blocking call on the current thread that reads the whole body into memory; an
            // IOException is printed and leads to the null return below.
            String resultXmlString = httpClient.newCall(request).execute().body().string();
            return resultXmlString;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads the edited cart document and its preview thumbnails. Returns null when exml or
     * params is null, and lets an IOException from the request reach the caller.
     */
    @Override
    public String saveCartUpdate(CartParams params, File exml, ArrayList<File> thumbList, String saveFilename,
                                 boolean updateForMultifolio) throws IOException {
        if (exml == null)
            return null;

        String exmlParamKey;
        String thumbParamKey;
        if (updateForMultifolio) {
            exmlParamKey = "exml[]";
            thumbParamKey = "preview[]";
        } else {
            exmlParamKey = "exml";
            thumbParamKey = "preview";
        }
        // Stays null when params is null, so no request is made in that case.
        String resultXmlString = null;
        if (params != null) {
            MultipartBuilder formBuilder = new MultipartBuilder();
            formBuilder.type(MultipartBuilder.FORM);

            // Each identity field is added only when it is non-null, and sid, userId and siteId
            // are each sent under two names.
            if (params.getSid() != null)
                formBuilder.addFormDataPart("rsid", params.getSid());
            if (params.getUserKey() != null)
                formBuilder.addFormDataPart("userKey", params.getUserKey());
            if (params.getUserId() != null)
                formBuilder.addFormDataPart("userId", params.getUserId());
            if (params.getUserNum() != null)
                formBuilder.addFormDataPart("userNum", params.getUserNum());
            if (params.getSiteId() != null)
                formBuilder.addFormDataPart("siteId", params.getSiteId());
            if (params.getSid() != null)
                formBuilder.addFormDataPart("sid", params.getSid());
            if (params.getUserId() != null)
                formBuilder.addFormDataPart("user_id", params.getUserId());
            if (params.getSiteId() != null)
                formBuilder.addFormDataPart("site_id", params.getSiteId());

            // saveFilename becomes the part's file name, and the document is always sent as
            // text/xml whatever its extension.
            formBuilder.addFormDataPart(exmlParamKey, saveFilename, RequestBody.create(XML_TYPE, exml));
            // thumbList must not be null, even when it is empty. Null entries are skipped and
            // every preview is sent as JPEG under the same field name.
            if (thumbList.size() > 0) {
                for (File thumb : thumbList) {
                    if (thumb != null)
                        formBuilder.addFormDataPart(thumbParamKey, thumb.getName(),
                                RequestBody.create(JPEG_TYPE, thumb));
                }
            }

            RequestBody requestBody = formBuilder.build();
            // The target URL comes from params, not from a method argument.
            Request request = new Request.Builder().url(params.getSaveCartUpdateUrl()).post(requestBody).build();
            resultXmlString = httpClient.newCall(request).execute().body().string();
        }
        return resultXmlString;
    }

    /**
     * GETs the URL after UrlUtils.encode with UTF-8 and returns the body text, or null for a null
     * URL. A ConnectException is printed and yields null, while any other IOException reaches the
     * caller.
     */
    @Override
    public String get(String url) throws IOException {
        String resultXmlString = null;
        if (url != null) {
            String encoded = UrlUtils.encode(url, "UTF-8");
            Request request = new Request.Builder().url(encoded).build();

            try {
                resultXmlString = httpClient.newCall(request).execute().body().string();
                // Removes every U+FEFF character wherever it appears in the body, not only a
                // leading one.
                if (resultXmlString != null)
                    resultXmlString = resultXmlString.replace("\uFEFF", "");
            } catch (ConnectException ce) {
                ce.printStackTrace();
            }
        }
        return resultXmlString;
    }

    /**
     * Like get, but returns the raw Response with its body unread, for the caller to consume and
     * close. Returns null for a null URL or after a ConnectException.
     */
    public Response get2(String url) throws IOException {
        Response response = null;
        if (url != null) {
            String encoded = UrlUtils.encode(url, "UTF-8");
            Request request = new Request.Builder().url(encoded).build();

            try {
                response = httpClient.newCall(request).execute();
            } catch (ConnectException ce) {
                ce.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Posts the body to param1 as given, without the URL encoding step that get applies, and
     * returns the Response. Returns null when either argument is null.
     */
    public Response post2(String param1, RequestBody param2) throws IOException {
        Response response = null;
        if (param1 != null && param2 != null) {
            Request rq = new Request.Builder().url(param1).post(param2).build();

            response = httpClient.newCall(rq).execute();
        }
        return response;
    }

    /**
     * Same as post2 but reads the whole body into a string. Every URL-encoded form method below
     * sends its request through here, so a null URL makes them return null without a request.
     */
    public String post(String param1, RequestBody param2) throws IOException {
        String resultXmlString = null;
        if (param1 != null && param2 != null) {
            Request rq = new Request.Builder().url(param1).post(param2).build();

            resultXmlString = httpClient.newCall(rq).execute().body().string();
        }
        return resultXmlString;
    }

    /**
     * Posts pricing parameters as a URL-encoded form. Null string arguments are sent as empty
     * values so every field is present, and siteId is also sent as cid. The page counts go as
     * decimal text, so 20 and 4 become base_page_count=20 and added_page_count=4.
     */
    public String getPrice(String url, String userKey, String userId, String userNum, String siteId, String productId,
                           int base_page_count, int added_page_count) throws IOException {
        String resultXmlString = null;
        if (url != null) {
            if (userKey == null)
                userKey = "";
            if (userId == null)
                userId = "";
            if (userNum == null)
                userNum = "";
            if (siteId == null)
                siteId = "";
            if (productId == null)
                productId = "";

            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            if (userKey != null)
                formBuilder.add("userKey", userKey);
            if (userId != null)
                formBuilder.add("userId", userId);
            if (userNum != null)
                formBuilder.add("userNum", userNum);
            if (siteId != null) {
                formBuilder.add("siteId", siteId);
                formBuilder.add("cid", siteId);
            }
            if (productId != null) {
                formBuilder.add("product_id", productId);
            }
            formBuilder.add("base_page_count", String.valueOf(base_page_count));
            formBuilder.add("added_page_count", String.valueOf(added_page_count));

            resultXmlString = post(url, formBuilder.build());
        }
        return resultXmlString;
    }

    /**
     * Posts appId as the appID field and returns the body; returns null unless both url and appId
     * are non-null.
     */
    public String mobileVersionXML(String url, String appId) throws IOException {
        String resultXmlString = null;
        if (url != null && appId != null) {
            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            if (appId != null)
                formBuilder.add("appID", appId);

            resultXmlString = post(url, formBuilder.build());
        }
        return resultXmlString;
    }

    /**
     * Returns the response body as a stream that the caller must close. A null URL, or an
     * IOException that is printed, gives null.
     */
    public InputStream getStream(String url) {
        InputStream result = null;
        if (url != null) {
            String encoded = UrlUtils.encode(url, "UTF-8");
            Request request = new Request.Builder().url(encoded).build();

            try {
                result = httpClient.newCall(request).execute().body().byteStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The timeout setters take seconds and change the shared client, so the new value applies to
     * every request made afterwards through this instance.
     */
    public void setReadTimeOut(int timeOutForReadInSec) {
        this.httpClient.setReadTimeout(timeOutForReadInSec, TimeUnit.SECONDS);
    }

    public void setConnectionTimeOut(int timeOutForConnectInSec) {
        this.httpClient.setConnectTimeout(timeOutForConnectInSec, TimeUnit.SECONDS);
    }

    public void setWriteTimeOut(int timeOutForConnectInSec) {
        this.httpClient.setWriteTimeout(timeOutForConnectInSec, TimeUnit.SECONDS);
    }

    /**
     * Uploads one image file with an optional param field and returns the body, or null when the
     * URL or file is null. If the file does not exist, no parts are added before the request is
     * built.
     */
    public String UploadFile(String strUrl, File file, String params) throws AlbumException, IOException {

        String result = null;

        if (strUrl == null || file == null)
            return result;

        MultipartBuilder formBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (file != null && file.exists()) {
            MediaType type = null;

            // Checks run in order on the whole lower-cased path, so a.png.jpg is sent as PNG. A
            // path with none of the four extensions throws AlbumException before any request is
            // made.
            if (file.getAbsolutePath().toLowerCase().indexOf(".png") != -1) {
                type = PNG_TYPE;
            } else if (file.getAbsolutePath().toLowerCase().indexOf(".jpg") != -1
                    || file.getAbsolutePath().toLowerCase().indexOf(".jpeg") != -1) {
                type = JPEG_TYPE;
            } else if (file.getAbsolutePath().toLowerCase().indexOf(".gif") != -1) {
                type = GIF_TYPE;
            } else {
                throw new AlbumException("UploadFile : Not support file type");
            }
            if (params != null)
                formBuilder.addFormDataPart("param", params);
            // The part's file name is the full absolute path, not just the file's own name.
            formBuilder.addFormDataPart("source", file.getAbsolutePath(), RequestBody.create(type, file));
        }

        RequestBody body = formBuilder.build();
        Request rq = new Request.Builder().url(strUrl).post(body).build();
        result = httpClient.newCall(rq).execute().body().string();

        return result;
    }

    /**
     * Posts sid and site id, each under both names, and returns the body. Returns null unless the
     * URL, sid and siteId are all given.
     */
    @Override
    public String openCartFiles(String apiUrl, String sid, String siteId) throws IOException {
        if (apiUrl == null || sid == null || siteId == null)
            return null;
        FormEncodingBuilder formBuilder = new FormEncodingBuilder().add("sid", sid).add("rsid", sid).add("site_id", siteId)
                .add("siteId", siteId);


        return post(apiUrl, formBuilder.build());
    }

    /**
     * Short completion form that sends only sid and userNum. Returns null when the URL, the
     * session, or either of those values is missing.
     */
    @Override
    public String saveCartComplete(String apiUrl, UserSession userSession) throws IOException {
        if (apiUrl == null || userSession == null || userSession.getSid() == null || userSession.getUserNum() == null)
            return null;

        FormEncodingBuilder builder = new FormEncodingBuilder().add("sid", userSession.getSid())
                .add("userNum", userSession.getUserNum());

        return post(apiUrl, builder.build());
    }

    /**
     * Long completion form that sends each non-null field, with sid, userId and siteId each under
     * two names. apiUrl is not checked here; a null one returns null through post.
     */
    public String saveCartComplete(String apiUrl, String sid, String userKey, String userId, String userNum,
                                   String siteId) throws IOException {
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        if (sid != null) {
            formBuilder.add("sid", sid);
            formBuilder.add("rsid", sid);
        }
        if (userId != null) {
            formBuilder.add("userId", userId);
            formBuilder.add("user_id", userId);
        }
        if (userNum != null)
            formBuilder.add("userNum", userNum);
        if (userKey != null)
            formBuilder.add("userKey", userKey);
        if (siteId != null) {
            formBuilder.add("siteId", siteId);
            formBuilder.add("site_id", siteId);
        }

        return post(apiUrl, formBuilder.build());
    }

    /**
     * Startup form built from CartParams, with sid, siteId and userId each under two names.
     * cartParams must not be null, and a null apiUrl returns null through post.
     */
    public String saveCartStartup(String apiUrl, CartParams cartParams) throws IOException {
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        if (cartParams.getSid() != null) {
            formBuilder.add("sid", cartParams.getSid());
            formBuilder.add("rsid", cartParams.getSid());
        }
        if (cartParams.getSiteId() != null) {
            formBuilder.add("site_id", cartParams.getSiteId());
            formBuilder.add("siteId", cartParams.getSiteId());
        }
        if (cartParams.getUserNum() != null)
            formBuilder.add("userNum", cartParams.getUserNum());
        if (cartParams.getUserId() != null) {
            formBuilder.add("userId", cartParams.getUserId());
            formBuilder.add("user_id", cartParams.getUserId());
        }
        if (cartParams.getUserKey() != null)
            formBuilder.add("userKey", cartParams.getUserKey());

        return post(apiUrl, formBuilder.build());
    }

    /**
     * Minimal startup form with sid, userNum and, when given, site_id. Returns null without a
     * request if the URL, userNum or sid is missing.
     */
    @Override
    public String saveCartStartup(String apiUrl, String userNum, String sid, String siteId) throws IOException {
        if (apiUrl == null || userNum == null || sid == null)
            return null;
        FormEncodingBuilder builder = new FormEncodingBuilder().add("sid", sid).add("userNum", userNum);
        if (siteId != null)
            builder.add("site_id", siteId);
        return post(apiUrl, builder.build());

    }

    /**
     * Sends a photobook's order fields as a URL-encoded form, each only when it is non-null, with
     * siteId sent as both siteId and site_id. Returns null when the URL or the order is null.
     */
    @Override
    public String saveCartOk(String apiUrl, PhotobookOrder params) throws IOException {

        if (apiUrl == null || params == null)
            return null;

        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        if (params.getUserKey() != null)
            formBuilder.add("userKey", params.getUserKey());
        if (params.getUserId() != null)
            formBuilder.add("userId", params.getUserId());
        if (params.getUserNum() != null)
            formBuilder.add("userNum", params.getUserNum());
        if (params.getSiteId() != null)
            formBuilder.add("siteId", params.getSiteId());
        if (params.getComplete() != null)
            formBuilder.add("complete", params.getComplete());
        if (params.getMask_count() != null)
            formBuilder.add("mask_count", params.getMask_count());
        if (params.getCount() != null)
            formBuilder.add("count", params.getCount());
        if (params.getPage_total_count() != null)
            formBuilder.add("page_total_count", params.getPage_total_count());
        if (params.getPage_pure_count() != null)
            formBuilder.add("page_pure_count", params.getPage_pure_count());
        if (params.getSkinSetId() != null)
            formBuilder.add("skinSetId", params.getSkinSetId());
        if (params.getSid() != null)
            formBuilder.add("sid", params.getSid());
        if (params.getRsid() != null)
            formBuilder.add("rsid", params.getRsid());
        if (params.getPid() != null)
            formBuilder.add("pid", params.getPid());
        if (params.getUser_id() != null)
            formBuilder.add("user_id", params.getUser_id());
        if (params.getSiteId() != null)
            formBuilder.add("site_id", params.getSiteId());
        if (params.getTotalcount() != null)
            formBuilder.add("totalcount", params.getTotalcount());
        if (params.getProgress() != null)
            formBuilder.add("progress", params.getProgress());
        // mode and mode2 are added only when the global connection info reports ismBlueapp, so the
        // same order can produce different forms depending on that shared state.
        if (ConnectionManager.getmConnectionInfo().ismBlueapp()) {
            if (params.getMode() != null)
                formBuilder.add("mode", params.getMode());
            if (params.getMode2() != null)
                formBuilder.add("mode2", params.getMode2());
        }
        if (params.getEditor() != null)
            formBuilder.add("editor", params.getEditor());
        if (params.getSessionParam() != null)
            formBuilder.add("sessionparam", params.getSessionParam());
        if (params.getPages() != null)
            formBuilder.add("pages", params.getPages());
        if (params.getPage_added_count() != null)
            formBuilder.add("page_added_count", params.getPage_added_count());
        if (params.getOrderInfo() != null)
            formBuilder.add("orderinfo", params.getOrderInfo());
        if (params.getAddpage() != null)
            formBuilder.add("addpage", params.getAddpage());
        if (params.getPlatform() != null)
            formBuilder.add("platform", params.getPlatform());
        if (params.getOpenwork() != null)
            formBuilder.add("openwork", params.getOpenwork());

        return post(apiUrl, formBuilder.build());
    }

    /**
     * sid is ignored; the file is read with a plain get of the URL.
     */
    @Override
    public String read(String readFileUrl, String sid) throws IOException {
        return get(readFileUrl);
    }

    /**
     * Returns an empty string when get throws an IOException other than a connect failure. A null
     * URL or a ConnectException still gives null.
     */
    public String readXML(String theUrl) {
        try {
            return get(theUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
