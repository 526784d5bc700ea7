package app.book.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;

import androidx.viewpager.widget.ViewPager;

import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintOrder;
import com.zentalin.ilark.sbook2.activity.ImageLockerCallback;
import com.zentalin.ilark.sbook2.activity.adapter.BookPagerAdapter;

import app.book.cart.PixelConverter;
import app.gallery.select.model.PageData;
import app.gallery.select.model.SelectedImage;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.PageTemplate;
import app.util.ImageUtils;
import app.imagepicker.api.ImageSelectorHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 포토북 등의 이미지 프레임에 선택한 이미지를 추가/삭제할 때 동작에 대한 처리를 수행 함.
 */
public class ImageFrameManager {
	/**
	 * One frame of the book and its page, plus what is in it. addedFileId starts as "" and is
	 * reset to "" on removal, so comparing it against a removed file id never meets null.
	 */
	public class ImageFrameItem {
		private ImageFrame imageFrameTag;  	///< 포토북 프레임 객체.
		private int pageIndex;				///< 이미지 추가할 페이지 인덱스.
		private boolean addedImage;			///< 이미지가 추가 여부.
		private String addedFileId = "";	///< 추가된 이미지 파일 경로명.
		
		/**
		 * 이미지 추가된 이미지 파일 아이디를 리턴 함.<br>
		 * 이미지 파일 경로명으로 리턴 됨.
		 * @return 추가된 이미지 파일 아이디 (이미지 파일 경로명).
		 */
		public String getAddedFileId() {
			return this.addedFileId;
		}

		/**
		 * 포토북 프레임 객체를 리턴 함.
		 * @return 포토북 프레임 객체.
		 */
		public ImageFrame getImageFrameTagObj() {
			return this.imageFrameTag;
		}

		/**
		 * 이미지 추가할 페이지 인덱스를 리턴 함.
		 * @return 이미지 추가할 페이지 인덱스.
		 */
		public int getPageIdx() {
			return this.pageIndex;
		}
		
		/**
		 * 이미지 추가한 이미지 인지를 리턴 함.<br>
		 * true 이면 이미지를 추가한 상태임.
		 * @return 이미지 추가한 여부.
		 */
		public boolean isAddedImage() {
			return this.addedImage;
		}

		/**
		 * 추가된 이미지 파일 아이디(이미지 파일 경로명)를 설정 함.
		 * @param addedFileId 추가된 이미지 파일 아이디(이미지 파일 경로명).
		 */
		public void setAddedFileId(String addedFileId) {
			this.addedFileId = addedFileId;
		}

		/**
		 * 이미지 추가한 상태인지 설정 함.<br>
		 * true 이면 이미지를 추가한 상태임.
		 * @param addedImage 이미지 추가 여부.
		 */
		public void setAddedImage(boolean addedImage) {
			this.addedImage = addedImage;
		}
		
		/**
		 * 포토북 이미지 프레임 객체를 설정 함.
		 * @param imageFrameTag 포토북 이미지 프레임 객체.
		 */
		public void setImageFrameTagObj(ImageFrame imageFrameTag) {
			this.imageFrameTag = imageFrameTag;
		}

		/**
		 * 페이지 인덱스를 설정 함.
		 * @param pageIdx 페이지 인덱스.
		 */
		public void setPageIdx(int pageIdx) {
			this.pageIndex = pageIdx;
		}
	}
	
	/**
	 * 이미지 추가/삭제를 위한 핸들러 Interface.
	 */
	interface ImageHandler {

		/**
		 * 갤러리에서 이미지 선택시 포토북에 추가하는 동작을 수행 함.
		 * @param addFileId 이미지 파일 경로명.
		 * @param isUrl 웹에서 받아온 이미지 이면 true, 스마트폰 갤러리 로컬 이미지면 false.
		 * @param pager 페이지 안내 용 pager.
		 * @param callback 이미지 추가시 선택 이미지 개수 표시를 설정하기 위한 callback.
		 * @param engID 영문명.
		 * @return 이미지 추가 성공하면 true, 실패하면 false.
		 */
		boolean addImage(final String addFileId, boolean isUrl, final ViewPager pager, final ImageLockerCallback callback, final String engID);

		/**
		 * 이미지 선택시 선택 이미지 품질 체크 시 호출 함.
		 * @param imageWidth 이미지 픽셀 넓이.
		 * @param imageHeight 이미지 픽셀 높이.
		 * @return 이미지 품질이 낮으면 true, 정상 품질이면 false.
		 */
		boolean isLowQuality(int imageWidth, int imageHeight);

		/**
		 * 이미지 추가시 품질 체크 시 호출 함.
		 * @param addFileId 이미지 파일 경로명.
		 * @return 이미지 품질이 낮으면 true, 정상 품질이면 false.
		 */
		boolean isLowQuality(String addFileId);
		
		/**
		 * 포토북 이미지 프레임 페이지에서 이미지 삭제 수행 시 호출 함.
		 * @param delFileId 삭제 이미지 파일 명.
		 * @param pager 페이지 안내 용 pager.
		 * @param callback 이미지 삭제 시 선택 이미지 개수 표시를 설정하기 위한 callback.
		 */
		void removeImage(final String delFileId, final ViewPager pager, final ImageLockerCallback callback);
	}

	protected Context context;
	protected Activity activity;
	ImageHandler handler = null;
	protected ImageSelectorHost editor;
	/*
	 * 다중 이미지가 선택 추가된 이미지를 관리 구조체. 포토북에 추가된 다중 이미지 카운트를 가져와서 이미지 표시시 사용됨. 
	 */
	protected SelectionManager selectManager;
	protected PixelConverter qualityChecker;
	
	protected ArrayList<ImageFrameItem> frames = new ArrayList<ImageFrameItem>();
	private int currentPage;	///< 이미지 추가할 페이지.
	private int currentFrameIndex;	///< 이미지 추가할 등록된 이미지 프레임 인덱스.
	protected float scale = 0;	///< 이미지 배치 범위 계산용 스케일 값.
	
	public ImageFrameManager(ImageSelectorHost editor, SelectionManager selectManager, float scale) {
		this.editor = editor;
		this.selectManager = selectManager;
		this.scale = scale;
		qualityChecker = editor.getQualityLowChecker();
		context = editor.getContext();
		// The editor's context must be an Activity, or this cast throws. handler is created before
		// loadImageFrames runs, and that call fills frames at construction time.
		activity = (Activity) context;
		handler = createHandler();
		loadImageFrames();
	}
	
	/**
	 * 빈 이미지 프레임을 처음부터 찾아서 선택 함.
	 */
	private void selectFirstEmptyFrame() {
		// The index counts every slot, including null ones, so it stays aligned with frames. If no
		// frame is empty, currentFrameIndex and currentPage keep their previous values.
		int frameIndex = 0;
		for (ImageFrameItem item : frames) {
			if(item != null && !item.isAddedImage()) {
				currentFrameIndex = frameIndex;
				currentPage = item.getPageIdx();
				updateTargetFrameId();
				return;
			} 
			++frameIndex;
		}
	}

	private String getCurrentFramePixel() {
		// 선택된 프레임 정보가 없으면 편집기의 기본 이미지 프레임 크기를 사용 함.
		try {
			// If there is no current frame, getCurrentFrame() returns null and the call on it
			// throws. The editor's base frame size is used instead, which requires the editor to
			// be a BookEditor. A current frame whose tag is null yields "" instead.
			final ImageFrame imageFrame = getCurrentFrame().getImageFrameTagObj();
			return getValidePixel(imageFrame);
		} catch(NullPointerException npe) {
			BookEditor bookEditor = (BookEditor) editor;
			return getValidePixel(bookEditor.frameConfig.getBaseImageFrameWidth(), bookEditor.frameConfig.getBaseImageFrameHeight());
		}
	}

	private ImageHandler createHandler() {
		final GlobalConfig app = ((GlobalConfig) context.getApplicationContext());
		// The book editor is checked first, so it wins if more than one mode flag is set. When no
		// mode matches, the handler is null; the public add, quality and remove methods then
		// return false or do nothing.
		if(app.isBookEditor()) {
			return new BookImageHandler();			
		}
		if (app.isMultiFancyEditor() || app.isIDPhotoEditor()) {
			return new PlainImageHandler();			
		}
		if (app.isPrintEditor()) {
			return new PrintImageHandler();			
		}
		return null;
	}

	private ImageFrameItem getCurrentFrame() {
		// Returns null for any index outside 0..size-1, so callers must check.
		if ((frames.size() > currentFrameIndex) && (currentFrameIndex > -1)) {
			ImageFrameItem imageFrame = frames.get(currentFrameIndex);
			return imageFrame;
		}
		
		return null;
	}

	private void updateTargetFrameId() {
		// Only a BookEditor receives the target frame id. A null frame or tag is ignored silently.
		try {
			if (editor instanceof BookEditor) {
				((BookEditor)editor).setTargetImageFrameId(frames.get(currentFrameIndex).getImageFrameTagObj().getElementId());			
			}
		} catch (NullPointerException npe) {
		} catch (ArrayIndexOutOfBoundsException aie) {
		}
	}

	/**
	 * 이미지 추가 수행.
	 * @param addFileId 이미지 파일 경로명.
	 * @param isUrl 웹에서 받아온 이미지 이면 true, 스마트폰 갤러리 로컬 이미지면 false.
	 * @return 추가 성공하면 true, 실패하면 false.
	 */
	public boolean addImage(String addFileId, boolean isUrl) {
		return editor.addImage(addFileId, isUrl, null);
	}
	
	/**
	 * 이미지 추가 수행.
	 * @param addFileId 이미지 파일 경로명.
	 * @param isUrl 웹에서 받아온 이미지 이면 true, 스마트폰 갤러리 로컬 이미지면 false.
	 * @param pager 페이지 안내 용 pager.
	 * @param callback 이미지 추가 시 선택 이미지 개수 표시를 설정하기 위한 callback.
	 * @param engID 영문명.
	 * @return 추가 성공하면 true, 실패하면 false.
	 */
	public boolean addImage(final String addFileId, boolean isUrl, final ViewPager pager, final ImageLockerCallback callback, final String engID) {
		if (handler != null) {
			return handler.addImage(addFileId, isUrl, pager, callback, engID);
		}
		return false;
	}
	
	/**
	 * 포토북에 등록된 이미지 프레임 숫자를 리턴 함.
	 * @return 등록된 이미지 프레임 숫자.
	 */
	public int getImageFrameCount() {
		return frames.size();
	}
	
	/**
	 * 등록된 이미지 프레임을 프레임 ID별로 묶어서 리턴 함.
	 * @return 이미지 프레임 그룹 맵 리턴 - ID별.
	 */
	public HashMap<String, ArrayList<ImageFrameItem>> getImgFrameGroupLists() {
		// Frames with no tag or with an empty id are skipped. Within each group, frames keep their
		// order in the frames list.
		HashMap<String, ArrayList<ImageFrameItem>> frameGroupLists = new HashMap<String, ArrayList<ImageFrameItem>>();

		for (ImageFrameItem frame : frames) {
			final ImageFrame imageFrameTagObj = frame.getImageFrameTagObj();
			if (imageFrameTagObj == null) {
				continue;
			}
			final String id = imageFrameTagObj.getId();
			if ((id == null) || (id.length() < 1)) {
				continue;
			}

			if (!frameGroupLists.containsKey(id)) {
				frameGroupLists.put(id, new ArrayList<ImageFrameItem>());
			}
			
			frameGroupLists.get(id).add(frame);
		}

		return frameGroupLists;
	}
	
	/**
	 * 포토북에 추가된 다중 이미지 카운트 정보를 리턴 함.
	 * @param filePath 이미지 파일 명.
	 * @return 포토북에 추가된 다중 이미지 카운트 정보.
	 */
	public int getMultipleSelectionCount(String filePath) {

		// A path that is not selected reports 0, not an error.
		if(isSelected(filePath)) {
			return this.selectManager.getSelectLists().get(filePath).getMultipleSelectionCount();
		} else {
			return 0;
		}
		
	}
	
	/**
	 * 선택한 이미지 관리 매니저 객체를 리턴 함.
	 * @return 선택한 이미지 관리 매니저 객체.
	 */
	public SelectionManager getSelectedImageManager() {
		return selectManager;
	}
	
	/**
	 * 현재 선택된 프레임의 픽셀 크기를 편집기시점으로 반환한다.
	 * @return 현재 편집기에 대한 선택된 프레임의 픽셀 크기 문자열.
	 */
	public String getValidePixel() {
		// Print editors never show a frame size.
		if( editor instanceof PrintOrder  ) {
			// print: 적용 안함.
			return "";
		}

		return getCurrentFramePixel();
	}
	
	public String getValidePixel(final float width, final float height) {
		// Both sides go through qualityChecker's conversion and are joined as "W X H".
		StringBuilder builder = new StringBuilder();
		builder.append( qualityChecker.getValidePixel(width) );
		builder.append(" X ");
		builder.append( qualityChecker.getValidePixel(height) );
		return builder.toString();
	}
	
	public String getValidePixel(final ImageFrame frame) {
		if( frame != null ) {
			String realWidth = frame.getRealWidth();
			String realHeight = frame.getRealHeight();
			// A real size that is missing or unparseable counts as 0 and is still formatted.
			float nrealWidth = 0.0f, nrealHeight = 0.0f;
			
			if( realWidth != null ) {
				try {
					nrealWidth = Float.parseFloat(realWidth);
				} catch(NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}

			if (realHeight != null) {
				try {
					nrealHeight = Float.parseFloat(realHeight);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}

			return getValidePixel(nrealWidth, nrealHeight);
		} else {
			return "";
		}
	}

	/**
	 * 사진을 이미지 프레임 중심에 스케일 기준 크기로 배치하도록 설정 함.
	 * @param addedImage 현재 추가된 사진 정보.
	 * @param imageFrame 사진을 넣을 이미지 프레임.
	 */
	public void innerfit(ImageElement2 addedImage, ImageFrame imageFrame) {
		if (addedImage == null || imageFrame == null) {
			return;
		}
		
		String sw1 = addedImage.getSrc_width(), sh1 = addedImage.getSrc_height();	//추가할 사진 폭, 높이.
		String sw2 = imageFrame.getWidth(), sh2 = imageFrame.getHeight();	//이미지 프레임의 폭.
		String sx2 = imageFrame.getX(), sy2 = imageFrame.getY();	//이미지 프레임의 위치.
		
		float idx2 = 0.0f, idy2 = 0.0f;	//이미지 프레임 폭, 높이 (계산용).
		float xx2 = 0.0f, xy2 = 0.0f;	//이미지 프레임 위치(계산용).
		float iw1 = 0.0f, ih1 = 0.0f;	//추가할 이미지 원본 사이즈 (계산용).
		
		if (sw2 != null) {
			try {
				idx2 = Float.parseFloat(sw2);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (sh2 != null) {
			try {
				idy2 = Float.parseFloat(sh2);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

		}
		
		if (sx2 != null) {
			try {
				xx2 = Float.parseFloat(sx2);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (sy2 != null) {
			try {
				xy2 = Float.parseFloat(sy2);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

		}
		
		//추가할 이미지 원본 사이즈.
		if (sw1 != null) {
			try {
				iw1 = Float.parseFloat(sw1);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (sh1 != null) {
			try {
				ih1 = Float.parseFloat(sh1);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		final float wratio = idx2 / iw1;
		final float hratio = idy2 / ih1;
		
		float cx = 0, cy = 0;
		
		// 비율 비교 결과는 현재 배치 계산에 사용되지 않음.
		if (wratio > hratio) {
		} else if (wratio == hratio) {
		} else {
		}
		
		float xx1 = 0.0f;
		float xy1 = 0.0f;
		
		// With xx1 and xy1 fixed at 0, this is the frame centre. For example, x=100, y=50, w=200,
		// h=300 gives cx=200, cy=200.
		cx = xx2 + (idx2/2 - xx1);
		cy = xy2 + (idy2/2 - xy1);

		// With scale 10, range is 20. The placed box depends only on the frame centre and scale,
		// never on the photo's own size.
		final float range = scale * 2.0f;

		// A zero-size rect at the centre. RectUtils.inflateRect grows it by range to give the
		// photo's bounds.
		RectF rect = new RectF();
		rect.left = cx;
		rect.top = cy;
		rect.right = rect.left+0.0f;
		rect.bottom = rect.top+0.0f;

		RectF centerBound = RectUtils.inflateRect(rect, range);
		
		addedImage.setX( String.valueOf(centerBound.left) );
		addedImage.setY( String.valueOf(centerBound.top) );
		addedImage.setWidth( String.valueOf(centerBound.width()) );
		addedImage.setHeight( String.valueOf(centerBound.height()) );
		
		//이미지 프레임에 값들 다시 설정.
		imageFrame.setImage(addedImage);
	}

	/**
	 * 이미지 크기로 이미지 품질 판단 함.
	 * @param width 추가할 이미지 가로 크기.
	 * @param height 추가할 이미지 세로 크기.
	 * @return 이미지 품질이 낮은 경우 true, 정상 품질이면 false.
	 */
	public boolean isLowQuality(int width, int height) {
		if (handler != null) {
			return handler.isLowQuality(width, height);			
		}
		return false;
	}

	/**
	 * 이미지 파일로 이미지 품질 판단 함.
	 * @param addFileId 추가할 이미지 파일 경로명.
	 * @return 이미지 품질이 낮은 경우 true, 정상 품질이면 false.
	 */
	public boolean isLowQuality(String addFileId) {
		if (handler != null) {
			return handler.isLowQuality(addFileId);			
		}
		return false;
	}

	/**
	 * 최대 선택 이미지 개수 초과 여부를 리턴 함.
	 * @return 최대 선택 개수 이상 이면 ture, 아니면 false.
	 */
	public boolean isMaxSelect() {
		// Reaching the maximum already counts as full, so adding stops at exactly getMaxCount()
		// images.
		return selectManager.getCount() >= selectManager.getMaxCount();
	}
	
	public boolean isSelected(String filePath) {
		return selectManager.isSelected(filePath);
	}
	
	public void loadImageFrames() {
		if (editor instanceof BookEditor) {
			final ArrayList<PageData> pageList = ((BookEditor)editor).getAllEditDataStructres();
			if (pageList == null) {
				return;
			}
			
			// page advances for null entries too, so a frame's page index always equals its
			// position in pageList.
			int page = 0;
			for (PageData pd : pageList) {
				if (pd == null) {
					++page;
					continue;
				}
				
				ImageFrameItem frameItem = new ImageFrameItem();
				final BookData editStructure = pd.getEditStructure();
				if (editStructure != null) {
					// Only the first page template of each page is scanned for image frames.
					final ArrayList<PageTemplate> pageTagLists = editStructure.getBook().getPageTags();					
					if ((pageTagLists != null) && (pageTagLists.size() > 0)) {
						final PageTemplate pageTemplate = pageTagLists.get(0);
						final ArrayList<DrawElement> drawTagLists = pageTemplate.getDrawTags();
						if (drawTagLists != null) {
							for (DrawElement dw : drawTagLists) {
								if ((dw != null) && (dw instanceof ImageFrame)) {
									frameItem = new ImageFrameItem();
									frameItem.setImageFrameTagObj( (ImageFrame)dw );
									frameItem.setPageIdx(page);
									// frames is never cleared here, so each call to
									// loadImageFrames appends another set of frames.
									frames.add( frameItem );
								}
							}
						}
					}
				}
				++page;
			}
		
			// Uses currentFrameIndex as it stands, which is 0 on the first load.
			if ( frames.size() > 0 ) updateTargetFrameId();
		}		
	}

	/**
	 * 현재 선택된 이미지 프레임이 있는 페이지로 이동하게 함.
	 * @param pager 현재 페이지 이동을 표시하는 pager 객체.
	 * @param currentPage 이동할 페이지.
	 */
	public void movePaperViewPage(final ViewPager pager, final int currentPage) {
		// The check compares against the currentPage field, but the move goes to the argument.
		// Every caller here passes the field.
		if (pager.getCurrentItem() != this.currentPage) {
			try {
				if(context instanceof Activity) {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run()  {
							pager.setCurrentItem(currentPage, true); 
						}
					});					
				}
			} catch (ArrayIndexOutOfBoundsException aie) {
				aie.printStackTrace();
			}
			try {
				// Runs only when a page change was requested. It blocks the calling thread for 300
				// ms after posting the scroll.
				Thread.sleep(300);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	/**
	 * 이미지 삭제 수행 함.
	 * @param removeFileId 삭제할 파일 아이디
	 * @param pager 페이지 안내용 pager.
	 * @param callback 이미지 삭제시 선택 이미지 개수 표시를 갱신하기 위한 callback작업.
	 */
	public void removeImage(final String removeFileId, final ViewPager pager, final ImageLockerCallback callback) {
		if (handler != null) handler.removeImage(removeFileId, pager, callback);		
	}

	/**
	 * <p>다중 이미지 카운트 설정 함.</p>
	 * @param filePath 이미지 파일 명.
	 * @param multipleSelectionCount 다중 이미지 개수.
	 */
	public void setMultipleSelectionCount(String filePath, int multipleSelectionCount) {

		if( selectManager != null && selectManager.getSelectLists() != null ) {

			SelectedImage selectedImage = this.selectManager.getSelectLists().get(filePath);
			if(selectedImage != null) {
				selectedImage.setMultipleSelectionCount(multipleSelectionCount);
			}

		}

	}
	
	/*
	 * 포토북 전용 이미지 추가/삭제 핸들링을 처리 함.
	 */
	class BookImageHandler implements ImageHandler {

		@Override
		public boolean addImage(final String addFileId, boolean isUrl, final ViewPager pager, final ImageLockerCallback callback,
				final String engID) {
			// The book handler needs a pager. Without one, nothing is added.
			if (pager == null || addFileId == null) {
				return false;
			}
			
			if (isMaxSelect()) {
				return false;				
			}
			
			// The file must exist on local storage even when isUrl is true. An out-of-range frame
			// index also refuses the add.
			if( (currentFrameIndex < frames.size()) && (currentFrameIndex >= 0) && (new File(addFileId).exists()) ) {
				// 툭지정 페이지 이동
				movePaperViewPage(pager, currentPage);
				
				//이미지 추가 처리.
				ImageFrameItem imageItem = frames.get(currentFrameIndex);
				if(imageItem != null) {
					ImageFrame frameToUpdate = imageItem.getImageFrameTagObj();
					// The frame is marked filled only when the editor reports success, so a failed
					// add leaves it empty.
					if( ((BookEditor)editor).addImage(addFileId, isUrl, frameToUpdate, engID) ) {
						//이미지 추가 성공이면..					 		
						imageItem.setAddedImage(true);
						imageItem.setAddedFileId(addFileId);
								
				 		// 빈 포토프레임이 있는 페이지를 선택표시
				 		selectFirstEmptyFrame();
				 		// The count is read before posting, so the UI shows the count as of this
				 		// add.
				 		final int count = selectManager.getCount();
				 		
				 		if (callback != null) {
				 			// callback 호출. 추가된 이미지 선택 카운트 표시 및 페이지 이미지 다시 읽기.
				 			activity.runOnUiThread(new Runnable() {
				 				@Override
				 				public void run()  {
				 					callback.setCurrentSelectCount(count);
			 						// The pager's adapter must be a BookPagerAdapter, or this cast
			 						// throws.
			 						BookPagerAdapter adapter = (BookPagerAdapter) pager.getAdapter();
				 				    adapter.setReloadImage(true);
				 				    adapter.notifyDataSetChanged();				                    
				 				}
				 			});				
		                }

				 		return true;
					}
				}
			}
			return false;
		}

		@Override
		public boolean isLowQuality(int width, int height) {
			// With no current frame, book images are never reported as low quality.
			ImageFrameItem item = getCurrentFrame();
			if( item != null ) {
				ImageFrame frame = null;
				frame = item.getImageFrameTagObj();
				if( frame != null ) {
					float nrw = 0.0f, nrh = 0.0f;
					String sw = frame.getRealWidth(), sh = frame.getRealHeight();
					if( sw != null ) {
						try {
							nrw = Float.parseFloat(sw);
						} catch(NumberFormatException nfe) {
							nfe.printStackTrace();
						}
					}
					if( sh != null ) {
						try {
							nrh = Float.parseFloat(sh);
						} catch(NumberFormatException nfe) {
							nfe.printStackTrace();
						}
					}
					// A frame's real size that is missing or unparseable is passed as 0.
					return qualityChecker.isQualityLow(nrw, nrh, width, height);
				}
			}
			return false;
		}

		@Override
		public boolean isLowQuality(String addFileId) {
			if( addFileId != null ) {
				float width = 0.0f, height = 0.0f;
				ImageFrameItem item = getCurrentFrame();
				if( item != null ) {
					ImageFrame frame = null;
					frame = item.getImageFrameTagObj();
					if( frame != null ) {
						String sw = frame.getRealWidth(), sh = frame.getRealHeight();
						if( sw != null ) {
							try {
								width = Float.parseFloat(sw);
							} catch(NumberFormatException nfe) {
								nfe.printStackTrace();
							}
						}
						if( sh != null ) {
							try {
								height = Float.parseFloat(sh);
							} catch(NumberFormatException nfe) {
								nfe.printStackTrace();
							}
						}
						final File image = new File(addFileId);
						// This is measured from the file at addFileId, not from a URL.
						float image_width = ImageUtils.getBitmapOfWidth(addFileId);
						float image_height = ImageUtils.getBitmapOfHeight(addFileId);
						if( qualityChecker.isQualityLow(width, height, image_width, image_height) ) return true;
						return false;
					}
				}
			}
			return false;
		}
		
		@Override
		public void removeImage(final String delFileId, final ViewPager pager, final ImageLockerCallback callback) {
			if (delFileId == null) {
				return;
			}
			// Every frame holding this file is cleared, not just the first one, since one file can
			// fill several frames.
			for (ImageFrameItem item : frames) {
				if(item != null) {
					// 삭제 표시
					if (item.getAddedFileId().equals(delFileId)) {
						item.setAddedImage(false);
						item.setAddedFileId( "" );
						
						// 편집기 삭제 처리만 담당
						ImageFrame frameToUpdate = item.getImageFrameTagObj();
						((BookEditor)editor).removeImage(frameToUpdate);					
					}
				}
			}
			// 빈 포토프레임이 있는 페이지를 선택표시
			selectFirstEmptyFrame();

			// A null pager skips the page move and the adapter reload in the callback below.
			if (pager != null) {
				movePaperViewPage(pager, currentPage);				
			}

			final int count = selectManager.getCount();
         	// callback 호출. 삭제 이미지 선택 카운트 표시 및  선택 영역 표시 업데이트
         	if (callback != null) {
         		activity.runOnUiThread(new Runnable() {
         			@Override
         			public void run()  {
                     	callback.setCurrentSelectCount(count);
                     	if (pager == null) return;
 						BookPagerAdapter adapter = (BookPagerAdapter) pager.getAdapter();
 						adapter.setReloadImage(true);
 						adapter.notifyDataSetChanged();				                    
         			}
         		});				
                 }
		}
		
	}
	
	/**
	 * 다중 팬시/증명사진 편집기용 이미지 추가/삭제 핸들링 처리 클래스.
	 */
	class PlainImageHandler implements ImageHandler {

		@Override
		public boolean addImage(final String addFileId, boolean isUrl, final ViewPager pager, final ImageLockerCallback callback,
				final String engID) {
			if (addFileId == null) return false;
			
			if (isMaxSelect()) {
				return false;				
			}
			
			if( (new File(addFileId).exists()) && (editor.addImage(addFileId, isUrl, engID)) ) {
		 		final int count = selectManager.getCount();
		 		
		 		if (callback != null) {
		 			// callback 호출. 추가된 이미지 선택 카운트 표시 및 이미지 잠금 표시 갱신.
		 			activity.runOnUiThread(new Runnable() {
		 				@Override
		 				public void run()  {
		 					callback.setCurrentSelectCount(count);
		 					callback.refreshImageLocker();
		 				}
		 			});				
	            }
		 		return true;
			}
			return false;
		}

		@Override
		public boolean isLowQuality(int width, int height) {
			if( editor != null ) {
				// checkQualityLow results below 1 mean low quality, and 1 or above means
				// acceptable.
				return editor.checkQualityLow(width, height) < 1;
			}
			return false;
		}

		@Override
		public boolean isLowQuality(String filename) {
			if( filename != null ) {
				final File image = new File(filename);
				// Size is measured from the file, so the path must point to local storage.
				int width = ImageUtils.getBitmapOfWidth(filename);
				int height = ImageUtils.getBitmapOfHeight(filename);
				int result = editor.checkQualityLow(width, height);
				if( result < 1 ) return true;
			}
			return false;
		}
		
		@Override
		public void removeImage(final String delFileId, final ViewPager pager, final ImageLockerCallback callback) {
			// There is no null check here, so the editor receives delFileId as given.
			editor.removeImage(delFileId);

			final int count = selectManager.getCount();
         	// callback 호출. 삭제 이미지 선택 카운트 표시 및  선택 영역 표시 업데이트
         	if (callback != null) {
         		activity.runOnUiThread(new Runnable() {
         			@Override
         			public void run()  {
                     	callback.setCurrentSelectCount(count);
                     	callback.refreshImageLocker();
         			}
         		});				
                 }
		}
		
	}


	/**
	 * 포토인쇄 기능을 위한 이미지 추가/삭제 핸들링 처리 클래스.
	 */
	class PrintImageHandler implements ImageHandler {

		@Override
		public boolean addImage(final String addFileId, boolean isUrl, final ViewPager pager, final ImageLockerCallback callback,
				final String engID) {
			if (addFileId == null) return false;
			
			if (isMaxSelect()) {
				return false;				
			}
			
			if( (new File(addFileId).exists()) && (editor.addImage(addFileId, isUrl, engID)) ) {
		 		final int count = selectManager.getCount();
		 		
		 		if (callback != null) {
		 			// callback 호출. 추가된 이미지 선택 카운트 표시 및 이미지 잠금 표시 갱신.
		 			activity.runOnUiThread(new Runnable() {
		 				@Override
		 				public void run()  {
		 					callback.setCurrentSelectCount(count);
		 					callback.refreshImageLocker();
		 				}
		 			});				
	            }
		 		return true;
			}
			return false;
		}

		@Override
		public boolean isLowQuality(int width, int height) {
			// Print orders never warn about quality.
			return false;
		}
		
		@Override
		public boolean isLowQuality(String filename) {
			return false;
		}
		
		@Override
		public void removeImage(final String delFileId, final ViewPager pager, final ImageLockerCallback callback) {
			editor.removeImage(delFileId);

			final int count = selectManager.getCount();
         	// callback 호출. 삭제 이미지 선택 카운트 표시 및  선택 영역 표시 업데이트
         	if (callback != null) {
         		activity.runOnUiThread(new Runnable() {
         			@Override
         			public void run()  {
                     	callback.setCurrentSelectCount(count);
                     	callback.refreshImageLocker();
         			}
         		});				
                 }
		}
		
	}

}
