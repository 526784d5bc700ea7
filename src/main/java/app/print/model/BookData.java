/*
 * Holds one parsed book: its version, XML source, theme set id, update stamp, unit, font
 * definitions, two edit-area rectangles, the PageContainer of pages and an optional backup of it.
 * Most methods walk book.getPageTags() and each page's draw tags, picking out ImageFrame or
 * TextFrame elements to count, group, look up or change them. Image frames are grouped by
 * ImageFrame.getId(), and text frames are matched by TextFrame.getMacro(). The page list is shared
 * mutable state, so the frames and text tags handed out are the live objects, and changes made
 * through them show up in the book.
 */
package app.print.model;

import android.graphics.RectF;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.ObjectCloner;
import app.util.SerializableRectF;
import app.util.UrlUtils;

public class BookData implements Serializable{
    // version
    private String version;
    // file data
    private String xmlStringData;
    // book info
    private String themeSetId;
	private String lastUpdate;
	private String unit;
	private PageContainer book;
	private PageContainer bookBackup;
	private FontSet defs;
	
	/**
	 * Both rectangles are SerializableRectF, so they are serialized along with the book. The
	 * getters hand out these same objects and the setters change them in place, so a rectangle
	 * fetched earlier reflects later set calls.
	 */
	private SerializableRectF textEditAreaPt = new SerializableRectF();
	private SerializableRectF editAreaPt  = new SerializableRectF();

	
	/**
	 * A negative index returns at once. A null book or page list, or an index past the end, is
	 * caught and printed, so the call does nothing.
	 */
	public void setPageType(int pageidx, String type){
		if(pageidx < 0){
			return;
		}
		try{
			getBook().getPageTags().get(pageidx).setType(type);
		}catch(NullPointerException nex){
			nex.printStackTrace();
		}catch(IndexOutOfBoundsException aex){
			aex.printStackTrace();
		}
	}
	
	/**
	 * Returns "" for a negative index, and also when the lookup throws because of a null link or
	 * an index past the end; otherwise it returns the page's stored type.
	 */
	public String getPageType(int pageidx){
		if(pageidx < 0){
			return "";
		}
		String type = "";
		try{
			type = getBook().getPageTags().get(pageidx).getType();
		}catch(NullPointerException nex){
			nex.printStackTrace();
		}catch(IndexOutOfBoundsException aex){
			aex.printStackTrace();
		}
		
		return type;
	}
	/**
	 * The comparison ignores case, so "PAGE" counts as a page. The "" returned for a missing page
	 * gives false.
	 */
	public boolean isPage(int pageidx){
		String type = getPageType(pageidx);
		return "page".equalsIgnoreCase(type);
	}
	/**
	 * Same lookup as isPage, but matches "cover" ignoring case.
	 */
	public boolean isCorver(int pageidx){
		String type = getPageType(pageidx);
		return "cover".equalsIgnoreCase(type);
	}
	/**
	 * Reads the count from the page's impo_j object chain. It stays 1 when pageidx is not below
	 * the page count, or when a null link in the chain raises the caught NullPointerException.
	 */
	public int getPrintCount(int pageidx){
		int cnt = 1;
		try{
			if(book.getPageTags().size() > pageidx){
				cnt = book.getPageTags().get(pageidx).getImpo_j().getImpo_j_obj().getCount();
			}
		}catch(NullPointerException nex){
			nex.printStackTrace();
		}
		
		return cnt;
	}
	/**
	 * Same guard and object chain as getPrintCount. An index that is not below the page count, or
	 * a null link, leaves everything unchanged.
	 */
	public void setPrintCount(int pageidx, int count){
		try{
			if(book.getPageTags().size() > pageidx){
				book.getPageTags().get(pageidx).getImpo_j().getImpo_j_obj().setCount(count);;
			}
		}catch(NullPointerException nex){
			nex.printStackTrace();
		}
		
	}
	
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getXmlStringData() {
		return xmlStringData;
	}
	public void setXmlStringData(String xmlStringData) {
		this.xmlStringData = xmlStringData;
	}
	/**
	 * Counts ImageFrame elements on all pages, skipping null pages and null elements. Returns 0
	 * when there is no book.
	 */
	public int imageFrameCount(){
		int result = 0;
		if(book != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			for(PageTemplate pageTag : pageTags){
				if(pageTag == null){
					continue;
				}
				ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
				for(DrawElement drawTag : drawTags){
					if(drawTag == null){
						continue;
					}
					if(drawTag instanceof ImageFrame){
						result++;
					}
				}
			}
		}
		return result;
		
	}
	
	/**
	 * The map is used as a set of ids. For frames with ids "a", "a", "b" and "", the result is 2,
	 * because empty and null ids are not counted.
	 */
	public int imageFrameGroupCount(){
		
		HashMap<String, String> groupMap = new HashMap<String, String>();
		
		if(book != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			for(PageTemplate pageTag : pageTags){
				ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
				for(DrawElement drawTag : drawTags){
					if(drawTag == null){
						continue;
					}
					if(drawTag instanceof ImageFrame){
						ImageFrame frame = (ImageFrame)drawTag;
						String def_id = frame.getId();
						if(def_id != null){
							if(def_id.length() > 0){
								if(!groupMap.containsKey(def_id)){
									groupMap.put(def_id, "");
								}
							}
						}
					}
				}
			}
		}
		
		return groupMap.size();
		
	}
	
	/**
	 * Same result as getImageFrame(): every image frame in page order.
	 */
	public ArrayList<ImageFrame> getLayout(){
		return getImageFrame();
	}
	
	public RectF getmTextEditAreaPt(){
		return textEditAreaPt;
	}
	
	public RectF getmEditAreaPt(){
		return editAreaPt;
	}

	
	public void setmTextEditAreaPt(float left, float top, float right,float bottom) {
		textEditAreaPt.set(left, top, right, bottom);
	}
	
	public void setmEditAreaPt(float left, float top, float right,float bottom) {
		editAreaPt.set(left, top, right, bottom);
	}
	
	public String getThemeSetId() {
		return themeSetId;
	}
	public void setThemeSetId(String themeSetId) {
		this.themeSetId = themeSetId;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setBook(PageContainer book) {
		this.book = book;
	}
	public PageContainer getBook() {
		return book;
	}
	
	/**
	 * Returns null when there is no book or pageidx is not below the page count.
	 */
	public PageTemplate getPage(int pageidx){
		PageTemplate page = null;
		if(book != null){
			if(book.getPageTags().size() > pageidx){
				page = book.getPageTags().get(pageidx);
			}
		}
		return page;
	}
	
	/**
	 * Collects the image frames in page order, then in element order within each page. Returns an
	 * empty list when there is no book or no page list.
	 */
	public ArrayList<ImageFrame> getImageFrame(){
		ArrayList<ImageFrame> frames = new ArrayList<ImageFrame>();
		if(book != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			if(pageTags != null){
				for(PageTemplate pageTag : pageTags){
					ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
					for(DrawElement drawTag : drawTags){
						if(drawTag instanceof ImageFrame){
							frames.add((ImageFrame)drawTag);
						}
					}
				}
			}
		}
		return frames;
	}
	
	/**
	 * The match is exact and case-sensitive. Because of the length check, an empty def_id matches
	 * nothing. A null def_id or a null book gives an empty list.
	 */
	public ArrayList<ImageFrame> getImageFrame(String def_id){
		ArrayList<ImageFrame> frames = new ArrayList<ImageFrame>();
		if(book != null && def_id != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			if(pageTags != null){
				for(PageTemplate pageTag : pageTags){
					ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
					for(DrawElement drawTag : drawTags){
						if(drawTag instanceof ImageFrame){
							ImageFrame frame = (ImageFrame)drawTag;
							String infoid = frame.getId();
							if(infoid != null){
								if(infoid.length() > 0 && infoid.equals(def_id)){
									frames.add(frame);
								}
							}
						}
					}
				}
			}
		}
		
		return frames;
	}
	
	/**
	 * Each list keeps page-then-element order. Frames with a null or empty id are left out of
	 * every group; notDefineGroupId reports whether any such frame exists.
	 */
	public HashMap<String, ArrayList<ImageFrame>> getImageFrameGroup(){
		
		HashMap<String, ArrayList<ImageFrame>> groupMap = new HashMap<String, ArrayList<ImageFrame>>();
		
		if(book != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			if(pageTags != null){
				for(PageTemplate pageTag : pageTags){
					ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
					for(DrawElement drawTag : drawTags){
						if(drawTag instanceof ImageFrame){
							ImageFrame frame = (ImageFrame)drawTag;
							String def_id = frame.getId();
							if(def_id != null){
								if(def_id.length() > 0){
									if(!groupMap.containsKey(def_id)){
										groupMap.put(def_id, new ArrayList<ImageFrame>());
									}
									groupMap.get(def_id).add(frame);
								}
							}
						}
					}
				}
			}
		}
		
		return groupMap;
		
	}

	/**
	 * 그룹 id 가 없는 이미지 프레임이 있는지 반환 한다.
	 */
	public boolean notDefineGroupId(){
		// Returns true at the first image frame whose id is null or empty. Returns false when
		// there is no book.
		if(book != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			for(PageTemplate pageTag : pageTags){
				ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
				for(DrawElement drawTag : drawTags){
					if(drawTag instanceof ImageFrame){
						String def_id = ((ImageFrame)drawTag).getId();
						if(def_id == null){
							return true;
						}
						if(def_id.length() < 1){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the text value of the first TextFrame, in page order, whose macro equals the
	 * argument exactly (case-sensitive) and which has a text tag. Returns null when nothing
	 * matches or the macro is null.
	 */
	public String getText(String macro)
	{
		if(macro == null){
			return null;
		}
		if(book != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			for(PageTemplate pageTag : pageTags){
				if(pageTag == null){
					continue;
				}
				ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
				if(drawTags != null){
					for(DrawElement drawTag : drawTags){
						if(drawTag instanceof TextFrame){
							TextFrame textFrame = (TextFrame)drawTag;
							if(textFrame != null){
								TextTag tt = textFrame.getText();
								String textMacro = textFrame.getMacro();
								if(tt != null && textMacro != null){
									if(textMacro.equals(macro)){
										return tt.getValue();
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses the same case-sensitive match as getText, including the need for a non-null text tag,
	 * but only reports whether a match exists.
	 */
	public boolean existMacro(String macro)
	{
		if(macro == null){
			return false;
		}
		if(book != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			for(PageTemplate pageTag : pageTags){
				if(pageTag == null){
					continue;
				}
				ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
				if(drawTags != null){
					for(DrawElement drawTag : drawTags){
						if(drawTag instanceof TextFrame){
							TextFrame textFrame = (TextFrame)drawTag;
							if(textFrame != null){
								TextTag tt = textFrame.getText();
								String textMacro = textFrame.getMacro();
								if(tt != null && textMacro != null){
									if(textMacro.equals(macro)){
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	public void setText(String text, String macro)
	{
		if(macro == null){
			return;
		}
		ArrayList<TextTag> tts = new ArrayList<TextTag>();
		if(book != null){
			ArrayList<PageTemplate> pageTags = book.getPageTags();
			for(PageTemplate pageTag : pageTags){
				if(pageTag == null){
					continue;
				}
				ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
				if(drawTags != null){
					for(DrawElement drawTag : drawTags){
						if(drawTag instanceof TextFrame){
							TextFrame textFrame = (TextFrame)drawTag;
							if(textFrame != null){
								TextTag tt = textFrame.getText();
								String textMacro = textFrame.getMacro();
								if(tt != null && textMacro != null){
									if(textMacro.equalsIgnoreCase(macro)){
										tts.add(tt);
									}
								}
							}
						}
					}
				}
			}
		}
		for(TextTag tt : tts){
			tt.setValue(text);
		}
	}
	
	public void setBookTitle(String text){
		setText(text, "@title");
	}
	
	public void setBookAuthor(String text){
		setText(text, "@author");
	}
	
	/**
	 * Stores the result of ObjectCloner.deepCopy(book) as the backup. With no book, nothing
	 * happens and any earlier backup is kept.
	 */
	public void backupBook(){
		if(book != null){
			bookBackup = (PageContainer)ObjectCloner.deepCopy(book);
		}
	}
	
	/**
	 * Puts the backup in place and clears it. Calling this with no backup taken since the last
	 * restore sets book to null.
	 */
	public void restoreBook(){
		book = bookBackup;
		bookBackup = null;
	}
	
	public FontSet getDefs() {
		return defs;
	}
	public void setDefs(FontSet defs) {
		this.defs = defs;
	}
	
	/**
	 * Compares only the file names that UrlUtils.getFileName extracts from the page's template URL
	 * and the skin's XML URL. Returns false for a null book or skin, an index out of range, or a
	 * null file name.
	 */
	public boolean equlsTemplet(Skin skin, int idx){
		if(book == null || skin == null ) return false;
		if(idx >= book.getPageTags().size() || idx < 0) return false;
		
		String currentTempletName = UrlUtils.getFileName(book.getPageTags().get(idx).getmTemplet());
		String changeTempletName  = UrlUtils.getFileName(skin.getXml());
				
		if(currentTempletName == null || changeTempletName == null)
			return false;
		
		Log.d("dev" , "equlsTemplet currentTempletName : " + currentTempletName + " changeTempletName / " + changeTempletName);
		return currentTempletName.equals(changeTempletName);
	}
	
	/**
	 * True when there is no book or the book has no pages.
	 */
	public boolean emptyPage()
	{
		return book == null || book.getPageTags().size() < 1;
	}
	
	/**
	 * Every given frame is appended to the first page. A null or empty list, or a null page list,
	 * leaves the book unchanged.
	 */
	public void addImageFrame(ArrayList<ImageFrame> imageFrames){
		if(book != null && imageFrames != null){
			ArrayList<PageTemplate> pts = book.getPageTags();
			if(pts != null && imageFrames.size() > 0){
				PageTemplate pt = pts.get(0);
				for(ImageFrame imageFrame : imageFrames){
					pt.addDrawTag(imageFrame);
				}
			}
		}
	}

	/**
	 * Element ids are collected from all pages first, and the removals are done afterwards, so no
	 * draw list is changed while it is being iterated. Each removal goes to the first page's
	 * removeDrawElement. Null ids are skipped.
	 */
	public void removeImageFrame(){
		ArrayList<String> toRemove = new ArrayList<String>();
		if(book != null){
			ArrayList<PageTemplate> pts = book.getPageTags();
			if(pts != null){
				for(PageTemplate pt : pts){
					ArrayList<DrawElement> drawTags = pt.getDrawTags();
					for(DrawElement drawTag : drawTags){
						if(drawTag instanceof ImageFrame){
							ImageFrame frame = (ImageFrame)drawTag;
							toRemove.add(frame.getElementId());
						}
					}
				}
			}
			
			for(String remove : toRemove){
				if(remove != null){
					book.getPageTags().get(0).removeDrawElement(remove);
				}
			}
		}
	}
	/**
	 * Delegates to the container. Does nothing when there is no book.
	 */
	public void resetElementId(){
		if(book != null){
			book.resetElementId();
		}
	}

	/**
	 *  첫 페이지에서 mode 에 맞는 배경 이미지의 인덱스를 찾아 반환 한다.
	 * @param mode : 0 (isBackground) 1(isSkinTypeBackground) 2(isBackground || isSkinTypeBackground)
	 * @return 찾은 인덱스, 없으면 -1
	 */
	public int getBackgroundIdx(int mode){
		// Checks only the first page and returns the first index that matches. For an ImageFrame,
		// its inner image is tested. A mode other than 0, 1 or 2 never matches, which gives -1.
		if(book != null){
			if(book.getPageTags() != null && book.getPageTags().size() > 0){
				ArrayList<PageTemplate> pts = book.getPageTags();
				PageTemplate pt = pts.get(0);
				if(pt != null){
					ArrayList<DrawElement> drawTags = pt.getDrawTags();
					if(drawTags != null){
						int pos = -1;
						for(int i=0;i<drawTags.size();i++){
							DrawElement drawTag = drawTags.get(i);
							ImageElement2 img = null;
							if(drawTag instanceof ImageElement2){
								img = (ImageElement2)drawTag;
							}else if(drawTag instanceof ImageFrame){
								ImageFrame frame = (ImageFrame)drawTag;
								if(frame != null){
									img = frame.getImage();
								}
							}
							if(img != null){
								if(mode == 0 && img.isBackground()){
									pos = i;
								}else if(mode == 1 && img.isSkinTypeBackground()){
									pos = i;
								}else if(mode == 2 && (img.isBackground() 
										|| img.isSkinTypeBackground())){
									pos = i;
								}
							}
							if(pos != -1){
								return pos;
							}
						}
					}
				}
			}
		}
		return -1;
	}
	/**
	 * Appends the tag only when pageIdx is below the page count.
	 */
	public void addDrawTag(int pageIdx, DrawElement tag){
		if(book.getPageTags() != null && book.getPageTags().size() > pageIdx){
			book.getPageTags().get(pageIdx).addDrawTag(tag);
		}
	}
	
	/**
	 * Appends the frame to the first page when a book and page list exist.
	 */
	public void addImageFrame(ImageFrame frame){
		if(book != null){
			if(book.getPageTags() != null){
				book.getPageTags().get(0).addDrawTag(frame);
			}
		}
		
		
	}
	
}
