/*
 * A BookEditor for books whose pages repeat the current page set. The image limit is the first
 * page's frame count times maxSize. buildFancyPageEditStructure creates enough pages for a given
 * image count, and getTotalCount sums the print counts of all edit pages.
 */
package app.book.edit;

import android.content.Context;

import app.gallery.select.model.PageData;
import app.print.model.BookConfig;
import app.print.model.BookData;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.util.PageTags;

import java.util.ArrayList;

public class FancyEditor  extends BookEditor{

	public FancyEditor(Context context, String pageId, boolean newWork, BookConfig editt, SkinInfo skinInfo, BookData originStructure) {
		super(context, pageId, newWork, editt, skinInfo, originStructure);
	}
	
	@Override
	public void changeSkin(Skin targetSkin, TaskListener listener) {
		super.changeSkin(targetSkin, listener);
	}

	@Override
	public void findPageSet() {
		this.pageSetManager.findPage(pageId);
	}

	@Override
	public int maxImageSelectCount() {
		// For example, 4 frames on the first page and a maxSize of 10 allow 40 images; an empty
		// page set allows 0.
		if(this.pageSetManager.getCurrentPageSet().size() > 0){
			int groupCount = this.pageSetManager.getCurrentPageSet().get(0).imageFrameCount();
			int max = groupCount * this.maxSize;
			
			return max;
		}	
		
		return 0;
	}
		
	@Override
	public int setupEditStructure(final BookData oldSkins) {
		if(this.pageSetManager == null) return -1;
		
		if(!this.newWork){
			if(oldSkins ==  null) return -3;
			if(applyStructure(oldSkins) < 0) return -4;			
			if(pages.size() < 1) return -2;
			
			this.refreshAllEditData();
		}
		
		return 0;
	}
	
	public void buildFancyPageEditStructure(int withSupportCount){	
		if(this.maxImageSelectCount() > 0){
			if(this.pageSetManager.getCurrentPageSet().size() > 0){
				
				int countPerGroup = this.pageSetManager.getCurrentPageSet().get(0).imageFrameCount();
				// Rounds up so every image gets a frame: 10 images with 4 frames per page give 3
				// pages.
				double pageCount = Math.ceil((double) withSupportCount / countPerGroup);							
				
				super.createEditPages( (int) pageCount);
				this.refreshAllEditData();
			}	
		}

		this.refreshAllEditData();
        // The image frames are reloaded only after the edit data is refreshed, so they reflect the
        // pages just created.
        this.getImgAddRemoveControl().loadImageFrames();
	}

    @Override
    public int getTotalCount() {
        int total = 0;
        if(allEditPages != null) {
            for(PageData pageData : allEditPages) {
                if(pageData != null) {
                    int printCount = PageTags.getPrintCount(pageData);
                    // Pages with a zero or negative print count add nothing.
                    if(printCount > 0) {
						total += printCount;
					}
                }
            }
        }
        return total;
    }
}
