/*
 * Keeps an editable photo-print order and converts it to and from an XmlDocument. Each image is an
 * EditorStructure that owns its PrintSpec copies, and childEditorStructures holds the same
 * PrintSpec objects in one flat list so index-based calls can reach them. Images enter in three
 * ways: through add, which reads either an SNS link or a local upload copy; through
 * newWork_buildEditorStructure and refreshEditData, which replay the SelectionManager's selection
 * into add; or through openWrok_buildEditorStructure, which parses a saved document. buildPrintXML
 * writes the same structure back out. The fileNames map blocks duplicate file names, and
 * existenceMap records which selection ids have been added. The constructor must run first,
 * because it sets up the selection, quality and SNS helpers that every later call uses.
 */
package com.zentalin.ilark.bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;

import app.book.edit.BookEditor;
import app.book.edit.ImageFrameManager;
import app.book.edit.SelectionManager;
import app.book.edit.TaskListener;
import app.book.cart.PixelConverter;
import app.constants.AppSettings;
import app.constants.ShareService;
import app.gallery.select.model.SelectedImage;
import app.imagepicker.api.ImageSelectorHost;
import app.network.SnsImageManager;
import app.print.model.BookConfig;
import app.print.model.PrintSpecSet;
import app.print.model.ResourceSpec;
import app.util.ColorUtils;
import app.util.DateFormatter;
import app.util.DateUtils;
import app.util.ImageUtils;
import app.util.UrlUtils;
import app.util.QualityChecker;
import app.util.Units;

import com.zentalin.ilark.activities.display.PrintConfigHelper;
import com.zentalin.ilark.bean.xml.XmlDocument;
import com.zentalin.ilark.bean.xml.XmlElement;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as the ImageSelectorHost for the picker: selection calls go to the SelectionManager, and
 * selection counts come from the ImageFrameManager.
 */
public class PrintOrder implements Serializable, ImageSelectorHost {

	/**
	 * Starts at INTERNAL_STORAGE and can be replaced only through setImageSelectorSrcLocation.
	 */
	public BookEditor.ImageSourceLocation imageSelectorSrcLocation = BookEditor.ImageSourceLocation.INTERNAL_STORAGE;


	/**
	 * The context must be an Activity, because it is cast for SnsImageManager; any other Context
	 * throws ClassCastException here. The default print item is looked up by the config's
	 * def_sel_id. If no item id matches, or def_sel_id is null, selectedItem stays null, and that
	 * null is what add later passes to PrintConfigHelper.loadConfig.
	 */
	public PrintOrder(BookConfig configXML30Obj, Context context) {
		snsImageManager = new SnsImageManager((Activity) context, ShareService.NONE);
		snsImageManager.setExceptPNG(true);
		// Prints at most four fractional digits and drops trailing zeros, so 3.14159 becomes
		// "3.1416" and 2.5 becomes "2.5"; buildPrintXML uses it for the date font size and
		// margins.
		priceFormat = new DecimalFormat("#.####");

		this.configXml30Obj = configXML30Obj;

		PrintSpecSet print = configXML30Obj.getPrint();
		this.print = print;

		String def_sel_id = print.getDef_sel_id();
		ResourceSpec defaultItem = null;

		//get print selected item object
		for ( ResourceSpec sPrintItemObj : print.getItems() ) {
			// Null items and items without an id are skipped, so a malformed entry cannot match
			// the default id.
			if ( sPrintItemObj == null ) continue;

			String contentId = sPrintItemObj.getId();
			if ( contentId == null ) continue;

			// The loop does not stop at the first hit, so when two items share the default id
			// (compared ignoring case), the later one wins.
			if ( contentId.equalsIgnoreCase(def_sel_id) == true ) {
				defaultItem = sPrintItemObj;
			}
		}



		//build all id of print specification list
		allPrintSpect = print.allPrintSpecTypes();

		if ( defaultItem != null) {
			this.selectedItem = defaultItem;
		}
		this.context = context;
		// The SelectionManager is created first because the ImageFrameManager on the next line is
		// built around it.
		this.selectedImageManager = new SelectionManager(this.context);
		this.imgAddRemoveControl = new ImageFrameManager(this, selectedImageManager, 1.0F);
		this.qualityLowChecker = new QualityChecker(context);
		// The selection is capped at the same 1000 that maxImageSelectCount reports to the picker.
		this.selectedImageManager.setMaxCount(LIMIT_IMAGE_SELECT_CONUT);
	}

	/**
	 * The one limit shared by the selection manager and the ImageSelectorHost contract.
	 */
	public static final int LIMIT_IMAGE_SELECT_CONUT = 1000;

	/**
	 * Header fields such as this are written as CDATA by buildPrintXML and restored by
	 * openWrok_buildEditorStructure.
	 */
	private String title = "";
	private String lastUpdate = "";
	/**
	 * The initial value lasts only until buildPrintXML replaces it with
	 * PrintConfigHelper.getCreator, or until a loaded document supplies its own creator.
	 */
	private String creator = "android.";
	private String configUrl = "";
	private String description = "";
	private String tags = "";
	private String json = "";

	/**
	 * One entry per image, in display order; add with insertTop puts new images at index 0.
	 */
	private ArrayList<EditorStructure> editorStructures = new ArrayList<EditorStructure>();//edit data
	/**
	 * Used as a set of file names; the value is always the empty string, and only the keys matter
	 * for rejecting duplicates.
	 */
	private HashMap<String, String> fileNames = new HashMap<String, String>();
	/**
	 * Must stay in step with the children of editorStructures, because remove(int), getFilename
	 * and getFileNameMatchKey index this list directly.
	 */
	private ArrayList<PrintSpec> childEditorStructures = new ArrayList<PrintSpec>();//print data

	/**
	 * Maps a selection id to true once add has accepted it; both remove methods delete the key
	 * again.
	 */
	private HashMap<String, Boolean> existenceMap = new HashMap<String, Boolean>();
	/**
	 * Despite its use for prices elsewhere in naming, buildPrintXML uses it only to format the
	 * date font size and margins in millimetres.
	 */
	DecimalFormat priceFormat;
	private PrintSpecSet print;//print tag of the config XML
	private ArrayList<String> allPrintSpect;
	private BookConfig configXml30Obj;
	private ResourceSpec selectedItem;//default selected print specification object

	private QualityChecker qualityLowChecker;
	private Context context;

	/**
	 * Stamps lastUpdate, creator and configUrl on this object as a side effect, then builds a
	 * version 4.0 document. The document has one image element per non-null EditorStructure,
	 * holding filename, thumbnail, source and copies, and one copy element per PrintSpec. Pixel
	 * values are turned into millimetres at the current device dpi, which is the same dpi
	 * openWrok_buildEditorStructure uses to convert them back.
	 */
	public XmlDocument buildPrintXML(Context context, String configUrl) {

		this.lastUpdate = DateUtils.Time("yyyy-MM-dd kk:mm:ss");
		this.creator = PrintConfigHelper.getCreator(context);
		this.configUrl = configUrl;
		int dpi = Units.getDeviceDPI(context);

		XmlDocument xmlObj = new XmlDocument();
		xmlObj.setAttr_Ver("4.0");

		int editDataCount = editorStructures.size();
		// The image count is the raw list size, taken before null entries are skipped in the loop
		// below.
		xmlObj.setAttr_ImageCount(editDataCount);

		//title
		XmlElement xmlTagTitleObj = new XmlElement("title");
		//lastupdate
		XmlElement xmlTagLastUpdateObj = new XmlElement("lastupdate");
		//creator
		XmlElement xmlTagCreatorObj = new XmlElement("creator");
		//config
		XmlElement xmlTagConfigObj = new XmlElement("config");
		//description
		XmlElement xmlTagDescriptionObj = new XmlElement("description");
		//tags
		XmlElement xmlTagTagsObj = new XmlElement("tags");
		//json
		XmlElement xmlTagJsonObj = new XmlElement("json");

		xmlTagTitleObj.setCdata(this.title);
		xmlTagLastUpdateObj.setCdata(this.lastUpdate);
		xmlTagCreatorObj.setCdata(this.creator);
		xmlTagConfigObj.setCdata(this.configUrl);
		xmlTagDescriptionObj.setCdata(this.description);
		xmlTagTagsObj.setCdata(this.tags);
		xmlTagJsonObj.setCdata(this.json);

		xmlObj.setTitle(xmlTagTitleObj);
		xmlObj.setLastUpdate(xmlTagLastUpdateObj);
		xmlObj.setConfig(xmlTagConfigObj);
		xmlObj.setCreator(xmlTagCreatorObj);
		xmlObj.setDescription(xmlTagDescriptionObj);
		xmlObj.setTags(xmlTagTagsObj);
		xmlObj.setJson(xmlTagJsonObj);

		ArrayList<XmlElement> xmlTagImageArrayList = new ArrayList<XmlElement>();
		// The list is attached to the document before it is filled; because the document holds the
		// reference, later additions still show up.
		xmlObj.setImages(xmlTagImageArrayList);

		// Rewrites the config CDATA so that a null configUrl is saved as an empty string rather
		// than null.
		xmlTagConfigObj.setCdata( configUrl == null ? "" : configUrl );

		//the array list of image bean
		ArrayList<EditorStructure> editDataList = editorStructures;

		//images
		for ( EditorStructure code : editDataList ) {
			if ( code == null ) continue;

			//image
			XmlElement xmlTagImageObj = new XmlElement("image");
			// The date attribute is the EXIF-style date that add stored with setDate.
			xmlTagImageObj.getAttrs().put("date", code.getDate());

			//image->copies->copy
			ArrayList<PrintSpec> printSpecList = code.getChildElement();

			//filename
			XmlElement xmlTagFileNameObj = new XmlElement("filename");
			String fileName = code.getFileName();
			xmlTagFileNameObj.setCdata(fileName);

			//thumbnail
			XmlElement xmlTagThumbnailObj = new XmlElement("thumbnail");
			xmlTagThumbnailObj.setCdata(code.getThumbnail());

			//source
			XmlElement xmlTagSourceObj = new XmlElement("source");
			xmlTagSourceObj.setCdata(code.getSource());

			String location = code.getSource_location();
			// A source location of "local" (compared ignoring case) is saved as "sid". The reader
			// stores the attribute as it finds it, so after a save and reload the location is
			// "sid", not "local".
			if ( "local".equalsIgnoreCase(location) == true ) {
				location = "sid";
			}

			xmlTagSourceObj.getAttrs().put("location", location);
			xmlTagSourceObj.getAttrs().put("width", String.valueOf(code.getSource_width()));
			xmlTagSourceObj.getAttrs().put("height", String.valueOf(code.getSource_height()));

			//copies
			XmlElement xmlTagCopiesObj = new XmlElement("copies");

			// copycount is the number of PrintSpec children this image actually holds.
			int copyCount = code.getChildElement().size();
			xmlTagCopiesObj.getAttrs().put("copycount", String.valueOf(copyCount));

			//include child tag within the parent tag
			xmlTagImageArrayList.add(xmlTagImageObj);//image

			xmlTagImageObj.getChildTags().add(xmlTagFileNameObj);
			xmlTagImageObj.getChildTags().add(xmlTagThumbnailObj);
			xmlTagImageObj.getChildTags().add(xmlTagSourceObj);
			xmlTagImageObj.getChildTags().add(xmlTagCopiesObj);

			for ( PrintSpec printSpecCode : printSpecList ) {
				//image->copies->copy
				XmlElement xmlTagCopyObj = new XmlElement("copy");
				xmlTagCopiesObj.getChildTags().add(xmlTagCopyObj);

				String id = printSpecCode.getId();
				String type = printSpecCode.getType();

				//assign value to local var to check null value
				boolean gloss = printSpecCode.isGloss();
				boolean border =  printSpecCode.isBorder();
				boolean coating = printSpecCode.isCoating();
				boolean datePrint = printSpecCode.isDatePrint();
				boolean retouch = printSpecCode.isRetouch();
				String fitting = printSpecCode.getFitting();
				int glossType = printSpecCode.getGlossType();
				int copyCount2 = printSpecCode.getCount();
				int dpi2 = printSpecCode.getDpi();
				int discount = printSpecCode.getDiscount();
				boolean trim = printSpecCode.isTrim();
				int x = printSpecCode.getX();
				int y = printSpecCode.getY();
				int width = printSpecCode.getWidth();
				int height = printSpecCode.getHeight();
				String rotateFlip =  printSpecCode.getRotateFlip();
				int exifOrientation = printSpecCode.getExifOrientation();
				int retouchType  = printSpecCode.getRetouchType();
				int price = printSpecCode.getPrice();
				boolean dateFontItalic = printSpecCode.isDateFontItalic();
				boolean dateFontBold = printSpecCode.isDateFontBold();
				int[] dateFontColor = printSpecCode.getDateFontColor();
				String dateUserString = printSpecCode.getDateUserString();
				String dateString = printSpecCode.getDateString();
				String dateFontName = printSpecCode.getDateFontName();

				float fontSizeCopy = printSpecCode.getDateFontSizeCopy();
				float marginRightCopy = printSpecCode.getDateMarginRightCopy();
				float marginBottomCopy = printSpecCode.getDateMarginBottomCopy();
				float paperSizeWidthCopy = printSpecCode.getSizeWidth_Copy();
				float paperSizeHeightCopy = printSpecCode.getSizeHeight_Copy();
				// The PrintSpec stores the date layout in device pixels. Here those values become
				// millimetres, and the reader reverses this with Units.toPx(value + "mm", dpi).
				float fontSizeReal = Units.pxToMm(fontSizeCopy, dpi);
				float marginRightReal = Units.pxToMm(marginRightCopy, dpi);
				float marginBottomReal = Units.pxToMm(marginBottomCopy, dpi);
				String fontRealSize = priceFormat.format(fontSizeReal);
				String marginRealRight = priceFormat.format(marginRightReal);
				String marginRealBottom = priceFormat.format(marginBottomReal);
				float paperSizeWidthReal = Units.pxToMm(paperSizeWidthCopy, dpi);
				float paperSizeHeightReal = Units.pxToMm(paperSizeHeightCopy, dpi);
				// Produces "width,height" in millimetres using plain float text, not the
				// four-digit format. For example, 101.6 and 152.4 give "101.6,152.4", which the
				// reader splits on the comma.
				String sizeRealWidth = String.valueOf(paperSizeWidthReal) + "," + String.valueOf(paperSizeHeightReal);
				// Written as four comma-separated integers; the reader restores them only when it
				// finds more than three parts.
				String centerTrimeString = printSpecCode.getCenterTrim_X() + "," + printSpecCode.getCenterTrim_Y() + "," +
						printSpecCode.getCenterTrim_Width() + "," + printSpecCode.getCenterTrim_Height();

				int[] rgb = printSpecCode.getBorderColor();
				// Needs at least three array elements; the reader restores the border color only
				// when the split gives more than two parts.
				String bordercolorString = rgb[0] + "," + rgb[1] + "," + rgb[2];

				//check null
				if ( id  == null )  id = "";
				if ( type == "" ) type = "";
				// Nulls are replaced before the attributes are written, so the string attributes
				// carry empty text instead of null. A missing date font color becomes an all-zero
				// array.
				if ( fitting == null ) fitting = "";
				if ( rotateFlip == null ) rotateFlip = "";
				if ( dateFontColor == null ) dateFontColor = new int[3];
				if ( dateUserString == null ) dateUserString = "";
				if ( dateString == null ) dateString = "";
				if ( dateFontName == null ) dateFontName = "";
				if ( sizeRealWidth == null ) sizeRealWidth = "";
				if ( centerTrimeString == null ) centerTrimeString = "";

				int printQuality = printSpecCode.getPrintQuality();

				// The same quality value is written under both printquality and recommended; only
				// printquality is read back.
				xmlTagCopyObj.getAttrs().put("printquality", String.valueOf(printQuality));
				xmlTagCopyObj.getAttrs().put("recommended", String.valueOf(printQuality));
				xmlTagCopyObj.getAttrs().put("type", type);
				xmlTagCopyObj.getAttrs().put("border", String.valueOf(border));
				xmlTagCopyObj.getAttrs().put("gloss", String.valueOf(gloss));
				xmlTagCopyObj.getAttrs().put("retouch", String.valueOf(retouch));
				// imagic is always written as false.
				xmlTagCopyObj.getAttrs().put("imagic", String.valueOf(false));
				xmlTagCopyObj.getAttrs().put("fitting", String.valueOf(fitting));
				xmlTagCopyObj.getAttrs().put("dpi", String.valueOf(dpi2));
				xmlTagCopyObj.getAttrs().put("glosstype", String.valueOf(glossType));
				xmlTagCopyObj.getAttrs().put("retouchtype", String.valueOf(retouchType));
				xmlTagCopyObj.getAttrs().put("bordercolor", String.valueOf(bordercolorString));
				xmlTagCopyObj.getAttrs().put("paper", String.valueOf(sizeRealWidth));
				xmlTagCopyObj.getAttrs().put("coating", String.valueOf(coating));
				xmlTagCopyObj.getAttrs().put("exif_orientation", String.valueOf(exifOrientation));
				xmlTagCopyObj.getAttrs().put("rotateflip", String.valueOf(rotateFlip));
				xmlTagCopyObj.getAttrs().put("trim", String.valueOf(trim));
				xmlTagCopyObj.getAttrs().put("x", String.valueOf(x));
				xmlTagCopyObj.getAttrs().put("y", String.valueOf(y));
				xmlTagCopyObj.getAttrs().put("width", String.valueOf(width));
				xmlTagCopyObj.getAttrs().put("height", String.valueOf(height));
				xmlTagCopyObj.getAttrs().put("centertrim", String.valueOf(centerTrimeString));
				xmlTagCopyObj.getAttrs().put("price", String.valueOf(price));
				xmlTagCopyObj.getAttrs().put("discount", String.valueOf(discount));
				xmlTagCopyObj.getAttrs().put("count", String.valueOf(copyCount2));
				xmlTagCopyObj.getAttrs().put("datemarginright", String.valueOf(marginRealRight));
				xmlTagCopyObj.getAttrs().put("datemarginbottom", String.valueOf(marginRealBottom));
				xmlTagCopyObj.getAttrs().put("datefontsize", String.valueOf(fontRealSize));
				xmlTagCopyObj.getAttrs().put("datefontname", dateFontName);
				xmlTagCopyObj.getAttrs().put("datestring", String.valueOf(dateString));
				xmlTagCopyObj.getAttrs().put("dateuserstring", dateUserString);
				// Written with ColorUtils.toString; the reader parses it back with
				// ColorUtils.stringToRGB.
				String fontColor = ColorUtils.toString(dateFontColor);
				xmlTagCopyObj.getAttrs().put("datefontcolor", fontColor);
				xmlTagCopyObj.getAttrs().put("datefontitalic", String.valueOf(dateFontItalic));
				xmlTagCopyObj.getAttrs().put("datefontbold", String.valueOf(dateFontBold));
				xmlTagCopyObj.getAttrs().put("dateprint", String.valueOf(datePrint));
				xmlTagCopyObj.getAttrs().put("id", id);

				//image->copies->copy->preview
				XmlElement xmlTagCopyPreviewObj= new XmlElement("preview");
				//image->copies->copy->title
				XmlElement xmlTagCopyTitleObj = new XmlElement("title");

				// Each copy carries preview and title children, and the reader matches them by tag
				// name. A null title is saved as empty text.
				xmlTagCopyPreviewObj.setCdata(printSpecCode.getPreview());

				String copy_title  = printSpecCode.getCopy_title();
				if ( copy_title == null ) copy_title = "";
				xmlTagCopyTitleObj.setCdata(copy_title);

				//include to the above
				xmlTagCopyObj.getChildTags().add(xmlTagCopyPreviewObj);
				xmlTagCopyObj.getChildTags().add(xmlTagCopyTitleObj);
			}
		}
		return xmlObj;
	}

	/**
	 * Builds one EditorStructure holding a single PrintSpec for a selection id. It returns true
	 * only when the image is appended or prepended to both lists. It returns false for a null id,
	 * a missing local copy, a null file name or thumbnail, a width or height below 1, or a file
	 * name already in the order; the last two cases also remove the id from the selection.
	 */
	public boolean add(String fileId, GlobalConfig glCon, AppSettings appSet, Context context, boolean insertTop) {
		glCon.getConfigXML30Obj();
		if (fileId == null) return false;

		EditorStructure editorStructure = new EditorStructure();
		// The selection id is kept as the match key so that refreshEditData and remove(String) can
		// find this image again.
		editorStructure.setFileNameMatchKey(fileId);

		ArrayList<PrintSpec> printSpecArrayList = editorStructure.getChildElement();

		int width = 0;
		int height = 0;
		String thumbnailUrl = null;
		String fileName = null;
		int orientation = 0;
		String exif_data = null;
		String sourceLocation = "";


		//check whether is sns site cloud image link
		if (snsImageManager.isSNSFile(fileId)) {
			fileName = ImageUtils.generateFileName(UrlUtils.getFileName(snsImageManager.getLink(fileId)));
			thumbnailUrl = snsImageManager.getThumnnailLink(fileId);
			width = snsImageManager.getOriginalImageWidth(fileId);
			height = snsImageManager.getOriginalImageHeight(fileId);
			exif_data = snsImageManager.getDate(fileId);
			if (exif_data != null) {
				// Dashes become colons and a midnight time is appended, giving the "Y:M:D
				// 00:00:00" EXIF layout that DateFormatter.exifDateToUserString reads below.
				exif_data = exif_data.replace("-", ":") + " " + "00:00:00";
			}

			editorStructure.setSource(snsImageManager.getLink(fileId));
			sourceLocation = "link";
		}
		else {
			// Local images are read from the upload copy in the app's temp directory; size, EXIF
			// orientation and date all come from that file.
			FileInfo uploadFileObj = glCon.getUploadImageList().get(fileId);

			fileName = uploadFileObj.getCopyFileName();
			thumbnailUrl = uploadFileObj.getThumbNailName();
			String fileUrl = appSet.getAbsolute_dir_temp() + "/" + fileName;
			File sourceObj = new File(fileUrl);

			// A file that was selected but whose copy is no longer on disk is rejected without
			// changing the selection.
			if (sourceObj.exists() == false) {
				return false;
			}

			width = ImageUtils.getBitmapOfWidth(fileUrl);
			height = ImageUtils.getBitmapOfHeight(fileUrl);
			orientation = ImageUtils.getExif_Orientation(fileUrl);
			exif_data = ImageUtils.getExif_date(fileUrl);

			sourceLocation = "local";
		}

		//check image width height
		if (fileName != null && thumbnailUrl != null) {

			//set filename
			editorStructure.setFileName(fileName);
			editorStructure.setThumbnail(thumbnailUrl);

			//check zero image
			boolean zeroDimension = false;

			// A zero-sized image and a duplicate file name are handled alike: the id is dropped
			// from the selection so the picker does not show an image that is not in the order.
			if (width < 1 || height < 1) {
				zeroDimension = true;
			}

			//check duplicate filename
			if (fileNames.containsKey(fileName) == true) {
				zeroDimension = true;
			}

			if (zeroDimension == true) {
				if (selectedImageManager != null) selectedImageManager.remove(fileId);
				return false;
			}

			editorStructure.setSource_location(sourceLocation);
			editorStructure.setSource_width(width);
			editorStructure.setSource_height(height);

			PrintSpec editData = new PrintSpec(editorStructure);
			// The initial quality comes from checkQualityLow, which looks only at the pixel size
			// and the global fitting option.
			editData.setPrintQuality(checkQualityLow(width, height));

			// Both lists, and the image's own child list, are updated at the same position, so
			// index order in childEditorStructures keeps matching editorStructures.
			if (insertTop == true) {
				editorStructures.add(0, editorStructure);
				childEditorStructures.add(0, editData);
				printSpecArrayList.add(0, editData);
			}
			else {
				editorStructures.add(editorStructure);
				childEditorStructures.add(editData);
				printSpecArrayList.add(editData);
			}

			editData.setExifOrientation(orientation);
			editorStructure.setDate(exif_data);
			String userDate = DateFormatter.exifDateToUserString(exif_data);
			// One formatted date fills both the date string and the user date string.
			editData.setDateString(userDate);
			editData.setDateUserString(userDate);

			// The selected spec's defaults are loaded first, and the global print options are
			// applied to the same PrintSpec afterwards.
			PrintConfigHelper.loadConfig(print, this.selectedItem, context, editData);//load initial print specification

			//load print option
			PrintConfigHelper.loadOption(glCon.getAllPrintOption(), editData);


			// Both maps are updated only on success, so a rejected id stays absent from exist()
			// and its file name does not block a later add.
			existenceMap.put(fileId, true);
			fileNames.put(fileName, "");

			return true;
		}

		return false;
	}


	/**
	 * Returns null when there is no print tag; otherwise the list comes from PrintSpecSet.
	 */
	public ArrayList<PrintSpecItem> allPrintSpectListItemObj() {
		if (this.print == null) return null;
		return this.print.allPrintSpectListItemObj();
	}


	/**
	 * Starts the check on an AsyncTask. The listener hears onTaskStart before the work and
	 * onTaskComplete with the result afterwards.
	 */
	public void checkLowQualityImage(TaskListener taskListener, ResourceSpec printSpec) {
		QualityCheckTask qualityCheckTask = new QualityCheckTask(taskListener, printSpec);
		qualityCheckTask.execute();
	}

	/**
	 * The result is true as soon as one PrintSpec scores below 1 against the given spec, and false
	 * when none do.
	 */
	class QualityCheckTask extends AsyncTask<Void, Void, Boolean> {
		TaskListener listener;
		ResourceSpec printSpec;

		public QualityCheckTask(TaskListener _listener, ResourceSpec priSpec) {
			listener = _listener;
			this.printSpec = priSpec;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (listener != null) listener.onTaskStart();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (childEditorStructures != null) {
				for (PrintSpec editData : childEditorStructures) {
					if (editData == null) continue;

					int width = editData.getWidth();
					int height = editData.getHeight();
					boolean isImageFull = editData.isImageFull();

					// checkImageQuality returns -1 when the spec is null, so with a null spec the
					// first non-null entry already makes the result true.
					int qualityLowResult = checkImageQuality(width, height, isImageFull, this.printSpec);
					if (qualityLowResult < 1) return true;
				}
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			listener.onTaskComplete(result);
		}
	}

	/**
	 * Returns 0 when there is no context. The application context must be a GlobalConfig, because
	 * it is cast to read the fitting option; "imagefull", compared ignoring case, switches the
	 * checker to its full-image mode. The whole image is passed as a Rect from 0,0 to
	 * width,height.
	 */
	@Override
	public int checkQualityLow(int width, int height) {
		if ( context == null )
			return 0;

		GlobalConfig glCon = (GlobalConfig ) context.getApplicationContext();
		PrintOptions options = glCon.getAllPrintOption();
		boolean isImageFull = options.getFitting().equalsIgnoreCase("imagefull");
		int result = qualityLowChecker.checkQualityLow(isImageFull, new Rect(0, 0, width, height));
		return result;
	}

	/**
	 * onTaskStart runs on the caller's thread before the background work begins. In the
	 * background, every selected id not yet added goes through add, and then every image whose
	 * match key is no longer selected is removed. onTaskComplete receives null when the work is
	 * done.
	 */
	public void refreshEditData(final GlobalConfig glCon, final AppSettings appSet, final Context context, final TaskListener taskListener) {

		taskListener.onTaskStart();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				//update existence map
				HashMap<String, ?> selectedAll = selectedImageManager.getSelectLists();
				if (selectedAll != null) {
					// The selection is copied first because add calls selectedImageManager.remove
					// for rejected ids, and removing from the live map during iteration would
					// throw ConcurrentModificationException.
					HashMap<String, Object> copy = new HashMap<String, Object>();
					Set<String> keys = selectedAll.keySet();
					for (String key : keys) {
						Object value = selectedAll.get(key);
						copy.put(key, value);
					}
					Iterator<String> itor = copy.keySet().iterator();
					if (copy.size() > 0) {
						while (itor.hasNext()) {
							String key = itor.next();
							if (key == null) continue;
							// Ids that are already present are skipped. Passing one to add would
							// reject it as a duplicate file name and drop it from the selection.
							if (exist(key)) continue;

							add(key, glCon, appSet, context, false);
						}
						copy.clear();
					}
				}

				//remove images which isn't included in selection list
				ArrayList<String> keyList = new ArrayList<String>();
				for (EditorStructure editorStructure : editorStructures) {
					String key = editorStructure.getFileNameMatchKey();
					if (selectedImageManager.exist(key) == false) keyList.add(key);
				}
				for (String key : keyList) {
					remove(key, glCon);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				taskListener.onTaskComplete(null);
			}

		}.execute();
	}

	@Override
	public boolean addImage(String fileId, boolean multiple, String orderNumTag) {
		// Only the id and the multiple flag reach the SelectionManager.
		return selectedImageManager.add(fileId, multiple, null);
	}

	@Override
	public void removeImage(String id) {
		selectedImageManager.remove(id);
	}

	@Override
	public int getSelectImageCount(String id) {
		// The count for an id comes from the ImageFrameManager, not from this order's lists.
		return imgAddRemoveControl.getMultipleSelectionCount(id);
	}

	@Override
	public boolean isMaxSelect() {
		// Reports false while the frame manager is missing, so the picker never sees the limit as
		// reached in that case.
		if (imgAddRemoveControl == null) return false;
		return imgAddRemoveControl.isMaxSelect();
	}

	@Override
	public ImageFrameManager getImgAddRemoveControl() {
		return imgAddRemoveControl;
	}

	@Override
	public ArrayList<SelectedImage> getImageOrderList() {
		if (selectedImageManager != null) {
			// Returns the SelectionManager's order list, or null when there is no manager.
			return selectedImageManager.orderList();
		}
		return null;
	}

	@Override
	public int getImageSelectCount() {
		if (selectedImageManager != null) {
			return selectedImageManager.getCount();
		}
		return 0;
	}

	public SelectionManager getSelectedImageManager() {
		return selectedImageManager;
	}

	@Override
	public int maxImageSelectCount() {
		// Matches the maximum given to the SelectionManager in the constructor.
		return LIMIT_IMAGE_SELECT_CONUT;
	}

	@Override
	public void setImageSelectorSrcLocation( BookEditor.ImageSourceLocation imageSelectorSrcLocation) {
		this.imageSelectorSrcLocation = imageSelectorSrcLocation;
	}

	private SelectionManager selectedImageManager;
	private ImageFrameManager imgAddRemoveControl;

	private SnsImageManager snsImageManager;

	@Override
	public SnsImageManager getSnsImageManager() {
		return snsImageManager;
	}

	@Override
	public void setSnsImageManager(SnsImageManager snsImgManager) {
		this.snsImageManager = snsImgManager;
	}

	/**
	 * Rebuilds the order from a saved document. Header tags present in the document overwrite the
	 * fields. Each image element yields one EditorStructure with one PrintSpec, and the global
	 * crop and trim direction come from the current config. Non-numeric numeric attributes throw
	 * NumberFormatException out of this method.
	 */
	public void openWrok_buildEditorStructure (XmlDocument xmlDocObj, GlobalConfig glCon, Context context) {

		int dpi = Units.getDeviceDPI(context);

		//set dynamic json property config
		setmConfig(glCon.getConfigXMLUrl());

		BookConfig printRootTagObj = glCon.getConfigXML30Obj();

		//xml title, filename tag filter xml string
		XmlElement xmlTagTitleObj = xmlDocObj.getTitle();
		XmlElement xmlTagLastUpdateObj = xmlDocObj.getLastUpdate();
		XmlElement xmlTagCreatorObj = xmlDocObj.getCreator();
		XmlElement xmlTagConfigObj = xmlDocObj.getConfig();
		XmlElement xmlTagDescriptionObj = xmlDocObj.getDescription();
		XmlElement xmlTagTagsObj = xmlDocObj.getTags();
		XmlElement xmlTagJsonObj = xmlDocObj.getJson();

		if ( xmlTagTitleObj != null  ) this.title = xmlTagTitleObj.getCdata();
		if ( xmlTagLastUpdateObj != null  ) this.lastUpdate = xmlTagLastUpdateObj.getCdata();
		if ( xmlTagCreatorObj != null  ) this.creator = xmlTagCreatorObj.getCdata();
		if ( xmlTagConfigObj != null  ) this.setmConfig(xmlTagConfigObj.getCdata());
		if ( xmlTagDescriptionObj != null  ) this.setmDescription(xmlTagDescriptionObj.getCdata());
		if ( xmlTagTagsObj != null  ) this.setmTags(xmlTagTagsObj.getCdata());
		if ( xmlTagJsonObj != null  ) this.setmJson(xmlTagJsonObj.getCdata());


		//global print option
		String maxStatusChar = "horz";
		boolean cropStatus = false;
		if ( printRootTagObj != null ) {
			PrintSpecSet printTagObj = printRootTagObj.getPrint();
			if ( printTagObj != null  ) {
				String cropString = printTagObj.getCrop();
				String trimString = printTagObj.getTrimDirection();

				if ( cropString != null && cropString.equalsIgnoreCase("true") == true )
					cropStatus = true;

				if ( trimString != null && trimString.equalsIgnoreCase("horz") == false )
					maxStatusChar = "vert" ;
			}
		}

		//get vector of document tag image
		ArrayList<XmlElement> xmlTagImageArrayList = xmlDocObj.getImages();

		if ( xmlTagImageArrayList.size() > 0 ) {

			for ( XmlElement xmlTagImageObj : xmlTagImageArrayList ) {

				if ( xmlTagImageObj == null ) continue;

				//image root tag object property
				EditorStructure editorStructure = new EditorStructure();
				HashMap<String, String> rootAttrsObj = xmlTagImageObj.getAttrs();

				//value have to be filled in object property
				editorStructure.setDate(rootAttrsObj.get("date"));


				PrintSpec editDataCode = new PrintSpec(editorStructure);
				editDataCode.setTrim_direction(maxStatusChar);
				editDataCode.setCrop(cropStatus);

				ArrayList<XmlElement> xmlTagChildTagArrayList = xmlTagImageObj.getChildTags();

				if( xmlTagChildTagArrayList.size() > 0 ) {
					for ( XmlElement xmlTagFilenameCodeObj : xmlTagChildTagArrayList ) {

						if ( xmlTagFilenameCodeObj == null ) continue;

						String valueObj = xmlTagFilenameCodeObj.getCdata();
						HashMap<String, String> attrsObj = xmlTagFilenameCodeObj.getAttrs();

						//set category code array property
						if ( xmlTagFilenameCodeObj.getTagName().equalsIgnoreCase("filename") ) {
							editorStructure.setFileName(valueObj);

						} else if ( xmlTagFilenameCodeObj.getTagName().equalsIgnoreCase("thumbnail") ) {
							editorStructure.setThumbnail(valueObj);

						} else if ( xmlTagFilenameCodeObj.getTagName().equalsIgnoreCase("source") ) {
							editorStructure.setSource(valueObj);

							String width = attrsObj.get("width");
							String height = attrsObj.get("height");
							String location = attrsObj.get("location");

							if ( width != null )
								editorStructure.setSource_width(Integer.parseInt(width));

							if ( height != null )
								editorStructure.setSource_height(Integer.parseInt(height));

							if ( location != null )
								editorStructure.setSource_location(location);

						} else if ( xmlTagFilenameCodeObj.getTagName().equalsIgnoreCase("copies") ) {
							String copyCount = attrsObj.get("copycount");

							// The saved copycount is kept on the structure, but only one PrintSpec
							// is attached per image below.
							if (copyCount != null )
								editorStructure.setCopies_copyCount(Integer.parseInt(copyCount));

							ArrayList<XmlElement> xmlTagCopiesCodeChildTagObj = xmlTagFilenameCodeObj.getChildTags();

							if ( xmlTagCopiesCodeChildTagObj.size() > 0 ) {

								for ( XmlElement xmlTagCopyCodeChildTagObj : xmlTagCopiesCodeChildTagObj ) {

									if ( xmlTagCopyCodeChildTagObj == null ) continue;

									ArrayList<XmlElement> xmlCopyTagCodeObj = xmlTagCopyCodeChildTagObj.getChildTags();

									if ( xmlCopyTagCodeObj.size() > 0 ) {
										for ( XmlElement xmlSubCopyTagObj : xmlCopyTagCodeObj ) {

											String xmlSubCopyTagValue = xmlSubCopyTagObj.getCdata();

											if ( xmlSubCopyTagObj.getTagName().equalsIgnoreCase("preview") ) {
												editDataCode.setPreview(xmlSubCopyTagValue);
											}
											else if ( xmlSubCopyTagObj.getTagName().equalsIgnoreCase("title") ) {
												editDataCode.setCopy_title(xmlSubCopyTagValue);
											}
										}
									}

									HashMap<String, String> xmlTagAttrsCopiesCodeObjChildTagObj = xmlTagCopyCodeChildTagObj.getAttrs();
									String printQualityObj = xmlTagAttrsCopiesCodeObjChildTagObj.get("printquality");
									if (printQualityObj != null) {
										int printQualityResult = Integer.parseInt(printQualityObj);
										editDataCode.setPrintQuality(printQualityResult);
									}

									String valueObj2 = xmlTagAttrsCopiesCodeObjChildTagObj.get("type");
									String borderObj = xmlTagAttrsCopiesCodeObjChildTagObj.get("border");
									String glossObj = xmlTagAttrsCopiesCodeObjChildTagObj.get("gloss");
									String beautifiedObj = xmlTagAttrsCopiesCodeObjChildTagObj.get("retouch");
									String printDateObj = xmlTagAttrsCopiesCodeObjChildTagObj.get("dateprint");
									String valueObj4 = xmlTagAttrsCopiesCodeObjChildTagObj.get("trim");

									String valueObj10 = xmlTagAttrsCopiesCodeObjChildTagObj.get("datefontitalic");
									String valueObj11 = xmlTagAttrsCopiesCodeObjChildTagObj.get("datefontbold");

									String valueObj12 = xmlTagAttrsCopiesCodeObjChildTagObj.get("coating");
									String valueObj13 = xmlTagAttrsCopiesCodeObjChildTagObj.get("fitting");

									if ( valueObj2 != null ) {
										editDataCode.setType(valueObj2);
									}

									if ( borderObj != null ) {
										boolean result = false;
										// A flag becomes true only for "true" ignoring case; any
										// other value present sets false, and a missing attribute
										// leaves the PrintSpec's default.
										if ( borderObj.equalsIgnoreCase("true")  ) {
											result = true;
										}
										editDataCode.setBorder(result);
									}

									if ( glossObj != null ) {
										boolean result = false;
										if ( glossObj.equalsIgnoreCase("true")  ) {
											result = true;
										}
										editDataCode.setGloss(result);
									}

									if ( beautifiedObj != null ) {
										boolean result = false;
										if ( beautifiedObj.equalsIgnoreCase("true")  ) {
											result = true;
										}
										editDataCode.setRetouch(result);
									}

									if ( printDateObj != null ) {
										boolean result = false;
										if ( printDateObj.equalsIgnoreCase("true")  ) {
											result = true;
										}
										editDataCode.setDatePrint(result);
									}

									if ( valueObj4 != null ) {
										boolean result = false;
										if ( valueObj4.equalsIgnoreCase("true")  ) {
											result = true;
										}
										editDataCode.setTrim(result);
									}

									if ( valueObj10 != null ) {
										boolean result = false;
										if ( valueObj10.equalsIgnoreCase("true")  ) {
											result = true;
										}
										editDataCode.setDateFontItalic(result);
									}

									if ( valueObj11!= null ) {
										boolean result = false;
										if ( valueObj11.equalsIgnoreCase("true")  ) {
											result = true;
										}
										editDataCode.setDateFontBold(result);
									}

									if ( valueObj12 != null ) {
										boolean result = false;
										if ( valueObj12.equalsIgnoreCase("true")  ) {
											result = true;
										}
										editDataCode.setCoating(result);
									}

									if ( valueObj13 != null ) {
										editDataCode.setFitting(valueObj13);
									}

									String idObj =  xmlTagAttrsCopiesCodeObjChildTagObj.get("id");
									String rotateObj =  xmlTagAttrsCopiesCodeObjChildTagObj.get("rotateflip");
									String fontNameObj =  xmlTagAttrsCopiesCodeObjChildTagObj.get("datefontname");
									String stringObj =  xmlTagAttrsCopiesCodeObjChildTagObj.get("datestring");
									String userDateObj =  xmlTagAttrsCopiesCodeObjChildTagObj.get("dateuserstring");
									String colorObj =  xmlTagAttrsCopiesCodeObjChildTagObj.get("datefontcolor");

									if ( idObj != null ) {
										editDataCode.setId(idObj);
									}

									if ( rotateObj != null ) {
										editDataCode.setRotateFlip(rotateObj);
									}

									if ( fontNameObj != null ) {
										editDataCode.setDateFontName( fontNameObj );
									}

									if ( stringObj != null ) {
										editDataCode.setDateString( stringObj );
									}

									if ( userDateObj != null ) {
										editDataCode.setDateUserString( userDateObj );
									}

									if ( colorObj != null) {
										// An empty color string is ignored, so the PrintSpec keeps
										// its default date font color.
										if ( colorObj.length() > 0 ) {
											int[] rgb = ColorUtils.stringToRGB(colorObj);
											editDataCode.setDateFontColor(rgb[0], rgb[1], rgb[2]);
										}
									}



									String valueObj5 = xmlTagAttrsCopiesCodeObjChildTagObj.get("dpi");
									if ( valueObj5 != null ) {
										int dpiValue = 0;
										// A decimal string is truncated rather than rounded, so
										// "300.7" gives 300; text that is not a float still
										// throws.
										try {//the value may be saved as a decimal string
											dpiValue = Integer.parseInt(valueObj5);
										}
										catch (NumberFormatException e) {
											float p = Float.parseFloat(valueObj5);
											dpiValue = (int)p;
										}

										editDataCode.setDpi(dpiValue);

									}

									String valueObj6 = xmlTagAttrsCopiesCodeObjChildTagObj.get("glosstype");
									if ( valueObj6 != null ) {
										editDataCode.setGlossType(Integer.parseInt(valueObj6));
									}

									String valueObj7 = xmlTagAttrsCopiesCodeObjChildTagObj.get("x");
									if ( valueObj7 != null ) {
										editDataCode.setX(Integer.parseInt(valueObj7));

									}

									String valueObj8 = xmlTagAttrsCopiesCodeObjChildTagObj.get("y");
									if ( valueObj8 != null ) {
										editDataCode.setY(Integer.parseInt(valueObj8));

									}

									String valueObj9 = xmlTagAttrsCopiesCodeObjChildTagObj.get("width");
									if ( valueObj9 != null ) {
										editDataCode.setWidth(Integer.parseInt(valueObj9));
									}

									String valueObj10_1 = xmlTagAttrsCopiesCodeObjChildTagObj.get("height");
									if ( valueObj10_1 != null )
										editDataCode.setHeight(Integer.parseInt(valueObj10_1));

									String exifOrientationObj = xmlTagAttrsCopiesCodeObjChildTagObj.get("exif_orientation");
									if ( exifOrientationObj != null )
										editDataCode.setExifOrientation(Integer.parseInt(exifOrientationObj));

									String date_ReatounchType = xmlTagAttrsCopiesCodeObjChildTagObj.get("retouchtype");
									if ( date_ReatounchType != null ) {
										editDataCode.setRetouchType(Integer.parseInt(date_ReatounchType));
									}

									String date_PriceTaga = xmlTagAttrsCopiesCodeObjChildTagObj.get("price");
									if ( date_PriceTaga != null ) {
										editDataCode.setPrice(Integer.parseInt(date_PriceTaga));
									}

									String date_disount = xmlTagAttrsCopiesCodeObjChildTagObj.get("discount");
									if ( date_disount != null ) {
										editDataCode.setDiscount(Integer.parseInt(date_disount));
									}

									String copiesCount = xmlTagAttrsCopiesCodeObjChildTagObj.get("count");
									if ( copiesCount != null ) {
										editDataCode.setCount(Integer.parseInt(copiesCount));
									}

									String valueObj15 = xmlTagAttrsCopiesCodeObjChildTagObj.get("bordercolor");
									if ( valueObj15 != null ) {
										String[] code = valueObj15.split(",");

										// The border color is applied only when the split gives at
										// least three parts.
										if ( 2 < code.length ) {
											int[] rgb = new int[3];

											for( int i=0; i<code.length; i++ ) {
												rgb[i]	= Integer.parseInt(code[i]);
											}
											editDataCode.setBorderColor(rgb);
										}
									}

									String centerTranObj = xmlTagAttrsCopiesCodeObjChildTagObj.get("centertrim");
									if ( centerTranObj != null ) {
										String[] code = centerTranObj.split(",");

										// The center trim is restored only when the split gives at
										// least four parts.
										if ( 3 < code.length ) {
											int[] centerTrim = new int[4];

											for( int i=0; i<code.length; i++ ) {
												centerTrim[i]	= Integer.parseInt(code[i]);
											}
											editDataCode.setCenterTrim_X(centerTrim[0]);
											editDataCode.setCenterTrim_Y(centerTrim[1]);
											editDataCode.setCenterTrim_Width(centerTrim[2]);
											editDataCode.setCenterTrim_Height(centerTrim[3]);
										}
									}

									String paperObjTag = xmlTagAttrsCopiesCodeObjChildTagObj.get("paper");
									// Paper size is read back from millimetres. The real size
									// keeps an "mm" suffix after a float round trip, so "101.6"
									// becomes "101.6mm", and the copy size is converted to pixels
									// at this device's dpi.
									if ( paperObjTag != null ) {
										String[] code1 = paperObjTag.split(",");

										if ( 0 < code1.length ) {
										float width = Float.parseFloat(code1[0]);
										float height = Float.parseFloat(code1[1]);
										float widthEx = Units.toPx(code1[0] + "mm", dpi);
										float heightEx = Units.toPx(code1[1] + "mm", dpi);

										//now save to property
										editDataCode.setSizeWidth_Real(String.valueOf(width + "mm"));
										editDataCode.setSizeHeight_Real(String.valueOf(height + "mm"));
										editDataCode.setSizeWidth_Copy(widthEx);
										editDataCode.setSizeHeight_Copy(heightEx);
										}
									}

									String strObj = xmlTagAttrsCopiesCodeObjChildTagObj.get("datemarginright");
									if ( strObj != null ) {
										// The right margin goes through Float.parseFloat, so
										// "2.50" is stored as "2.5mm"; the bottom margin and font
										// size below keep the raw text, so "2.50" would stay
										// "2.50mm".
										float width = Float.parseFloat(strObj);
										float widthEx = Units.toPx(strObj + "mm", dpi);

										//now save to property
										editDataCode.setDateMarginRight(String.valueOf(width + "mm"));
										editDataCode.setDateMarginRightCopy(widthEx);
									}

                                    String strObj1 = xmlTagAttrsCopiesCodeObjChildTagObj.get("datemarginbottom");
									if ( strObj1 != null ) {
										float widthEx = Units.toPx(strObj1 + "mm", dpi);

										//now save to property
										editDataCode.setDateMarginBottom(String.valueOf(strObj1 + "mm"));
										editDataCode.setDateMarginBottomCopy(widthEx);
									}

                                    String strObj2 = xmlTagAttrsCopiesCodeObjChildTagObj.get("datefontsize");
									if ( strObj2 != null ) {
										float widthEx = Units.toPx(strObj2 + "mm", dpi);

										//now save to property
										editDataCode.setDateFontSize(String.valueOf(strObj2 + "mm"));
										editDataCode.setDateFontSizeCopy(widthEx);
									}

								}
							}
						}
					}
				}

				//add to hash map
				String valueObj_fileName = editorStructure.getFileName();
				if (valueObj_fileName != null && valueObj_fileName.isEmpty() == false
						&& fileNames.containsKey(valueObj_fileName) == false) {
					ArrayList<PrintSpec> code_categoryDetailTagArrayListObj = editorStructure.getChildElement();
					code_categoryDetailTagArrayListObj.add(editDataCode);
					editorStructures.add(editorStructure);
					childEditorStructures.add(editDataCode);

					fileNames.put(valueObj_fileName, "");
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<EditorStructure> getEditorStructures() {
		return editorStructures;
	}

	public ArrayList<PrintSpec> getChildEditorStructures() {
		return childEditorStructures;
	}

	/**
	 * Replaces the flat list outright; the caller must keep it consistent with the image children.
	 */
	public void setChildEditorStructures(ArrayList<PrintSpec> editDataList) {
		childEditorStructures = editDataList;
	}

	public void setEditorStructures(ArrayList<EditorStructure> editorStructures) {
		this.editorStructures = editorStructures;
	}

	/**
	 * Does nothing when the position is past the end. The owning EditorStructure is found by
	 * identity, and its file name is freed for reuse. The image is then also cleared from
	 * existenceMap, from GlobalConfig's upload list when glCon is given, and from the selection.
	 */
	public void remove(int position, GlobalConfig glCon) {
		if (position >= childEditorStructures.size()) {
			return;
		}

		EditorStructure editorStructure = childEditorStructures.get(position).getPrintsEditorStructure();

		// Holds the list's monitor while scanning and removing, for callers that synchronize on
		// the same list.
		synchronized (editorStructures) {
			for (int i = 0; i < editorStructures.size(); i++) {
				if (editorStructure == editorStructures.get(i)) {
					String key = editorStructures.get(i).getFileName();
					editorStructures.remove(i);
					if (key != null) {
						fileNames.remove(key);
					}
				}
			}
		}
		childEditorStructures.remove(position);

		String fileId = editorStructure.getFileNameMatchKey();
		if (fileId != null) {
			existenceMap.remove(fileId);

			if (glCon != null) {
				glCon.removeUploadFile(fileId);
			}
			removeImage(fileId);
		}
	}

	/**
	 * Removes every PrintSpec and EditorStructure whose file id, compared ignoring case, matches.
	 * The matches are collected in temporary lists first so the source lists are not changed while
	 * being iterated. The selection, existenceMap and upload list are cleared even when nothing
	 * matched.
	 */
	public void remove(String importFileId, GlobalConfig glCon) {
		ArrayList<PrintSpec> editIdentifiedList = new ArrayList<PrintSpec>();
		ArrayList<EditorStructure> imageDataList = new ArrayList<EditorStructure>();

		for (PrintSpec editData : childEditorStructures) {
			if (editData == null) continue;
			String fileId = editData.getFileId();
			if (fileId == null) continue;
			if (fileId.equalsIgnoreCase(importFileId)) {
				editIdentifiedList.add(editData);
			}
		}

		for (EditorStructure discode : editorStructures) {
			String fileId = discode.getFileNameMatchKey();
			if (fileId == null) continue;
			if (fileId.equalsIgnoreCase(importFileId)) {
				imageDataList.add(discode);
			}
		}

		for (PrintSpec editDataIdentify : editIdentifiedList) {
			childEditorStructures.remove(editDataIdentify);
		}

		for (EditorStructure imageDataIdentify : imageDataList) {
			editorStructures.remove(imageDataIdentify);
			String key = imageDataIdentify.getFileName();
			if (key != null) {
				fileNames.remove(key);
			}
		}

		removeImage(importFileId);

		existenceMap.remove(importFileId);
		if (glCon != null) glCon.removeUploadFile(importFileId);
	}

	/**
	 * Returns null when the index is past the end or when the PrintSpec has no owning structure;
	 * the NullPointerException is caught and printed.
	 */
	public String getFilename(int currentItem) {
		if (currentItem < childEditorStructures.size()) {
			try {
				return childEditorStructures.get(currentItem).getPrintsEditorStructure().getFileName();
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Follows the same lookup and null rules as getFilename, but returns the selection id instead
	 * of the file name.
	 */
	public String getFileNameMatchKey(int currentItem) {
		if (currentItem < childEditorStructures.size()) {
			try {
				return childEditorStructures.get(currentItem).getPrintsEditorStructure().getFileNameMatchKey();
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public int getChildEditDataCount() {
		return childEditorStructures != null ? childEditorStructures.size() : 0;
	}

	/**
	 * Appends every selected id through add, in the map's iteration order. The keys are copied
	 * first because add may remove rejected ids from the live selection. Unlike refreshEditData,
	 * it does not check exist(), so an id whose file name is already present is rejected and
	 * removed from the selection.
	 */
	public void newWork_buildEditorStructure(GlobalConfig glCon, AppSettings appSet, Context context) {

		this.setmConfig(glCon.getConfigXMLUrl());
		HashMap<String, ?> selectedLists = selectedImageManager.getSelectLists();
		HashMap<String, Object> best = new HashMap<String, Object>();
		if (selectedLists.size() > 0) {
			Set<String> keys = selectedLists.keySet();

			for (String key : keys) {
				Object value = selectedLists.get(key);
				best.put(key, value);
			}

			Iterator<String> itor = best.keySet().iterator();

			if (best.size() > 0) {
				while (itor.hasNext())
				{
					String key = itor.next();
					if (key == null) continue;

					add(key, glCon, appSet, context, false);
				}
				best.clear();
			}
		}
	}

	/**
	 * Returns the position of the id in allPrintSpect, ignoring case, or -1. Null entries are
	 * skipped but still counted, so in [null, "a"], "a" is at 1.
	 */
	public int printSpecItemIndex(String printSpec ) {
		if ( printSpec == null ) return -1;

		if (allPrintSpect != null) {
			int index = 0;
			for (String val : allPrintSpect ) {
				if ( val != null && val.equalsIgnoreCase(printSpec) ) {
					return index;
				}
				index += 1;
			}
		}
		return -1;
	}

	/**
	 * Reads through the current config object rather than the print field cached by the
	 * constructor.
	 */
	public ResourceSpec getPrintSpecItem(String printSpec) {
		BookConfig configXml30Obj = this.configXml30Obj;
		if (configXml30Obj != null) {
			PrintSpecSet printTagObj = configXml30Obj.getPrint();
			if (printTagObj != null) {
				return printTagObj.getPrintSpecItem(printSpec);
			}
		}
		return null;
	}

	/**
	 * Ignores null or empty ids and a missing config; only the config's default id changes, and
	 * selectedItem stays as it is.
	 */
	public void setPrintDefaultItemId(String contentId) {
		if ( contentId == null ) return;
		if ( this.configXml30Obj == null ) return;

		if ( contentId.length() < 1 ) return;

		BookConfig printRootTag = this.configXml30Obj;
		printRootTag.setDef_sel_id(contentId);
	}

	public void setmSelectedItemTag(ResourceSpec selectedItem) {
		this.selectedItem = selectedItem;
	}

	public void setmConfig(String configUrl) {
		this.configUrl = configUrl;
	}

	public void setmTags(String tags) {
		this.tags = tags;
	}

	public void setmDescription(String description) {
		this.description = description;
	}

	public void setmJson(String jsonStruct) {
		this.json = jsonStruct;
	}

	public ResourceSpec getmSelectedItemTag() {
		return selectedItem;
	}

	public String getmDescription() {
		return description;
	}

	public String getmTags() {
		return tags;
	}

	public String getmJson() {
		return json;
	}

	public PrintSpecSet getmPrintTagObj() {
		return print;
	}


	public BookConfig getmConfigXML30Obj() {
        return configXml30Obj;
	}

	/**
	 * Returns the list built in the constructor.
	 */
	public ArrayList<String> getAllPrintSpect() { return allPrintSpect; }

	public ResourceSpec getDefaultItem() {
		if (print == null) return null;
		return print.getDefaultItem();
	}

	/**
	 * Sums the print count of every PrintSpec, so three prints with counts 1, 2 and 1 give 4.
	 */
	public int getTotalCount() {
		int totalCount = 0;
		for (PrintSpec editData : childEditorStructures) {
			int count = editData.getCount();
			totalCount += count;
		}
		return totalCount;
	}

	/**
	 * A missing list counts as empty.
	 */
	public boolean isEmpty() {
		if (childEditorStructures != null) return childEditorStructures.isEmpty();
		else return true;
	}

	/**
	 * Applies the same options to every non-null PrintSpec in the flat list.
	 */
	public void loadOptionAll(PrintOptions printOptions) {
		if (childEditorStructures.size() > 0) {
			for (PrintSpec editData : childEditorStructures) {
				if (editData != null) {
					PrintConfigHelper.loadOption(printOptions, editData);
				}
			}
		}
	}

	/**
	 * Same as the other overload, but passes a context on to PrintConfigHelper.loadOption.
	 */
	public void loadOptionAll(PrintOptions printOptions, Context context) {

		if ( childEditorStructures.size() > 0  ) {

			for ( PrintSpec editData : childEditorStructures ) {
				if ( editData == null ) continue;
				PrintConfigHelper.loadOption(printOptions, editData, context);
			}
		}
	}

	/**
	 * Walks the image children rather than the flat list and returns true at the first PrintSpec
	 * with date printing on.
	 */
	public boolean existPrintDate() {
		if (editorStructures != null) {
			Iterator<EditorStructure> itor = editorStructures.iterator();
			while (itor.hasNext()) {
				EditorStructure aDisco = itor.next();
				if (aDisco == null) continue;
				ArrayList<PrintSpec> editDataCodeArray = aDisco.getChildElement();

				if (editDataCodeArray == null) continue;

				for (PrintSpec editDataCode : editDataCodeArray) {
					if (editDataCode == null) continue;

					if (editDataCode.isDatePrint() == true) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns -1 when there is no spec; QualityCheckTask treats any value below 1 as low quality.
	 */
	public int checkImageQuality(int width, int height, boolean isImageFull, ResourceSpec printSpec) {
		int qualityLowResult = -1;
		if (printSpec != null) {
			qualityLowResult = qualityLowChecker.checkQualityLow(isImageFull, width, height, printSpec);

		}
		return qualityLowResult;
	}

	/**
	 * Checks the image quality without a print specification object.
	 *
	 * @param width
	 * @param height
	 * @param isImageFull
	 */
	public int checkqualityLow(int width, int height, boolean isImageFull) {
		// Returns 0 when there is no context; otherwise the whole image is passed to the checker
		// as a Rect from 0,0 to width,height.
		if (context != null) {
			int qualityLowResult = qualityLowChecker.checkQualityLow(isImageFull, new Rect(0, 0, width, height));
			return qualityLowResult;
		}

		return 0;
	}

	@Override
	public PixelConverter getQualityLowChecker() {
		return null;
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Runs the checker's setup against the config; it returns the checker's result only when its
	 * code is negative, and null otherwise.
	 */
	@Override
	public ApiResult init() {
		ApiResult ret=null;
		ret=qualityLowChecker.initQualityLow(configXml30Obj);
		if(ret.getResultCode()<0)
			return ret;
		return null;
	}

	/**
	 * True only for ids that add accepted and that neither remove method has cleared since.
	 */
	public boolean exist(String key) {
		if (key != null && existenceMap.containsKey(key) == true) {
			return existenceMap.get(key);
		}
		return false;
	}

}
