package app.print.model;

import android.content.Context;

import java.io.Serializable;

import app.page.PageRole;

/**
 * Book-wide settings. The constructor gives every section an empty object, so getters return
 * non-null until a setter stores null.
 */
public class BookConfig implements Serializable {
    // general
    private String version;
    private String xmlStringData;

    // storage
    private UploadConfig storage;

    // product
    private Product product;

    // print options & set
    private PrintSpecSet print;

    // editor
    private ComponentInfo editor;
    
    // user
    private UserInfo user;

    // site
    private IdNamePair site;


    // resources
    private ResourceUrls resource;
    
    // application options
    private UrlConfig options;
    
    
    //webAlbum
    private boolean enableWebAlbum = false;
    /**
     * Default display name, kept until setWebalbumName replaces it.
     */
    private String webalbumName = "웹 앨범";
    private String webalbumMobileButtonUrl = null;
    private String webAlbumFolderListUrl = null;
    private String webAlbumImageListUrl = null;
    
    /**
     * Package-private and defaults to true.
     */
    boolean pageMove = true;
        
    
    public BookConfig(){
    	resource = new ResourceUrls();
    	storage = new UploadConfig();
    	product = new Product();
    	print = new PrintSpecSet();
    	editor = new ComponentInfo();
    	user = new UserInfo();
    	site = new IdNamePair();
    	options = new UrlConfig();
    }

    /**
     * 현재 북 설정에 대한 스타일 타입 반환 
     * @return 스타일 타입 반환(1 미만이면 1)
     */
    public int getBookStyleType(){
    	// Starts at 1, so a missing product or book style also yields 1. A type below 1 is raised
    	// to 1: for example, 0 or -2 becomes 1, and 3 stays 3.
    	int type = 1;
    	if(product!=null){
    		PrintOption option =  product.getBookstyle();
    		if(option!=null){
    			type = option.getType();	
    			if(type < 1){
    				type = 1;
    			}
    		}
    	}
    	return type;
    }

    /**
     * Requires a non-null product, because the call goes straight to it.
     */
    public float getCuttingLinePT(PageRole pRole, Context context){
    	float result = product.getCuttingLinePT(pRole, context);
    	return result;
    }
    
    public ComponentInfo getEditor() {
        return editor;
    }

    public UrlConfig getOptions() {
        return options;
    }

    public PrintSpecSet getPrint() {
        return print;
    }

    public Product getProduct() {
        return product;
    }

    
    
    public ResourceUrls getResource() {
        return resource;
    }
    
    /**
     * api key 에 해당하는 리소스의 cdate 를 반환 하고 
     * 리소스 정보에 없는 api key 로 조회 시 "" 를 반환 한다.
     * @param api
     * @return
     */
    public String getResourceUrl(String api){
    	// A null api, an unknown key and a key mapped to null all give "". The urls map itself
    	// must not be null.
    	String result = "";
    	if(api != null){
    		if(resource != null){
    			if(resource.getUrls().containsKey(api)){
    				WebResource res = resource.getUrls().get(api);
    				if(res != null){
    					result = res.getCdate();
    				}
    			}
    		}
    	}
    	return result;
    }

    public IdNamePair getSite() {
        return site;
    }

    public UploadConfig getStorage() {
        return storage;
    }

    /**
     * Requires a non-null product, like getCuttingLinePT.
     */
    public float getTextClippingPT(PageRole pRole, Context context){
    	float result = product.getTextClipingPT(pRole, context);
    	return result;
    }
    
    public UserInfo getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }
  
    public String getWebAlbumFolderListUrl() {
		return webAlbumFolderListUrl;
	}
    public String getWebAlbumImageListUrl() {
		return webAlbumImageListUrl;
	}
    
    public String getWebalbumMobileButtonUrl() {
		return webalbumMobileButtonUrl;
	}
    
    public String getWebalbumName() {
		return webalbumName;
	}
    public String getXmlStringData() {
		return xmlStringData;
	}
    
    public boolean isEnableWebAlbum() {
		return enableWebAlbum;
	}
    /**
     * 접지 라인 옵션 유무를 반환 한다.
     * @param role 해당 페이지 role
     * @return 접지라인 사용 옵션. 
     */
    public boolean isFold(PageRole role){
    	// Falls back to false when no product is set.
    	boolean result = false;
    	if(product!=null){
    		result = product.isFold(role);
    	}
    	return result;
    }

    /**
     * pageMove 값을 반환 한다.
     * @return
     */
    public boolean isPageMove() {
        return pageMove;
    }

    /**
     * 레이아웃 샘플 url 정보가 들어 있는 resource url를 반환 한다.
     * @return 레이아웃 샘플 url 정보가 들어 있는 resource url
     */
    public String layoutSampleUrl() {
        // These key strings must match the keys in the resource urls map, or the getters return
        // "".
        return getResourceUrl("layoutthemes");
    }
    /**
     * 레이아웃 스킨 정보가 들어 있는 resource url 을 반환 한다.
     * @return 레이아웃 스킨 정보가 들어 있는 resource url
     */
    public String layoutSkinsUrl() {
        return getResourceUrl("layoutskins");
    }

    /**
     * 레이아웃 xml 정보가 들어 있는 resource url을 반환 한다.
     * @return 레이아웃 xml 정보가 들어 있는 resource url
     */
    public String layoutXMLUrl() {
        return getResourceUrl("layoutxml");
    }

    /**
     * 파라미터로 받은 값을 default selector Id 로 사용 한다.
     * @param id
     */
    public void setDef_sel_id(String id) {
    	// Silently ignored when print is null.
    	if(print!=null){
    		print.setDef_sel_id(id);
    	}
    }
    public void setEditor(ComponentInfo editor) {
        this.editor = editor;
    }
  

    public void setEnableWebAlbum(boolean enableWebAlbum) {
		this.enableWebAlbum = enableWebAlbum;
	}
    public void setOptions(UrlConfig options) {
        this.options = options;
    }

    /**
     * 파라미터로 받은 값을 pageMove 에 설정 한다.
     * @param pageMove
     */
    public void setPageMove(boolean pageMove) {
        this.pageMove = pageMove;
    }
    public void setPrint(PrintSpecSet print) {
        this.print = print;
    }
    public void setProduct(Product product) {
    	this.product = product;
    }
    
    public void setResource(ResourceUrls resource) {
        this.resource = resource;
    }
    
    public void setSite(IdNamePair site) {
        this.site = site;
    }
    public void setStorage(UploadConfig storage) {
        this.storage = storage;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    
    public void setWebAlbumFolderListUrl(String webAlbumFolderListUrl) {
		this.webAlbumFolderListUrl = webAlbumFolderListUrl;
	}
    public void setWebAlbumImageListUrl(String webAlbumImageListUrl) {
		this.webAlbumImageListUrl = webAlbumImageListUrl;
	}
    public void setWebalbumMobileButtonUrl(String webalbumMobileButtonUrl) {
		this.webalbumMobileButtonUrl = webalbumMobileButtonUrl;
	}
    public void setWebalbumName(String webalbumName) {
		this.webalbumName = webalbumName;
	}

    public void setXmlStringData(String xmlStringData) {
		this.xmlStringData = xmlStringData;
	}
    
    /**
     * resource 정보가 들어 있는 스킨 정보를 반환 한다.
     * @return resource 정보가 들어 있는 스킨 정보
     */
    public String skinsURL() {
        return getResourceUrl("skins");
    }
    
    /**
     * resource url 정보가 들어 있는 테마 xml url 정보를 반환 한다.
     * @return resource url 정보가 들어 있는 테마 xml url 정보
     */
    public String themeXMLUrl() {
        return getResourceUrl("themesxml");
    }

    public int validPixelsDpi() {
    	// 0 means there is no product or no valid-pixel config.
    	int result = 0;
    	if(product != null){
    		DpiConfig validpixel = product.getValidpixels();
    		if(validpixel != null){
    			result = validpixel.getDpi();
    		}
    	}
        return result;
    }

}
