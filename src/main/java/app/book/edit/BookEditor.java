package app.book.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.Sbook2AlbumSelectorActivity2;
import com.zentalin.ilark.views.resource.ResourceItem;

import app.belrarel.parse.BelrarelParser;
import app.book.cart.CartSaveManager;
import app.book.cart.ConvertUtils;
import app.book.cart.FontManager;
import app.book.cart.ImageTransform;
import app.book.cart.PageTemplets;
import app.book.cart.PixelConverter;
import app.book.cart.ResourceDownloader;
import app.book.cart.RotateFlipHelper;
import app.book.cart.SkinDownloader;
import app.book.cart.ThumbnailManager;
import app.book.render.Renderer;
import app.bridge.CompletionCallback;
import app.config.download.task.ResourceDownloadListener;
import app.config.download.task.ResourceDownloadManager;
import app.config.xml.ThemeXmlParser;
import app.constants.AppSettings;
import app.constants.ShareService;
import app.error.ImageException;
import app.gallery.select.model.PageData;
import app.gallery.select.model.SelectedImage;
import app.gallery.select.model.SkinItem;
import app.imagepicker.api.ImageSelectorHost;
import app.net.ApiClient;
import app.network.SnsImageManager;
import app.page.PageRole;
import app.page.message.PageKind;
import app.print.model.BookConfig;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.PageContainer;
import app.print.model.PageRange;
import app.print.model.PageTemplate;
import app.print.model.PageTemplate2;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.print.model.TextFrame;
import app.print.model.TextTag;
import app.util.FileDownloader;
import app.util.ImageUtils;
import app.util.ObjectCloner;
import app.util.PageTags;
import app.util.SkinPathConverter;
import app.util.Units;
import app.util.UrlUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 포토북 편집기의 모델.
 * 테마의 스킨으로 페이지를 만들거나 장바구니에 저장된 작업으로 페이지를 복원하고, 사진, 글, 아이콘을 배치하며,
 * 스킨, 레이아웃, 배경, 테마를 바꾸고 장바구니에 저장한다. allEditPages 는 표지, 프롤로그, 내지, 에필로그 순이다.
 * The constructor registers the editor with GlobalConfig, where every screen reads it.
 */
public class BookEditor implements ImageSelectorHost {

	/**
	 * Editor-wide switches. screenOrientation false locks the screens to portrait.
	 */
	public static class EditOptions {
		public static boolean screenOrientation = false;
		public static boolean combineEditMode = true;
		public static boolean imageSelectorLageviewMode = true;
		public static final EditOptions current = new EditOptions();
	}

	public static final EditOptions editOptions = EditOptions.current;

	/** The half of a spread an added element goes to. It travels as the "pageDirection" extra. */
	public enum Alignment implements Serializable { LEFT, RIGHT, NONE }

	public enum AddType implements Serializable { IMAGE, TEXT }

	public enum ZOrder implements Serializable { FRONT, REAR }

	public enum ImageSourceLocation implements Serializable { INTERNAL_STORAGE, KAKAOSTORY, FACEBOOK, INSTARGRAM, WEBALBUM }

	/** The renderer and the element selected on the page being edited, shared by every screen. */
	public static Renderer currentSelectElement;
	public static DrawElement currentSelectDrawTag;

	private static final String TEXT_FRAME_MSG = "글을 입력하세요";

	protected ThemeSkinManager pageSetManager;
	public ThemeSkinManager frameConfig;
	protected String pageId;
	protected boolean newWork;
	/** The most inner pages (entries of pages) the product allows. */
	protected int maxSize;
	protected ArrayList<PageData> allEditPages = new ArrayList<PageData>();
	protected ArrayList<PageData> pages = new ArrayList<PageData>();
	protected PageData currentPage;
	protected ApiClient fileLoader;
	protected SelectionManager selectedImageManager;
	protected ImageFrameManager imgAddRemoveControl;
	protected ImageFrame selectImageFrame;

	private ArrayList<PageData> covers = new ArrayList<PageData>();
	private ArrayList<PageData> prologs = new ArrayList<PageData>();
	private ArrayList<PageData> epilogs = new ArrayList<PageData>();

	private Context context;
	private WeakReference<Activity> activityRef;
	private BookConfig configXMLObj;
	private SkinInfo themeXMLObj;
	private SkinInfo layoutXMLObj;
	private BookData originStructure;

	private PixelConverter qualityLowChecker;
	private ResourceDownloader resourceManager;
	private SkinDownloader skinSampleFileDownLoadManager;
	private ResourceDownloadManager resourceDownloadManager;
	private ThumbnailManager thumbnailMaker;
	private FontManager typeFaceLoader;
	private SnsImageManager snsImageManager;
	private CartSaveManager cartSaveManager;
	private ImageSourceLocation imageSelectorSrcLocation = ImageSourceLocation.INTERNAL_STORAGE;

	private String targetImageFrameId;
	private String bookTitle = "";
	private String bookAuthor = "";
	private int titleInputLimit = 30;
	private int authorInputLimit = 20;
	private int senekaInputLimit = 30;
	private int defaultInputLimit = 0;

	private Bitmap addImageIcon;
	private Bitmap addTextIcon;
	private Bitmap resizeIcon;
	private Bitmap rotateIcon;

	/**
	 * The context must be an Activity: the image frame manager and the SNS manager use it as one,
	 * and it is the host that hears the resource download jobs. pageId names the page set (a
	 * skinset id for the book, a skin id for the subclasses); originStructure is the saved work,
	 * null for new work.
	 */
	public BookEditor(Context context, String pageId, boolean newWork, BookConfig config, SkinInfo theme, BookData originStructure) {
		this.context = context.getApplicationContext();
		this.activityRef = new WeakReference<Activity>((Activity) context);
		this.pageId = pageId;
		this.newWork = newWork;
		this.configXMLObj = config;
		this.themeXMLObj = theme;
		this.originStructure = originStructure;

		((GlobalConfig) context.getApplicationContext()).setBookControl(this);

		this.fileLoader = new ApiClient();
		this.pageSetManager = new ThemeSkinManager(context, config, theme, fileLoader);
		this.frameConfig = pageSetManager;
		this.maxSize = getmMaxSize();
		this.qualityLowChecker = new PixelConverter(context, config);
		init();
		this.selectedImageManager = new SelectionManager(context);
		this.thumbnailMaker = new ThumbnailManager(context);
		this.typeFaceLoader = new FontManager(this.context);
		this.resourceManager = new ResourceDownloader(context, config);
		this.skinSampleFileDownLoadManager = new SkinDownloader(context, config, theme, this);
		this.snsImageManager = new SnsImageManager((Activity) context, ShareService.NONE);
		this.imgAddRemoveControl = new ImageFrameManager(this, selectedImageManager, 1.0F);

		int iconSize = context.getResources().getDimensionPixelSize(R.dimen.sbook2_add_icon_size);
		int controlSize = context.getResources().getDimensionPixelSize(R.dimen.sbook2_object_control_size);
		addImageIcon = drawIcon(R.drawable.ph_add_photo, iconSize);
		addTextIcon = drawIcon(R.drawable.ph_add_text, iconSize);
		resizeIcon = drawIcon(R.drawable.ph_resize, controlSize);
		rotateIcon = drawIcon(R.drawable.ph_rotate, controlSize);
	}

	private Bitmap drawIcon(int drawableId, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Drawable drawable = ContextCompat.getDrawable(context, drawableId);
		if (drawable != null) {
			drawable.setBounds(0, 0, size, size);
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	public static boolean isStopbook(Context context) {
		return GlobalConfig.isStopbook(context);
	}

	/**
	 * "cover", "prolog" and "epilog" in any case give their role, anything else, null included,
	 * gives PAGE.
	 */
	public static PageRole toPageType(String type) {
		if (type != null) {
			if (type.equalsIgnoreCase("cover")) return PageRole.COVER;
			if (type.equalsIgnoreCase("prolog")) return PageRole.PROLOG;
			if (type.equalsIgnoreCase("epilog")) return PageRole.EPLIOG;
		}
		return PageRole.PAGE;
	}

	// ------------------------------------------------------------------ build

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/**
	 * Picks the page set and the cover, prolog and epilog skins. Saved work uses the theme set id
	 * it was saved with.
	 */
	public void findPageSet() {
		String setId = pageId;
		if (!newWork && originStructure != null && originStructure.getThemeSetId() != null) {
			setId = originStructure.getThemeSetId();
		}
		pageSetManager.findTheme(setId);
	}

	/**
	 * Builds the pages off the UI thread: page set, skin templates, then the new or saved pages.
	 * On success the frame manager learns the frames, the selection limit is set and the edit data
	 * resources are listed (job 0 of the host). A failure goes to the host as job 0 with the code.
	 */
	public void runEditStructureBuilder() {
		new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... voids) {
				findPageSet();
				int result = pageSetManager.readBelrarelXmlString();
				if (result < 0) return -23003;
				try {
					result = pageSetManager.parseBelrarelDefaultSkinset();
				} catch (Exception e) {
					e.printStackTrace();
					return -244;
				}
				if (result < 0) return result;
				return setupEditStructure(originStructure);
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 0) {
					imgAddRemoveControl.loadImageFrames();
					selectedImageManager.setMaxCount(maxImageSelectCount());
					downloadEditDataResource(newWork);
				} else {
					Activity activity = getActivity();
					if (activity instanceof ResourceDownloadListener) {
						((ResourceDownloadListener) activity).belrarelResourceDonwloadTaskListener(0, result, null);
					}
				}
			}
		}.execute();
	}

	/**
	 * 0 ok, -1 no page set, -2 no pages, -3 no saved work, -4 the saved work could not be applied.
	 */
	public int setupEditStructure(BookData oldSkins) {
		if (pageSetManager == null || pageSetManager.getCurrentPageSet().size() < 1) return -1;

		if (newWork) {
			loadCurrentSkins();
			createEditPages(getmMinSize());
		} else {
			if (oldSkins == null) return -3;
			if (applyStructure(oldSkins) < 0) return -4;
			updateBookTitleAndAuthor();
		}

		if (pages.size() < 1) return -2;

		refreshAllEditData();
		return 0;
	}

	/**
	 * Splits the saved book into one page each, finding each page's skin in the theme by the
	 * template it was saved with. 0 ok, -1 nothing to apply.
	 */
	protected int applyStructure(BookData saved) {
		if (saved == null || saved.getBook() == null) return -1;
		covers.clear();
		prologs.clear();
		pages.clear();
		epilogs.clear();
		for (PageTemplate pageTag : saved.getBook().getPageTags()) {
			if (pageTag == null) continue;
			BookData book = new BookData();
			book.setVersion(saved.getVersion());
			book.setUnit(saved.getUnit());
			book.setDefs(saved.getDefs());
			book.setThemeSetId(saved.getThemeSetId());
			PageContainer container = new PageContainer();
			container.setGlobalOptionTagObj(saved.getBook().getGlobalOptionTagObj());
			container.getPageTags().add(pageTag);
			container.setCount(1);
			book.setBook(container);

			Skin skin = null;
			String templet = PageTemplets.getTemplet(book, 0);
			if (templet != null && themeXMLObj != null) {
				skin = PageTags.findSkinTagObj(themeXMLObj, templet);
			}
			PageData page = new PageData(skin, book, pageTag.getType() != null ? pageTag.getType() : "page");
			listOf(page.getSkinType()).add(page);
		}
		loadBookTitleAndAuthor();
		return pages.size() > 0 ? 0 : -1;
	}

	/**
	 * Cover, prolog and epilog pages from the current skins of the page set.
	 */
	protected void loadCurrentSkins() {
		covers.clear();
		prologs.clear();
		epilogs.clear();
		for (SkinItem item : pageSetManager.getCurrentSkins()) {
			if (item == null || item.getSkinTagObj() == null || item.getmBelrarelXMLObj() == null) continue;
			String type = item.getSkinTagObj().getType();
			PageData page = new PageData(item.getSkinTagObj(), item.getmBelrarelXMLObj(), type);
			if (page.getSkinType() != PageKind.PAGE) listOf(page.getSkinType()).add(page);
		}
	}

	/**
	 * Replaces the inner pages with count new ones, taking the page set's skins in turn.
	 */
	protected void createEditPages(int count) {
		pages.clear();
		pageSetManager.setPageCreateIdx(0);
		for (int i = 0; i < count; i++) {
			PageData page = newPage();
			if (page != null) pages.add(page);
		}
	}

	private PageData newPage() {
		SkinItem item = pageSetManager.getEditPageSkin();
		if (item == null || item.getmBelrarelXMLObj() == null) return null;
		return new PageData(item.getSkinTagObj(), item.getmBelrarelXMLObj(), "page");
	}

	private ArrayList<PageData> listOf(PageKind kind) {
		if (kind == PageKind.COVER) return covers;
		if (kind == PageKind.PROLOG) return prologs;
		if (kind == PageKind.EPILOG) return epilogs;
		return pages;
	}

	/**
	 * Rebuilds allEditPages in place (the pagers hold that list) and the page labels: inner pages
	 * are numbered from 1, two numbers a page unless the template is single. The current page
	 * follows its object id into the new lists.
	 */
	protected void refreshAllEditData() {
		allEditPages.clear();
		allEditPages.addAll(covers);
		allEditPages.addAll(prologs);
		allEditPages.addAll(pages);
		allEditPages.addAll(epilogs);

		int number = 1;
		boolean single = isSinglePageTemplete();
		for (PageData page : allEditPages) {
			if (page.getSkinType() == PageKind.COVER) {
				page.setmLabel("표지", "");
			} else if (page.getSkinType() == PageKind.PROLOG) {
				page.setmLabel("", "프롤로그");
			} else if (page.getSkinType() == PageKind.EPILOG) {
				page.setmLabel("에필로그", "");
			} else if (single) {
				page.setmLabel(String.valueOf(number++), "");
			} else {
				page.setmLabel(String.valueOf(number), String.valueOf(number + 1));
				number += 2;
			}
		}

		PageData found = currentPage != null ? findPage(currentPage.getObjectID()) : null;
		currentPage = found != null ? found : (allEditPages.size() > 0 ? allEditPages.get(0) : null);
	}

	private PageData findPage(String objectId) {
		for (PageData page : allEditPages) {
			if (page.getObjectID().equals(objectId)) return page;
		}
		return null;
	}

	/**
	 * Job 0 of the host: lists the resources the page set needs, and for new work the cover,
	 * prolog and epilog skins, for saved work its pages (their photos included).
	 */
	public void downloadEditDataResource(boolean newWork) {
		ArrayList<SkinItem> list = new ArrayList<SkinItem>(pageSetManager.getCurrentPageSet());
		if (newWork) {
			list.addAll(pageSetManager.getCurrentSkins());
		} else {
			for (PageData page : allEditPages) {
				SkinItem item = new SkinItem(page.getSkinTagObj(), null);
				item.setmBelrarelXMLObj(page.getEditStructure());
				list.add(item);
			}
		}
		resourceDownloadManager = new ResourceDownloadManager(getActivity());
		resourceDownloadManager.runCreateDownloadListTask(configXMLObj, list);
	}

	/** Job 1 of the host: downloads what job 0 listed. */
	public void runDefaultThemeResDownload() {
		resourceDownloadManager.runResDownloderTask();
	}

	/** The screen the editor works for now. */
	public void setPerUi(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	protected Activity getActivity() {
		return activityRef != null ? activityRef.get() : null;
	}

	protected BookConfig getConfigXMLObj() {
		return configXMLObj;
	}

	public BookConfig getmConfigXMLObj() {
		return configXMLObj;
	}

	public SkinInfo getmLayoutXMLObj() {
		return layoutXMLObj;
	}

	public boolean validLayoutXMLUrl() {
		String url = configXMLObj.layoutXMLUrl();
		return url != null && url.length() > 0;
	}

	/**
	 * Reads the layout theme off the UI thread. The listener gets an ApiResult: code 0 ok, -1 with
	 * a message when it could not be read.
	 */
	public void initLayoutXMLObj(final TaskListener listener) {
		listener.onTaskStart();
		new AsyncTask<Void, Integer, ApiResult>() {
			@Override
			protected ApiResult doInBackground(Void... voids) {
				ApiResult result = new ApiResult();
				String xml = validLayoutXMLUrl() ? fileLoader.readXML(configXMLObj.layoutXMLUrl()) : null;
				SkinInfo layouts = xml != null && xml.length() > 0 ? ThemeXmlParser.parse(xml) : null;
				try {
					SkinPathConverter.convertStaticPath(layouts, configXMLObj.layoutSampleUrl(), configXMLObj.layoutSkinsUrl());
				} catch (ImageException e) {
					layouts = null;
				}
				if (layouts == null) {
					result.setResultCode(-1);
					result.setMsg("레이아웃 정보를 읽을 수 없습니다.");
				} else {
					layoutXMLObj = layouts;
				}
				return result;
			}

			@Override
			protected void onPostExecute(ApiResult result) {
				listener.onTaskComplete(result);
			}
		}.execute();
	}

	public boolean isNewWork() {
		return newWork;
	}

	public String getThemeSetId() {
		return getCurrentPagesetId();
	}

	public String getCurrentPagesetId() {
		return pageSetManager.getCurrentPagesetId();
	}

	/** The skinset of the current page's skin, or null. */
	public String getCurrentPageSkinsetId() {
		if (currentPage == null || currentPage.getSkinTagObj() == null || currentPage.getSkinTagObj().getParent() == null) return null;
		return currentPage.getSkinTagObj().getParent().getId();
	}

	// ------------------------------------------------------------------ pages

	/** The live list: cover, prolog, inner pages, epilog. */
	public ArrayList<PageData> getAllEditDataStructres() {
		return allEditPages;
	}

	public ArrayList<PageData> getPages() {
		return pages;
	}

	/** Deep copies of the inner pages, for screens that edit and hand them back. */
	public ArrayList<PageData> copyPages() {
		return copyList(pages);
	}

	public ArrayList<PageData> copyEditData(PageKind kind) {
		return copyList(listOf(kind));
	}

	private ArrayList<PageData> copyList(ArrayList<PageData> list) {
		ArrayList<PageData> copy = new ArrayList<PageData>();
		for (PageData page : list) {
			copy.add((PageData) ObjectCloner.deepCopy(page));
		}
		return copy;
	}

	public void changePages(ArrayList<PageData> newPages) {
		changeEditData(PageKind.PAGE, newPages);
	}

	public void changeEditData(PageKind kind, ArrayList<PageData> newPages) {
		ArrayList<PageData> list = listOf(kind);
		list.clear();
		list.addAll(newPages);
		refreshAllEditData();
	}

	public PageData getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(PageData page) {
		currentPage = page;
	}

	/** Book pages of the inner pages, as the product counts them. */
	public int getPageCount() {
		return pages.size() * getmPer();
	}

	/** Index of the first inner page in allEditPages. */
	public int getPageStartIdx() {
		return covers.size() + prologs.size();
	}

	public boolean isPage(int index) {
		return index >= 0 && index < allEditPages.size() && allEditPages.get(index).isPage();
	}

	/**
	 * Adds an inner page after the given one, with the page set's next skin. 0 ok, -2 at the
	 * maximum, -1 failed.
	 */
	public int addPage(int index) {
		if (pages.size() >= getmMaxSize()) return -2;
		PageData page = newPage();
		if (page == null) return -1;
		int at = Math.max(0, Math.min(index + 1, pages.size()));
		pages.add(at, page);
		refreshAllEditData();
		return 0;
	}

	/**
	 * Removes an inner page and unselects its photos. 0 ok, -2 at the minimum, -1 no such page.
	 */
	public int removePage(int index) {
		if (pages.size() <= getmMinSize()) return -2;
		if (index < 0 || index >= pages.size()) return -1;
		removeImageMultiple(removePage(index, pages));
		refreshAllEditData();
		return 0;
	}

	/**
	 * Appends a page with the page set's next skin to the given list; null at the maximum.
	 */
	public PageData addPage(ArrayList<PageData> list) {
		if (list.size() >= getmMaxSize()) return null;
		PageData page = newPage();
		if (page != null) list.add(page);
		return page;
	}

	/**
	 * Appends a page with the given skin to the list off the UI thread. The listener gets an
	 * ApiResult: code 0 with the new PageData, or a negative code with a message.
	 */
	public void addPage(final ArrayList<PageData> list, final Skin skin, final TaskListener listener) {
		listener.onTaskStart();
		new AsyncTask<Void, Integer, ApiResult>() {
			@Override
			protected ApiResult doInBackground(Void... voids) {
				ApiResult result = new ApiResult();
				BookData book = list.size() < getmMaxSize() ? readSkin(skin) : null;
				if (list.size() >= getmMaxSize()) {
					result.setResultCode(-2);
					result.setMsg("페이지를 더 이상 추가할 수 없습니다.");
				} else if (book == null) {
					result.setResultCode(-1);
					result.setMsg("스킨을 읽을 수 없습니다.");
				} else {
					PageData page = new PageData(skin, book, "page");
					list.add(page);
					result.setData(page);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ApiResult result) {
				listener.onTaskComplete(result);
			}
		}.execute();
	}

	/**
	 * Removes the page from the list and gives the paths of the photos it held, to unselect.
	 */
	public ArrayList<String> removePage(int index, ArrayList<PageData> list) {
		ArrayList<String> paths = new ArrayList<String>();
		if (index < 0 || index >= list.size()) return paths;
		PageData page = list.remove(index);
		for (ImageElement2 image : page.getImageList()) {
			if (image.getFileName() != null) paths.add(image.getFileName());
		}
		return paths;
	}

	public int toSinglePageIndex(int index) {
		return index * 2;
	}

	/** {left, right} labels of the page at index of allEditPages. */
	public String[] getPageLabelArray(int index, boolean single) {
		if (index < 0 || index >= allEditPages.size()) return new String[]{"", ""};
		return allEditPages.get(index).getmLabel();
	}

	/** Size of the first inner page, a new RectF each call (empty when there is none). */
	public RectF getFirstPageSize() {
		ArrayList<PageData> list = pages.size() > 0 ? pages : allEditPages;
		RectF size = list.size() > 0 ? list.get(0).getPageSize() : null;
		return size != null ? new RectF(size) : new RectF();
	}

	/** True when an inner page is one book page rather than a spread of two. */
	public boolean isSinglePageTemplete() {
		return getmPer() < 2;
	}

	private PageRange pageRange() {
		return configXMLObj.getProduct().getPage();
	}

	/** Book pages per inner page: 2 for spreads. */
	public int getmPer() {
		int per = pageRange() != null ? pageRange().getPer() : 1;
		return per < 1 ? 1 : per;
	}

	/** The fewest inner pages. */
	public int getmMinSize() {
		int min = pageRange() != null ? pageRange().getMin() / getmPer() : 1;
		return min < 1 ? 1 : min;
	}

	/** The most inner pages. */
	public int getmMaxSize() {
		int max = pageRange() != null ? pageRange().getMax() / getmPer() : 1;
		return Math.max(max, getmMinSize());
	}

	public int getMinPageSize() {
		return getmMinSize();
	}

	/** Frames of the current skins of one kind, as the theme counts them. */
	public int getFrameCount(PageKind kind) {
		int count = 0;
		for (SkinItem item : pageSetManager.getCurrentSkins()) {
			Skin skin = item != null ? item.getSkinTagObj() : null;
			if (skin != null && toPageKind(skin.getType()) == kind) count += skin.getFrameCount();
		}
		return count;
	}

	private static PageKind toPageKind(String type) {
		PageRole role = toPageType(type);
		return role == PageRole.COVER ? PageKind.COVER : role == PageRole.PROLOG ? PageKind.PROLOG
				: role == PageRole.EPLIOG ? PageKind.EPILOG : PageKind.PAGE;
	}

	public boolean isEnablePageMove() {
		return configXMLObj.isPageMove();
	}

	/** With the mapset method the cover goes with the page set, so only pages change design. */
	public boolean designChangePageOnly() {
		return "mapset".equalsIgnoreCase(pageSetManager.getMethodType());
	}

	/** Every page skinset of the theme. */
	public ArrayList<PageTemplate2> getAllTheme() {
		return pageSetManager.getAllPages();
	}

	/** Copies of the current page to print. */
	public int getPrintCount() {
		PageData page = currentPage != null ? currentPage : (allEditPages.size() > 0 ? allEditPages.get(0) : null);
		return page != null ? page.getPrintCount(0) : 1;
	}

	public void savePrintCount(int count) {
		if (currentPage != null) currentPage.setPrintCount(0, count);
	}

	public int getTotalCount() {
		return getPrintCount();
	}

	/** Print counts per inner page, "number:count" joined by ",". */
	public String getResultOrderInfoString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			if (i > 0) builder.append(",");
			builder.append(i + 1).append(":").append(pages.get(i).getPrintCount(0));
		}
		return builder.toString();
	}

	// ------------------------------------------------------------------ editing the current page

	private ArrayList<DrawElement> currentDrawTags() {
		return currentPage != null ? currentPage.getDrawTags() : null;
	}

	/** The free area for an added element: the given half of a spread, or the whole page. */
	private RectF placeOf(Alignment alignment) {
		PageTemplate page = currentPage.getEditStructure().getPage(0);
		float width = ConvertUtils.stringToFloat(page.getWidth());
		float height = ConvertUtils.stringToFloat(page.getHeight());
		if (isSinglePageTemplete() || alignment == Alignment.NONE) return new RectF(0, 0, width, height);
		return alignment == Alignment.LEFT ? new RectF(0, 0, width / 2, height) : new RectF(width / 2, 0, width, height);
	}

	private static void setBox(DrawElement element, float x, float y, float width, float height) {
		element.setX(String.valueOf(x));
		element.setY(String.valueOf(y));
		element.setWidth(String.valueOf(width));
		element.setHeight(String.valueOf(height));
		element.setAngle("0");
		element.setRealX(element.getX());
		element.setRealY(element.getY());
		element.setRealWidth(element.getWidth());
		element.setRealHeight(element.getHeight());
	}

	/**
	 * Adds a user image or text frame in the middle of the given half of the current page. Null
	 * when there is no page to add to.
	 */
	public DrawElement addFrame(Alignment alignment, AddType type) {
		if (currentPage == null || currentPage.getEditStructure() == null || currentDrawTags() == null) return null;
		RectF area = placeOf(alignment);
		float width = area.width() / 2;
		float height = type == AddType.TEXT ? area.height() / 8 : area.height() / 3;
		float x = area.centerX() - width / 2;
		float y = area.centerY() - height / 2;

		DrawElement element;
		if (type == AddType.TEXT) {
			TextFrame frame = new TextFrame();
			TextTag text = new TextTag();
			text.setValue("");
			setBox(text, x, y, width, height);
			frame.setText(text);
			frame.setUserCustom(true);
			element = frame;
		} else {
			ImageFrame frame = new ImageFrame();
			frame.setId(frame.getElementId());
			frame.setUserCustom(true);
			element = frame;
		}
		setBox(element, x, y, width, height);
		currentDrawTags().add(element);
		currentPage.refreshImageFrameList();
		return element;
	}

	/**
	 * Adds an icon from the icons folder in the middle of the given half of the current page.
	 */
	public DrawElement addIcon(Alignment alignment, String fileName) {
		if (currentPage == null || fileName == null || currentDrawTags() == null) return null;
		RectF area = placeOf(alignment);
		float size = Math.min(area.width(), area.height()) / 4;
		ImageElement2 icon = new ImageElement2();
		icon.setSrc("res:icon");
		icon.setType("icon");
		icon.setFileName(fileName);
		icon.setUserCustom(true);
		String path = getLocalStorageManager().getAbsolute_dir_icons() + "/" + fileName;
		int iconWidth = ImageUtils.getBitmapOfWidth(path);
		int iconHeight = ImageUtils.getBitmapOfHeight(path);
		float width = size, height = size;
		if (iconWidth > 0 && iconHeight > 0) height = size * iconHeight / iconWidth;
		icon.setSrc_width(String.valueOf(iconWidth));
		icon.setSrc_height(String.valueOf(iconHeight));
		setBox(icon, area.centerX() - width / 2, area.centerY() - height / 2, width, height);
		currentDrawTags().add(icon);
		return icon;
	}

	/** Moves the selected element one step to the front or the back of the current page. */
	public void moveObject(ZOrder order) {
		ArrayList<DrawElement> drawTags = currentDrawTags();
		if (drawTags == null || currentSelectDrawTag == null) return;
		int index = indexOfSelected(drawTags);
		if (index < 0) return;
		int to = order == ZOrder.FRONT ? index + 1 : index - 1;
		if (to < 0 || to >= drawTags.size()) return;
		drawTags.add(to, drawTags.remove(index));
		currentPage.refreshImageFrameList();
	}

	/** Index of the selected element, or of the frame holding it. */
	private int indexOfSelected(ArrayList<DrawElement> drawTags) {
		for (int i = 0; i < drawTags.size(); i++) {
			DrawElement tag = drawTags.get(i);
			if (tag == currentSelectDrawTag) return i;
			if (tag instanceof ImageFrame && ((ImageFrame) tag).getImage() == currentSelectDrawTag) return i;
			if (tag instanceof TextFrame && ((TextFrame) tag).getText() == currentSelectDrawTag) return i;
		}
		return -1;
	}

	/** Removes the selected element from the current page, unselecting the photo it held. */
	public void removeElement() {
		ArrayList<DrawElement> drawTags = currentDrawTags();
		if (drawTags == null || currentSelectDrawTag == null) return;
		int index = indexOfSelected(drawTags);
		if (index < 0) return;
		DrawElement removed = drawTags.remove(index);
		if (removed instanceof ImageFrame && ((ImageFrame) removed).getImage() != null) {
			removeImageMultiple(((ImageFrame) removed).getImage().getFileName());
		}
		currentPage.refreshImageFrameList();
	}

	public void setOpacity(float opacity) {
		DrawElement tag = currentSelectDrawTag;
		if (tag instanceof ImageFrame) tag = ((ImageFrame) tag).getImage();
		if (tag instanceof ImageElement2) ((ImageElement2) tag).setOpacity(opacity);
	}

	/** Removes the empty user image frames of every page; true when any was removed. */
	public boolean removeBlankUserImageFrame() {
		boolean removed = false;
		for (PageData page : allEditPages) {
			if (page.removeBlankUserImageFrame()) {
				page.refreshImageFrameList();
				removed = true;
			}
		}
		return removed;
	}

	public void changeBackgroundColor(int color) {
		changeBackgroundColor2(new int[]{Color.red(color), Color.green(color), Color.blue(color)});
	}

	public void changeBackgroundColor2(int[] rgb) {
		if (currentPage == null || currentPage.getEditStructure() == null || currentPage.getEditStructure().emptyPage()) return;
		currentPage.getEditStructure().getPage(0).setColor(rgb);
	}

	/** Removes the background images (res:background) of the current page. */
	public void removeBackgroundImage() {
		removeImages(currentDrawTags(), false);
	}

	/** Removes the skin's background images (res:skin) of the current page. */
	public void removeBackgroundSkin() {
		removeImages(currentDrawTags(), true);
	}

	private static void removeImages(ArrayList<DrawElement> drawTags, boolean skin) {
		if (drawTags == null) return;
		ArrayList<DrawElement> found = new ArrayList<DrawElement>();
		for (DrawElement tag : drawTags) {
			if (tag instanceof ImageElement2) {
				ImageElement2 image = (ImageElement2) tag;
				if (skin ? image.isSkinTypeBackground() : image.isBackground()) found.add(tag);
			}
		}
		drawTags.removeAll(found);
	}

	/**
	 * Downloads the background off the UI thread when needed and puts it under everything on the
	 * current page, in place of the page's background images. The listener gets 0, or -1 when the
	 * file could not be had.
	 */
	public void asyncChangeBackground(final ResourceItem item, final TaskListener listener) {
		final PageData page = currentPage;
		listener.onTaskStart();
		new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... voids) {
				if (page == null || item == null || item.getFileName() == null) return -1;
				File file = new File(item.getLocalFullPath());
				if (!file.exists() || file.length() < 1) {
					try {
						new FileDownloader().write(new URL(item.getSrcUrl()), item.getLocalPath(), item.getFileName());
					} catch (Exception e) {
						e.printStackTrace();
						return -1;
					}
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 0) {
					ArrayList<DrawElement> drawTags = page.getDrawTags();
					removeImages(drawTags, false);
					removeImages(drawTags, true);
					PageTemplate pageTag = page.getEditStructure().getPage(0);
					ImageElement2 background = new ImageElement2();
					background.setSrc("res:background");
					background.setType("background");
					background.setFileName(item.getFileName());
					setBox(background, 0, 0, ConvertUtils.stringToFloat(pageTag.getWidth()), ConvertUtils.stringToFloat(pageTag.getHeight()));
					drawTags.add(0, background);
				}
				listener.onTaskComplete(result);
			}
		}.execute();
	}

	/**
	 * The skin's page structure: the parsed one of the page set when the skin is there, else read
	 * and parsed from the skin's xml. Null when it can't be had.
	 */
	private BookData readSkin(Skin skin) {
		if (skin == null) return null;
		ArrayList<SkinItem> known = new ArrayList<SkinItem>(pageSetManager.getCurrentPageSet());
		known.addAll(pageSetManager.getCurrentSkins());
		for (SkinItem item : known) {
			Skin s = item.getSkinTagObj();
			if (s != null && item.getmBelrarelXMLObj() != null && s.getXml() != null && s.getXml().equals(skin.getXml())) {
				return item.getmBelrarelXMLObj();
			}
		}
		return readSkin(skin.getXMLDownloadPath(configXMLObj));
	}

	private BookData readSkin(String url) {
		String xml = url != null ? fileLoader.readXML(url) : null;
		if (xml == null || xml.length() < 1) return null;
		try {
			return new BelrarelParser(context).parse(xml);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Downloads the resources the structure names; false when a download failed. */
	private boolean downloadResources(Skin skin, BookData book) {
		ResourceDownloadManager downloader = new ResourceDownloadManager(getActivity());
		if (downloader.addDownloadList(skin, book, configXMLObj) < 0) return false;
		return downloader.download() >= 0;
	}

	/**
	 * Puts a copy of the structure on the page, then the page's photos into the new frames in
	 * order and its own icons and user frames back on top. Photos left without a frame are
	 * unselected.
	 */
	private void applySkin(PageData page, Skin skin, BookData book, boolean layoutOnly) {
		ArrayList<ImageElement2> images = new ArrayList<ImageElement2>();
		for (ImageFrame frame : page.getImageFrameList()) {
			if (!frame.isUserCustom() && frame.getImage() != null && frame.getImage().isPicture()) images.add(frame.getImage());
		}
		ArrayList<DrawElement> userElements = layoutOnly ? null : page.getOCList(true);
		page.backupEditData();
		if (layoutOnly) {
			page.setLayout((BookData) ObjectCloner.deepCopy(book), skin.getId());
		} else {
			page.setEditStructure((BookData) ObjectCloner.deepCopy(book));
			page.setSkinTagObj(skin);
			if (userElements != null) page.addDrawElement(userElements);
		}
		page.refreshImageFrameList();

		int index = 0;
		for (ImageFrame frame : page.getImageFrameList()) {
			if (index >= images.size()) break;
			if (frame.isUserCustom()) continue;
			frame.addImage(images.get(index++), getmOnePtPx());
		}
		for (; index < images.size(); index++) {
			removeImageMultiple(images.get(index).getFileName());
		}
	}

	private void runSkinTask(final Skin skin, final TaskListener listener, final boolean layoutOnly, final boolean force) {
		final PageData page = currentPage;
		new AsyncTask<Void, Integer, Integer>() {
			private BookData book;

			@Override
			protected void onPreExecute() {
				listener.onTaskStart();
			}

			@Override
			protected Integer doInBackground(Void... voids) {
				if (page == null || skin == null) return -1;
				if (!force && !layoutOnly && page.equlsTemplete(skin)) return 1;
				book = layoutOnly ? readSkin(UrlUtils.isHttpUrl(skin.getXml()) ? skin.getXml()
						: UrlUtils.appendUrl(configXMLObj.layoutSkinsUrl(), skin.getXml())) : readSkin(skin);
				if (book == null) return -244;
				if (!downloadResources(skin, book)) return -23003;
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 0) applySkin(page, skin, book, layoutOnly);
				listener.onTaskComplete(result);
			}
		}.execute();
	}

	/**
	 * Changes the current page's skin off the UI thread, keeping its photos. The listener gets 0
	 * ok, 1 the same skin, or a negative code.
	 */
	public void changeSkin(Skin skin, TaskListener listener) {
		runSkinTask(skin, listener, false, false);
	}

	/** Puts the layout's frames on the current page, keeping its photos. */
	public void changeLayout(Skin skin, TaskListener listener) {
		runSkinTask(skin, listener, true, false);
	}

	/** Lays the current page out again as its skin has it, keeping its photos. */
	public void restoreOriginalSkin(TaskListener listener) {
		runSkinTask(currentPage != null ? currentPage.getSkinTagObj() : null, listener, false, true);
	}

	/**
	 * Changes every page to the skins of another page set off the UI thread, photos kept. The host
	 * (a ThemeListener) gets the code, 0 ok.
	 */
	public void changeTheme(final String pageSetId, final Activity host) {
		new AsyncTask<Void, Integer, Integer>() {
			private HashMap<String, ArrayList<SkinItem>> sets;

			@Override
			protected Integer doInBackground(Void... voids) {
				if (pageSetManager.findChangeThemeset(pageSetId, false) < 0) return -1;
				sets = pageSetManager.getChangeThemeSet();
				ArrayList<SkinItem> all = new ArrayList<SkinItem>();
				for (String key : new String[]{"page", "cover", "prolog", "epilog"}) {
					ArrayList<SkinItem> set = sets.get(key);
					if (set == null) continue;
					if (pageSetManager.readBelrarelXmlString(set) < 0) return -23003;
					try {
						if (pageSetManager.parseBelrarelCurrentPageSet(set) < 0) return -244;
					} catch (Exception e) {
						e.printStackTrace();
						return -244;
					}
					all.addAll(set);
				}
				for (SkinItem item : all) {
					if (!downloadResources(item.getSkinTagObj(), item.getmBelrarelXMLObj())) return -23003;
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 0) {
					changeKind(pages, sets.get("page"));
					changeKind(covers, sets.get("cover"));
					changeKind(prologs, sets.get("prolog"));
					changeKind(epilogs, sets.get("epilog"));

					ArrayList<SkinItem> skins = new ArrayList<SkinItem>();
					for (String key : new String[]{"cover", "prolog", "epilog"}) {
						if (sets.get(key) != null) skins.addAll(sets.get(key));
					}
					pageSetManager.setCurrentPageSet(sets.get("page"));
					pageSetManager.setCurrentSkins(skins);
					pageSetManager.setPageCreateIdx(0);
				}
				refreshAllEditData();
				if (host instanceof ThemeListener) {
					((ThemeListener) host).themeChangeTaskListener(result, result);
				}
			}
		}.execute();
	}

	/** The pages of a kind take the new skins in turn; pages of a kind without skins stay. */
	private void changeKind(ArrayList<PageData> list, ArrayList<SkinItem> skins) {
		if (skins == null || skins.size() < 1) return;
		for (int i = 0; i < list.size(); i++) {
			SkinItem item = skins.get(i % skins.size());
			applySkin(list.get(i), item.getSkinTagObj(), item.getmBelrarelXMLObj(), false);
		}
	}

	public void backupEditData() {
		if (currentPage != null) currentPage.backupEditData();
	}

	public void restoreEditData() {
		if (currentPage != null) currentPage.restoreEditData();
	}

	public void backupImgSelectCount() {
		selectedImageManager.backupImgSelectCount();
	}

	public void rollbackImgSelectCount() {
		selectedImageManager.rollbackImgSelectCount();
	}

	public void copyEffectValue(ImageFrame frame) {
		if (currentPage != null) currentPage.copyEffectValue(frame);
	}

	public void matchGroupCoordAndRotate(ImageFrame frame) {
		if (currentPage != null) currentPage.matchGroupCoordAndRotate(frame);
	}

	// ------------------------------------------------------------------ photos

	/**
	 * A photo of the device as the element a frame holds: its size as the file has it, turned as
	 * its EXIF orientation says.
	 */
	private ImageElement2 createImage(String path, String exifOrientation) {
		ImageElement2 image = new ImageElement2();
		image.setSrc("res:local");
		image.setType("picture");
		image.setFileName(path);
		// A photo of an SNS source is saved as a link to its original (CartSaveManager).
		if (snsImageManager.isSNSFile(path)) image.setLocation("link");
		String rotateFlip;
		if (exifOrientation != null && exifOrientation.length() > 0) {
			rotateFlip = ImageTransform.exifOrientationToRotateFlip(ConvertUtils.stringToInt(exifOrientation));
		} else {
			rotateFlip = ImageTransform.exifOrientationToRotateFlipString(path);
		}
		image.setRotate_flip(rotateFlip);
		int width = ImageUtils.getBitmapOfWidth(path);
		int height = ImageUtils.getBitmapOfHeight(path);
		int rotate = rotateFlip != null ? RotateFlipHelper.getRotate(rotateFlip) : 0;
		boolean turned = rotate == 90 || rotate == 270;
		image.setSrc_width(String.valueOf(turned ? height : width));
		image.setSrc_height(String.valueOf(turned ? width : height));
		return image;
	}

	private boolean placeImage(String path, ImageFrame frame, String exifOrientation) {
		if (path == null || frame == null || !new File(path).exists()) return false;
		frame.addImage(createImage(path, exifOrientation), getmOnePtPx());
		String thumbnail = thumbnailMaker.makeThumnailFileName(path);
		if (!thumbnailMaker.existThumnailName(path) && thumbnailMaker.makeThumbNail(path, thumbnail) >= 0) {
			thumbnailMaker.addList(path, thumbnail);
		}
		return true;
	}

	/** Puts the photo in the frame and selects it once. */
	public boolean addImage(String path, boolean lowQuality, ImageFrame frame, String exifOrientation) {
		if (!placeImage(path, frame, exifOrientation)) return false;
		return selectedImageManager.add(path, lowQuality, exifOrientation);
	}

	/** Puts the photo in the frame and counts one more use of it. */
	public boolean addImageMultiple(String path, boolean lowQuality, ImageFrame frame, String exifOrientation) {
		if (!placeImage(path, frame, exifOrientation)) return false;
		if (!selectedImageManager.isSelected(path)) return selectedImageManager.add(path, lowQuality, exifOrientation);
		return selectedImageManager.addMultiple(path, lowQuality);
	}

	/** Puts the photo in every frame of the frame's group on the current page. */
	public boolean addImageGroupMultiple(String path, boolean lowQuality, ImageFrame frame, String exifOrientation) {
		ArrayList<ImageFrame> group = groupOf(frame);
		boolean added = false;
		for (ImageFrame member : group) {
			added = addImageMultiple(path, lowQuality, member, exifOrientation) || added;
		}
		return added;
	}

	private ArrayList<ImageFrame> groupOf(ImageFrame frame) {
		ArrayList<ImageFrame> group = new ArrayList<ImageFrame>();
		if (frame == null) return group;
		if (currentPage != null && currentPage.getEditStructure() != null && frame.getId() != null) {
			ArrayList<ImageFrame> frames = currentPage.getEditStructure().getImageFrameGroup().get(frame.getId());
			if (frames != null) group.addAll(frames);
		}
		if (!group.contains(frame)) group.add(frame);
		return group;
	}

	/** Selects the photo for the frames to come (the fancy and ID-photo editors). */
	@Override
	public boolean addImage(String path, boolean isUrl, String exifOrientation) {
		return selectedImageManager.add(path, imgAddRemoveControl.isLowQuality(path), exifOrientation);
	}

	/** Unselects the photo and empties every frame holding it. */
	@Override
	public void removeImage(String path) {
		if (path == null) return;
		selectedImageManager.remove(path);
		for (PageData page : allEditPages) {
			for (ImageFrame frame : page.getImageFrameList()) {
				if (frame.getImage() != null && path.equals(frame.getImage().getFileName())) frame.setImage(null);
			}
		}
	}

	/** Empties the frame and counts one use less of its photo. */
	public void removeImage(ImageFrame frame) {
		if (frame == null || frame.getImage() == null) return;
		String path = frame.getImage().getFileName();
		frame.setImage(null);
		removeImageMultiple(path);
	}

	public void removeImageMultiple(String path) {
		if (path != null) selectedImageManager.removeMultiple(path);
	}

	public void removeImageMultiple(ArrayList<String> paths) {
		if (paths == null) return;
		for (String path : paths) removeImageMultiple(path);
	}

	/** Empties the selected frame and unselects its photo. */
	public void removeImage_selectImageFrame() {
		if (selectImageFrame == null || selectImageFrame.getImage() == null) return;
		String path = selectImageFrame.getImage().getFileName();
		selectImageFrame.setImage(null);
		if (path != null) selectedImageManager.remove(path);
	}

	/** Empties the selected frame and counts one use less of its photo. */
	public void removeMultipleImage_selectImageFrame() {
		removeImage(selectImageFrame);
	}

	/** Empties the selected frame's group and unselects its photo. */
	public void removeGroupImage() {
		ImageFrame frame = selectImageFrame;
		if (frame == null && currentSelectDrawTag instanceof ImageFrame) frame = (ImageFrame) currentSelectDrawTag;
		if (frame == null || frame.getImage() == null) return;
		String path = frame.getImage().getFileName();
		for (ImageFrame member : groupOf(frame)) {
			member.setImage(null);
		}
		if (path != null) selectedImageManager.remove(path);
	}

	/**
	 * Fills the empty frames of every page, in page order, with the selected photos not yet in a
	 * frame, in the order they were selected.
	 */
	public void fillSelectedImage() {
		ArrayList<String> placed = new ArrayList<String>();
		ArrayList<ImageFrame> empty = new ArrayList<ImageFrame>();
		for (PageData page : allEditPages) {
			for (ImageFrame frame : page.getImageFrameList()) {
				if (frame.getImage() != null) placed.add(frame.getImage().getFileName());
				else if (!frame.isUserCustom()) empty.add(frame);
			}
		}
		int index = 0;
		for (SelectedImage image : new ArrayList<SelectedImage>(selectedImageManager.orderList())) {
			if (index >= empty.size()) break;
			if (image == null || placed.contains(image.getId())) continue;
			if (placeImage(image.getId(), empty.get(index), image.getExifOrientation())) index++;
		}
	}

	/** The book takes one photo a frame. */
	@Override
	public int maxImageSelectCount() {
		int count = 0;
		for (PageData page : allEditPages) {
			count += page.getImageFrameList().size();
		}
		return count;
	}

	public ImageFrame getmSelectImageFrame() {
		return selectImageFrame;
	}

	public void setmSelectImageFrame(ImageFrame frame) {
		selectImageFrame = frame;
	}

	/**
	 * The image frames of the current page that hold a photo. With dupCheck a frame directly after
	 * one of the same id (its group) is left out.
	 */
	public ArrayList<ImageFrame> getImageFrame(boolean dupCheck) {
		ArrayList<ImageFrame> frames = new ArrayList<ImageFrame>();
		if (currentPage == null) return frames;
		String previousId = null;
		for (ImageFrame frame : currentPage.getImageFrameList()) {
			if (frame.getImage() == null) continue;
			if (dupCheck && frame.getId() != null && frame.getId().equals(previousId)) continue;
			previousId = frame.getId();
			frames.add(frame);
		}
		return frames;
	}

	/** True when the photo has fewer pixels than a frame of the given size in pt needs. */
	public boolean isLowQuality(String path, float frameWidth, float frameHeight) {
		int width = ImageUtils.getBitmapOfWidth(path);
		int height = ImageUtils.getBitmapOfHeight(path);
		return qualityLowChecker.isQualityLow(frameWidth, frameHeight, width, height);
	}

	public void setTargetImageFrameId(String id) {
		targetImageFrameId = id;
	}

	public boolean equalsTargetImageFrameId(String id) {
		return targetImageFrameId != null && targetImageFrameId.equals(id);
	}

	public String getSnsImageLink(String path) {
		return snsImageManager.getLink(path);
	}

	public String getSnsThumnnailLink(String path) {
		return snsImageManager.getThumnnailLink(path);
	}

	/** Opens the photo picker for the selected image frame (request 1, as BookEditHelper does). */
	public void goSimpleImageSelectActivity(Activity activity) {
		ImageFrame frame = currentSelectDrawTag instanceof ImageFrame ? (ImageFrame) currentSelectDrawTag : selectImageFrame;
		if (frame == null) return;
		setmSelectImageFrame(frame);
		Intent intent = new Intent(activity, Sbook2AlbumSelectorActivity2.class);
		intent.putExtra(BookEditHelper.INTENT_KEY_SELECT_FRAME_W, ConvertUtils.stringToFloat(frame.getRealWidth()));
		intent.putExtra(BookEditHelper.INTENT_KEY_SELECT_FRAME_H, ConvertUtils.stringToFloat(frame.getRealHeight()));
		activity.startActivityForResult(intent, 1);
	}

	// ------------------------------------------------------------------ title and author

	public boolean isExistTitleMacro() {
		return existMacro("@title");
	}

	public boolean isExistAuthorMacro() {
		return existMacro("@author");
	}

	private boolean existMacro(String macro) {
		for (PageData page : allEditPages) {
			if (page.getEditStructure() != null && page.getEditStructure().existMacro(macro)) return true;
		}
		return false;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String title) {
		bookTitle = title;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public void setBookAuthor(String author) {
		bookAuthor = author;
	}

	/** Reads the title and author from the first frames that carry their macros. */
	public void loadBookTitleAndAuthor() {
		ArrayList<PageData> list = new ArrayList<PageData>(covers);
		list.addAll(prologs);
		list.addAll(pages);
		list.addAll(epilogs);
		String title = null, author = null;
		for (PageData page : list) {
			BookData book = page.getEditStructure();
			if (book == null) continue;
			if (title == null) title = book.getText("@title");
			if (author == null) author = book.getText("@author");
		}
		bookTitle = title != null ? title : "";
		bookAuthor = author != null ? author : "";
	}

	/** Writes the title and author into their frames on every page. */
	public void updateBookTitleAndAuthor() {
		for (ArrayList<PageData> list : new ArrayList[]{covers, prologs, pages, epilogs}) {
			for (PageData page : list) {
				page.setBookTitle(bookTitle);
				page.setBookAuthor(bookAuthor);
			}
		}
	}

	public int getmTitleInputLimit() {
		return titleInputLimit;
	}

	public int getmAuthorInputLimit() {
		return authorInputLimit;
	}

	public int getmSenekaInputLimit() {
		return senekaInputLimit;
	}

	public int getmDefaultInputLimit() {
		return defaultInputLimit;
	}

	public FontManager getTypeFaceLoader() {
		return typeFaceLoader;
	}

	public String getTextFrameMsg() {
		return TEXT_FRAME_MSG;
	}

	// ------------------------------------------------------------------ drawing

	public Bitmap getAddImageIcon() {
		return addImageIcon;
	}

	public Bitmap getAddTextIcon() {
		return addTextIcon;
	}

	public Bitmap getmResizeIcon() {
		return resizeIcon;
	}

	public Bitmap getmRotateIcon() {
		return rotateIcon;
	}

	public Rect getAddIconRect() {
		return new Rect(0, 0, addImageIcon.getWidth(), addImageIcon.getHeight());
	}

	public Rect getmResizeIconSize() {
		return new Rect(0, 0, resizeIcon.getWidth(), resizeIcon.getHeight());
	}

	public Rect getmRotateIconSize() {
		return new Rect(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
	}

	public float getCuttingLinePT(PageRole role, Context context) {
		return configXMLObj.getCuttingLinePT(role, context);
	}

	public float getTextClippingPT(PageRole role, Context context) {
		return configXMLObj.getTextClippingPT(role, context);
	}

	/** One pt in pixels of this screen. */
	public float getmOnePtPx() {
		return Units.ptToPx(1.0F, (float) getDeviceDpi());
	}

	public boolean isShowCoverFold() {
		return configXMLObj.isFold(PageRole.COVER);
	}

	public boolean isShowPrologFold() {
		return configXMLObj.isFold(PageRole.PROLOG);
	}

	public boolean isShowEpliogFold() {
		return configXMLObj.isFold(PageRole.EPLIOG);
	}

	public boolean isShowPageFold() {
		return configXMLObj.isFold(PageRole.PAGE);
	}

	public int getDeviceDpi() {
		return Units.getDeviceDPI(context);
	}

	// ------------------------------------------------------------------ services

	public ResourceDownloader getResourceManager() {
		return resourceManager;
	}

	public void startResourceDownloadTask(ResourceDownloader.ResourceType type, ResourceDownloader.TaskListener listener) {
		resourceManager.startResourceDownloadTask(type, listener);
	}

	public SkinDownloader getSkinSampleFileDownLoadManager() {
		return skinSampleFileDownLoadManager;
	}

	/** Lists the skins of a kind with their thumbnails, grouped by frame count. */
	public void startMakeSkinSampleList(PageKind kind, SkinDownloader.SkinTaskListener listener) {
		skinSampleFileDownLoadManager.startSkinDownloadTask(kind, listener, true);
	}

	public SelectionManager getSelectedImageManager() {
		return selectedImageManager;
	}

	public ThumbnailManager getmThumbnailMaker() {
		return thumbnailMaker;
	}

	public AppSettings getLocalStorageManager() {
		return AppSettings.getInstance(context);
	}

	/** Saves the book to the cart; the callback hears when the last step is done. */
	public void save(Activity activity, CompletionCallback callback) {
		cartSaveManager = new CartSaveManager(this);
		cartSaveManager.init(activity, callback);
		cartSaveManager.save();
	}

	// ------------------------------------------------------------------ ImageSelectorHost

	@Override
	public Context getContext() {
		Activity activity = getActivity();
		return activity != null ? activity : context;
	}

	/** Reads the product's valid pixels; null when they are there, else the error. */
	@Override
	public ApiResult init() {
		if (qualityLowChecker.checkValidPixels(configXMLObj)) return null;
		ApiResult result = new ApiResult();
		result.setResultCode(-1);
		result.setMsg("validpixels");
		return result;
	}

	@Override
	public int getSelectImageCount(String path) {
		return imgAddRemoveControl.getMultipleSelectionCount(path);
	}

	/** 1 when the photo has the pixels a frame of the page set needs, 0 when it has fewer. */
	@Override
	public int checkQualityLow(int width, int height) {
		return qualityLowChecker.isQualityLow(frameConfig.getBaseImageFrameWidth(), frameConfig.getBaseImageFrameHeight(), width, height) ? 0 : 1;
	}

	@Override
	public int getImageSelectCount() {
		return selectedImageManager.getCount();
	}

	@Override
	public boolean isMaxSelect() {
		return imgAddRemoveControl.isMaxSelect();
	}

	@Override
	public ArrayList<SelectedImage> getImageOrderList() {
		return selectedImageManager.orderList();
	}

	@Override
	public void setImageSelectorSrcLocation(ImageSourceLocation location) {
		imageSelectorSrcLocation = location;
	}

	@Override
	public void setSnsImageManager(SnsImageManager manager) {
		snsImageManager = manager;
	}

	@Override
	public SnsImageManager getSnsImageManager() {
		return snsImageManager;
	}

	@Override
	public PixelConverter getQualityLowChecker() {
		return qualityLowChecker;
	}

	@Override
	public ImageFrameManager getImgAddRemoveControl() {
		return imgAddRemoveControl;
	}
}
