/*
 * Serializable request configuration: URL and content encodings (both utf-8 by default), lists of
 * undefined-id requests, macros and options, and a map from request type to WebResource. The lists
 * and the map have no setters, so they are filled through the references their getters return.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class UrlConfig implements Serializable {

    private String urlEncoding;
    private String contentsEncoding;

    private ArrayList<Dimensions> undefineIdUrls; // 정의되지 않는 요청 리스트
    private ArrayList<TextBox> macros;
    private HashMap<String, WebResource> urls; // url리퀘스트 타입과 url 맵
    private ArrayList<OptionItem> optionList;

    public UrlConfig(){
        urlEncoding = "utf-8";
        contentsEncoding = "utf-8";

        undefineIdUrls = new ArrayList<>();
        macros = new ArrayList<>();
        optionList = new ArrayList<>();
        urls = new HashMap<>();
        // These four keys are registered with null values, so containsKey is true for them while
        // get returns null until a WebResource is put in.
        urls.put("macro", null);
        urls.put("hello", null);
        urls.put("get_price", null);
        urls.put("print_property_option", null);
    }

    public String getContents_encoding(){
        return contentsEncoding;
    }

    public ArrayList<TextBox> getMacros() {
        return macros;
    }

    public ArrayList<OptionItem> getOptionList() {
        return optionList;
    }

    public ArrayList<Dimensions> getUndefineID_Urls() {
        return undefineIdUrls;
    }

    public String getUrlEncoding(){ return urlEncoding;}

    public HashMap<String, WebResource> getUrls(){
        return urls;
    }

    public void setContents_encoding(String encoding) {
        this.contentsEncoding = encoding;
    }

    public void setUrlEncoding(String urlEncoding) {
        this.urlEncoding = urlEncoding;
    }
}
