/*
 * Fetches a web album's folder list and then one image list per folder over HTTP, parsing each XML
 * response with a pull parser into FolderListResult and UploadResult beans kept in fields.
 * parseWebFolder has to run first, because parseImageList builds its request URLs from the stored
 * folderListBean and returns -1 when it is missing. Both parse methods report their outcome
 * through an ApiResult: -1 for missing input or a null response, and -2 for an exception while
 * parsing. getAllImageFile then exposes the files gathered by the last image-list parse.
 */
package app.config.xml;

import android.util.Xml;

import app.book.cart.ConvertUtils;
import app.net.ApiClient;
import app.print.model.FolderListResult;
import app.print.model.UploadResult;

import com.zentalin.ilark.bean.ApiResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class WebAlbumLoader{

    /**
     * Created in the constructor and used for every GET in both parse methods.
     */
    private ApiClient httpFetcher;
    private String webFolderListUrl;
    private String imageListUrl;
    /**
     * Assigned only when parseWebFolder gets through its whole parse loop, and read by
     * parseImageList to get the folder ids.
     */
    private FolderListResult folderListBean;
    /**
     * Replaced by a fresh bean on each parseImageList call once a response reaches START_DOCUMENT;
     * all folders of that call add their files to it.
     */
    private UploadResult imageListBean;

    public WebAlbumLoader(String webFolderListUrl, String imagelistUrl){
        this.webFolderListUrl = webFolderListUrl;
        this.imageListUrl = imagelistUrl;
        httpFetcher = new ApiClient();
    }

    // 전체 이미지 목록을 반환
    public ArrayList<UploadResult.ImageFile> getAllImageFile(){
        // Returns null until an image-list parse has created the bean.
        if(imageListBean != null) {
            return imageListBean.getImageFIles();
        }else{
            return null;
        }
    }

    public String getmImagelistUrl() {
        return imageListUrl;
    }

    public FolderListResult getmWebAlbumFolderListBean() {
        return folderListBean;
    }

    public UploadResult getmWebAlbumImageListBean() {
        return imageListBean;
    }

    public String getmWebFolderListUrl() {
        return webFolderListUrl;
    }


    /**
     * imageListUrl을 요청하여 UploadResult에 담는다.
     */

    public ApiResult parseImageList() {
        // Requests each folder's image list and merges every file into one UploadResult. A null
        // response stops the whole call with -1, while an XML error sets -2 and moves on to the
        // next folder.
        String response = null;
        ApiResult result = new ApiResult();

        if(imageListUrl == null) {
            result.setResultCode(-1);
            result.setMsg("이미지 리스트 요청 URL이 없습니다.");
            return result;
        }
        if(folderListBean == null){
            result.setResultCode(-1);
            result.setMsg("웹 앨범 폴더 리스트가 없습니다.");
            return result;
        }

        ArrayList<String> idArr = folderListBean.getAllFolderId();
        // A null id list returns the result without setting any code or message here.
        if(idArr == null) return result;

        // 요청할 url 목록 만들기
        HashMap<String, String> requestUrlMap = new HashMap<>();
        // An empty id maps to the bare base URL. Any other id is appended as "folderId=" + id with
        // no separator added, so the base must already end in "?" or "&". For example, "…list?"
        // with id 7 gives "…list?folderId=7". Duplicate ids share one map entry, but they are
        // still requested once per occurrence by the loop below.
        for(String fId : idArr){
            if(fId == null) continue;

            if(fId.equals("")){
                requestUrlMap.put(fId, imageListUrl);
            }else{
                requestUrlMap.put(fId,
                        imageListUrl+"folderId="+fId);
            }
        }

        UploadResult uploadResultBean = null;
        for(String fId : idArr) {
            // Reset so that an IOException leaves null here rather than the previous folder's
            // response.
            response = null;
            try {
                response = httpFetcher.get(requestUrlMap.get(fId));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Files already collected from earlier folders stay in imageListBean when this early
            // return happens.
            if (response == null) {
                result.setResultCode(-1);
                result.setMsg("폴더 리스트 요청 실패 : 잘못된 URL 또는 네트워크 오류");
                return result;
            }

            // UploadResult 만듬
            XmlPullParser parser = Xml.newPullParser();

            try {
                parser.setInput(new StringReader(response));
                int eventType = parser.getEventType();
                UploadResult.ImageFile imageFileBean = null;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // uploadResultBean is local and starts null, so only the first
                            // folder's document creates the bean. Later documents append to that
                            // same object.
                            if (uploadResultBean == null)
                                imageListBean = uploadResultBean = new UploadResult();
                            break;
                        case XmlPullParser.START_TAG:
                            switch (parser.getName()) {
                                // Each file element starts a new image bean from its attributes;
                                // exif_orientation is converted with ConvertUtils.stringToInt.
                                case "file":
                                    imageFileBean = new UploadResult.ImageFile();
                                    imageFileBean.setId(parser.getAttributeValue(null, "id"));
                                    imageFileBean.setSize(parser.getAttributeValue(null, "size"));
                                    imageFileBean.setWidth(parser.getAttributeValue(null, "width"));
                                    imageFileBean.setHeight(parser.getAttributeValue(null, "height"));
                                    imageFileBean.setDate(parser.getAttributeValue(null, "date"));
                                    imageFileBean.setExifOrientation(
                                            ConvertUtils.stringToInt(parser.getAttributeValue(null, "exif_orientation")));
                                    break;
                                case "folder":
                                    break;
                                case "result":
                                    // nextText reads the element's text and leaves the parser on
                                    // the result end tag.
                                    uploadResultBean.setResultCode(parser.getAttributeValue(null, "code"));
                                    uploadResultBean.setResultCdata(parser.nextText());
                                    break;
                                case "img_file":
                                    imageFileBean.setName(parser.nextText());
                                    break;
                                case "name":
                                    break;
                                case "img_path":
                                    if (imageFileBean != null)
                                        imageFileBean.setImgPath(parser.nextText());
                                    break;
                                case "thum_path":
                                    if (imageFileBean != null)
                                        imageFileBean.setThumbPath(parser.nextText());
                                    break;
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            switch (parser.getName()) {
                                // Adding on the closing tag and then clearing keeps later img_path
                                // or thum_path tags outside a file from writing into a finished
                                // bean.
                                case "file":
                                    uploadResultBean.addImageFile(imageFileBean);
                                    imageFileBean = null;
                                    break;
                            }
                            break;
                    }

                    eventType = parser.next();
                }
            } catch (Exception e) {
                // The loop continues with the next folder, so -2 stays in the result unless a
                // later null response overwrites it with -1.
                result.setResultCode(-2);
                result.setMsg("xml 파싱 오류 : " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * folderList을 요청하여 FolderListResult에 담는다
     */
    public ApiResult parseWebFolder()
    {
        // Builds a new FolderListResult from the folder-list XML. It is stored in the field only
        // after the whole document parses, so a parse exception keeps the previously loaded list.
        String response = null;
        ApiResult result = new ApiResult();

        try {
            response = httpFetcher.get(webFolderListUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(response == null){
            result.setResultCode(-1);
            result.setMsg("폴더 리스트 요청 실패 : 잘못된 URL 또는 네트워크 오류");
            return result;
        }

        // folderList 만듬
        XmlPullParser parser = Xml.newPullParser();
        // This local shadows the field until the assignment after the loop.
        FolderListResult folderListBean = null;
        try {
            parser.setInput(new StringReader(response));

            int eventType = parser.getEventType();
            FolderListResult.Folder tmpFolder = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        folderListBean = new FolderListResult();
                        break;
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "folder":
                                tmpFolder = new FolderListResult.Folder();
                                tmpFolder.setId(parser.getAttributeValue(null, "id"));
                                break;
                            case "result":
                                folderListBean.setResultCode(parser.getAttributeValue(null, "code"));
                                // nextText leaves the parser on the result end tag. The
                                // fall-through below then sees the name "result" and does nothing.
                                folderListBean.setResultCdata(parser.nextText());
                                break;
                            case "name":
                                break;
                        }
                        // START_TAG도 아래로 이어서 처리하여 folder를 시작 태그에서 바로 추가한다
                    case XmlPullParser.END_TAG:
                        // With the fall-through, a folder start tag reaches this case at once: the
                        // folder is added carrying only its id attribute, and tmpFolder is
                        // cleared. The real closing folder tag then finds null and adds nothing.
                        switch (parser.getName()) {
                            case "folder":
                                if (tmpFolder != null)
                                    folderListBean.addFolder(tmpFolder);
                                tmpFolder = null;
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
            this.folderListBean = folderListBean;

        } catch (Exception e) {
            result.setResultCode(-2);
            result.setMsg("xml 파싱 오류 : " + e.getMessage());
        }

        return result;
    }

    /**
     * Changing a URL does not clear the beans already parsed from the old one.
     */
    public void setmImagelistUrl(String mImagelistUrl) {
        this.imageListUrl = mImagelistUrl;
    }

    public void setmWebFolderListUrl(String mWebFolderListUrl) {
        this.webFolderListUrl = mWebFolderListUrl;
    }
}
