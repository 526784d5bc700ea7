package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a page count, the ordered list of PageTemplate pages and a global OptionHolder. count is
 * set on its own and is not derived from the list size. resetElementId walks every page's draw
 * tags so that each element renews its own id.
 */
public class PageContainer implements Serializable {

    private int count;
    private ArrayList<PageTemplate> pageTags;

    private OptionHolder globalOptionTagObj;

    public PageContainer(){
        pageTags = new ArrayList<>();
    }

    public int getCount() {
        return count;
    }

    public OptionHolder getGlobalOptionTagObj() {
        return globalOptionTagObj;
    }

    public ArrayList<PageTemplate> getPageTags() {
        return pageTags;
    }


    /**
     * Null pages and null draw lists are skipped. Each DrawElement runs its own resetElementId,
     * which in TextFrame also cascades to its child elements.
     */
    public void resetElementId(){

        if(pageTags != null){
            for(PageTemplate pageTag: pageTags){
                if(pageTag != null) {
                    ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
                    if(drawTags != null) {
                        for (DrawElement drawTag : drawTags)
                            drawTag.resetElementId();
                    }
                }
            }
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGlobalOptionTagObj(OptionHolder globalOptionTagObj) {
        this.globalOptionTagObj = globalOptionTagObj;
    }
}
