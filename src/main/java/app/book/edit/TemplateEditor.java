/*
 * A BookEditor where each page comes from a template whose image frames are arranged in groups.
 * changeSkin parses and downloads a new template in the background, then swaps it into the current
 * page on the UI thread, carrying the old images over group by group. The image limit equals the
 * number of frame groups on the first page. fillSelectedImage puts one selected image into every
 * frame of each group. setupEditStructure rejects structures whose frames lack group ids.
 */
package app.book.edit;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.book.cart.PageTemplets;
import app.config.download.task.ResourceDownloadManager;
import app.gallery.select.model.PageData;
import app.gallery.select.model.SelectedImage;
import app.gallery.select.model.SkinItem;
import app.belrarel.parse.BelrarelParser;
import app.error.CursorException;
import app.error.ThumbnailException;
import app.config.xml.JsonFormatException;
import app.print.model.BookConfig;
import app.print.model.BookData;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.PageTemplate;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.util.ObjectCloner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class TemplateEditor  extends BookEditor{

	public TemplateEditor(Context context, String pageId, boolean newWork, BookConfig editt, SkinInfo skinInfo, BookData originStructure) {
		super(context, pageId, newWork, editt, skinInfo, originStructure);
	}
	
	@Override
	public void changeSkin(final Skin selectedSkin, final TaskListener listener) {

		AsyncTask<Void, Integer, Integer> changeSkinAsyncTask = new AsyncTask<Void, Integer, Integer>() {

			// These fields are created when the task is built, on the thread that calls
			// changeSkin.
			Activity activity = getActivity();
			ResourceDownloadManager downloadManager = new ResourceDownloadManager(activity);

			BelrarelParser parser = new BelrarelParser(activity.getApplicationContext());

			// Set off the UI thread; the page takes it on the UI thread in onPostExecute.
			BookData loadedBookData;

			@Override
			protected void onPostExecute(Integer result) {
				if(result == 0 && loadedBookData != null) {
					// The edit data is backed up before the image list is read from that backup.
					// The list is deep-copied so the new structure shares no image objects with
					// the old one.
					currentPage.backupEditData();

					ArrayList<ImageElement2> newImageList = (ArrayList<ImageElement2>) ObjectCloner.deepCopy(currentPage.getBackupImageList(true, false));
					HashMap<Integer, ImageElement2> imageMap =  new HashMap<Integer, ImageElement2>();

					currentPage.setEditStructure(loadedBookData);
					currentPage.setSkinTagObj(selectedSkin);
					currentPage.refreshImageFrameList();

					if(newImageList.size() > 0 ) {
						// carry the previous images over into the new skin's frame groups
						int frameIndex = 0;

						if(currentPage != null) {
							BookData bookData = currentPage.getEditStructure();
							if(bookData != null) {

								HashMap<String, ArrayList<ImageFrame>> groups = currentPage.getEditStructure().getImageFrameGroup();

								// Groups are visited in HashMap key order, and the nth old image
								// fills every frame of the nth group. For example, 2 images and 3
								// groups leave the third group empty. The loop stops once the
								// images run out.
								if(groups.size() > 0) {
									ArrayList<String> keys = new ArrayList<String>();
									for(String key : groups.keySet()) {
										keys.add(key);
									}

									frameIndex = 0;

									for(String key : keys){
										if(frameIndex >= newImageList.size()) {
											break;
										}

										ImageElement2 image = newImageList.get(frameIndex);
										for(ImageFrame imageFrame : groups.get(key)) {
											if(image != null) {
												// Each frame gets its own deep copy, so editing one
												// frame's image leaves the others unchanged.
												imageFrame.addImage((ImageElement2) ObjectCloner.deepCopy(image), getmOnePtPx());
											}
										}
										frameIndex++;
									}
								}

								PageTemplate tempPageData =bookData.getPage(0);
								// The template name on page 0 is updated only when there were
								// images to carry over.
								if(tempPageData !=null) tempPageData.setmTemplet(selectedSkin.getXMLFileName());

							}
						}
					}
				}
				listener.onTaskComplete(result);
			}

			@Override
			protected Integer doInBackground(Void... voids) {
				BookConfig bookConfig = getConfigXMLObj();

				if(selectedSkin != null) {
					String xmlFilePath = selectedSkin.getXMLDownloadPath(bookConfig);

					BookData newBookData = null;

					if(xmlFilePath != null) {

						String fileStr = fileLoader.readXML(xmlFilePath);

						if(fileStr == null) {
							return -1;
						}

						try {
							newBookData = parser.parse(fileStr);
						} catch (CursorException e) {
							e.printStackTrace();
							return -202;
						} catch (IOException e) {
							e.printStackTrace();
							return -244;
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							return -244;
						} catch (ThumbnailException e) {
							e.printStackTrace();
							return -247;
						} catch (JsonFormatException e) {
							e.printStackTrace();
							return -248;
						}

					}

					// The same-template check runs after parsing and before the null-data check,
					// so a matching template returns 1 even if parsing produced nothing.
					if(currentPage.equlsTemplete(selectedSkin)) {
						Log.d("dev", "equls templet.");
						return 1;
					}

					if(newBookData == null) {
						return -1;
					}

					if(newBookData.notDefineGroupId()) {
						return -246;
					}

					downloadManager.addDownloadList(selectedSkin, newBookData, bookConfig);

					int downloadResult = downloadManager.download();
					if(downloadResult < 0) {
						return -23003;
					}
					// Set only after a successful download; onPostExecute swaps the structure only
					// when this is non-null and the result is 0.
					loadedBookData = newBookData;
				}

				return 0;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				listener.onTaskStart();
			}
		};

		changeSkinAsyncTask.execute();
	}

    public boolean notDefineGroupId() {
        // Returns true if any page's structure has frames without a group id. A
        // NullPointerException from a page is ignored and the scan moves on.
        for(PageData page : this.allEditPages) {
            try {
                if(page.getEditStructure().notDefineGroupId()) {
                    return true;
                }
            } catch (NullPointerException e) {}
        }

        return false;
    }

	@Override
	public void findPageSet() {
		this.pageSetManager.findPage(pageId); 
	}

	@Override
	public int maxImageSelectCount() {
        // For example, a first-page template with 3 frame groups allows 3 images; any missing link
        // yields 0.
        int maxCount = 0;
        if(this.pageSetManager != null) {
            SkinItem tempPageData = this.pageSetManager.getFirstsCurrentPage();
            if(	tempPageData != null){                
                BookData bookData =  tempPageData.getmBelrarelXMLObj();
                if(bookData != null) {
                    maxCount = bookData.imageFrameGroupCount();
                }
            }
        }
        Log.d("dev", "group id count : " + maxCount);
        return maxCount;
	}

	@Override
	public void fillSelectedImage() {
        if(this.selectedImageManager == null || imgAddRemoveControl == null ) return;

        if (imgAddRemoveControl.frames == null) return;

        HashMap<String, SelectedImage> addImageLists = this.selectedImageManager.getSelectLists();

        // Returns early when there is nothing selected.
        if(addImageLists.size() < 1) {
            return;
        }

        Iterator<String> iterator = addImageLists.keySet().iterator();
        ArrayList<SelectedImage> selectedImageList = new ArrayList<SelectedImage>();

        HashMap<String, ArrayList<ImageFrameManager.ImageFrameItem>> groups = imgAddRemoveControl.getImgFrameGroupLists();

        SelectedImage selectedImage;
        ArrayList<String> groupKeys = new ArrayList<String>();

        while (iterator.hasNext()) {
            String key = iterator.next();
            selectedImage = addImageLists.get(key);

            // Selected images with a null id are skipped.
            if (selectedImage != null &&  selectedImage.getId() != null) {
                selectedImageList.add(selectedImage);
            }
        }

        for (String key : groups.keySet()) {
            groupKeys.add(key);
        }

        // Counts are cleared before placing, so they are rebuilt from this pass alone.
        this.selectedImageManager.clearAllMultipleCount();

        int imageSize = selectedImageList.size();
        int groupSize = groups.size();

        if(imageSize > 0 && groupSize > 0) {
            String imageId;
            // each selected image fills every frame of one group, in order

            int imageIndex = 0;

            for (String key : groupKeys) {
                final ArrayList<ImageFrameManager.ImageFrameItem> imageFrames = groups.get(key);
                // Both lists are walked in HashMap order. With 3 images and 2 groups, the third
                // image is not placed.
                if(imageIndex < selectedImageList.size() && imageIndex < groups.size() ) {
                    for (ImageFrameManager.ImageFrameItem ImageFrameItem : imageFrames) {
                        imageId = selectedImageList.get(imageIndex).getId();

                        ImageFrame tag = ImageFrameItem.getImageFrameTagObj();
                        boolean lowQulity = selectedImageList.get(imageIndex).isLowQulity();
                        String exifOriental = selectedImageList.get(imageIndex).getExifOrientation();

                        this.addImageMultiple(imageId, lowQulity, tag, exifOriental);
                    }
                    imageIndex++;
                }

            }
        }
	}

	@Override
	public int setupEditStructure(final BookData oldSkins) {
		if(this.pageSetManager == null) return -1;
		
		if(newWork){ 
			this.loadCurrentSkins();
			this.createEditPages(1);			
		}else{
			if(oldSkins == null) return -3;
			if(applyStructure(oldSkins) < 0) return -4;
			this.updateBookTitleAndAuthor();
		}
		
		if(pages.size() < 1) return -2;
				
		this.refreshAllEditData();
		
		if(this.notDefineGroupId()) {
			return -100;
		}

		return 0;
	}
	
	@Override
	public void removeMultipleImage_selectImageFrame(){
		String imageName = null;
		
		// Does nothing when no frame is selected or the frame holds no image id.
		if(selectImageFrame != null) {
			imageName = PageTemplets.getImageId(selectImageFrame);
			if(imageName != null){	
				this.removeImage(imageName);
			}
		}
	}
}
