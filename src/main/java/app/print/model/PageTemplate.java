/*
 * Models one page layout: its type and size strings, background color array, bleed margin, view
 * rectangle and an ordered list of DrawElement tags. Templet, layout id and preview are not stored
 * here but delegated to the LayoutTemplate held in infoTag, so replacing that object with
 * setInfoTagObj also replaces those values. Draw tags are added, removed by element id and
 * searched for masks. Two group methods take one ImageFrame in the list and push its geometry or
 * its effects to every other frame with the same id.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

import app.book.cart.ConvertUtils;
import app.util.UrlUtils;

/**
 * Xml tag layoutTemplate
 */
public class PageTemplate implements Serializable {

    private GuideConfig meta;

    /**
     * Delegates to infoTag; this and the other infoTag accessors throw NullPointerException if
     * setInfoTagObj was given null.
     */
    public String getmTemplet() {
        return infoTag.getTemplet();
    }

    public void setmTemplet(String mTemplet) {

        // Only the result of UrlUtils.getFileName is stored, so getmTemplet returns that value
        // rather than the argument.
        infoTag.setTemplet(UrlUtils.getFileName(mTemplet));
    }

    public String getmSkinID() {
        return skinId;
    }

    public void setmSkinID(String mSkinID) {
        this.skinId = mSkinID;
    }

    private String skinId;
    /**
     * 背景图片,背景色,背景大小
     */
    private int[] color;
    private String type;
    private String width;
    private String height;
    private String realWidth;
    private String realHeight;

    public String getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(String realWidth) {
        this.realWidth = realWidth;
    }

    public String getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(String realHeight) {
        this.realHeight = realHeight;
    }

    /**
     * 出血
     */
    private Bleed margin;
    /**
     * View视图
     */
    private ElementRect view;

    public Bleed getMagin() {
        return margin;
    }

    public void setMagin(Bleed margin) {
        this.margin = margin;
    }

    public ElementRect getView() {
        return view;
    }

    public void setView(ElementRect view) {
        this.view = view;
    }

    /**
     * 绘画元素标签
     */
    private ArrayList<DrawElement> drawTags = new ArrayList<DrawElement>();

    public String getLayoutId() {
        return infoTag.getLayoutId();
    }

    public void setLayoutId(String layoutId) {
        infoTag.setLayoutId(layoutId);
    }

    /**
     * 模板信息
     */
    private LayoutTemplate infoTag = new LayoutTemplate();

    /**
     * Hands out the live LayoutTemplate, so changes to it show through getLayoutId, getmTemplet
     * and getPreview.
     */
    public LayoutTemplate getInfoTagObj() {
        return infoTag;
    }

    public void setInfoTagObj(LayoutTemplate infoTag) {
        this.infoTag = infoTag;
    }

    /**
     * 预览(删除)
     */
    public String getPreview() {
        return infoTag.getPreview();
    }

    public void setPreview(String preview) {
        infoTag.setPreview(preview);
    }

    /**
     * MASK/cdata/import_j
     */
    private CdataHolder importConfig = new CdataHolder();

    /**
     * 增加绘画标签元素
     * 
     * @param ele
     */
    public void addDrawTag(DrawElement ele) {
        // ele is added even when null; removeDrawElement and existMask skip null entries through
        // their instanceof tests.
        if (this.drawTags == null) {
            this.drawTags = new ArrayList<DrawElement>();
        }
        this.drawTags.add(ele);
    }

    /**
     * 移除绘画标签元素
     * 
     * @param eleId
     */
    public boolean removeDrawElement(String eleId) {
        // Removes only the first element whose id equals eleId and returns true; returns false for
        // a null eleId or when nothing matches.
        boolean bo = false;
        if (eleId != null) {
            int index = 0;
            for (DrawElement drawele : this.drawTags) {
                // This test is false only for null entries, which are skipped but still counted,
                // so index stays aligned with the list.
                if (drawele instanceof DrawElement) {
                    String drawEleId = drawele.getElementId();
                    if (eleId.equals(drawEleId)) {
                        // Returning right after the removal stops the for-each loop, which would
                        // otherwise throw ConcurrentModificationException on its next step.
                        this.drawTags.remove(index);
                        return true;
                    }
                }
                index++;
            }
        }
        return bo;
    }

    /**
     * 同一组flash动画,相同id and 不同elementId 修改位置,长、宽,旋转,翻转
     * 
     * @param tag
     */
    public void matchGroupCoordAndRotate(ImageFrame tag) {
        // Needs a non-null tag with an image and a non-empty id; otherwise it returns without
        // changes.
        if (tag == null)
            return;
        if (tag.getId() == null || tag.getImage() == null)
            return;
        if (tag.getId().length() < 1)
            return;
        String id = tag.getId();
        ImageElement2 frameImage = tag.getImage();
        boolean bolN = false;
        ImageFrame dele;
        ArrayList<ImageFrame> eleTagArr = new ArrayList<ImageFrame>();
        // Frames match on id ignoring case and must have an image; the one carrying tag's element
        // id marks tag as present, and the rest are the siblings to update.
        for (DrawElement ele : drawTags) {
            if (ele instanceof ImageFrame) {
                dele = (ImageFrame) ele;
                String eleid = dele.getId();
                if (id.equalsIgnoreCase(eleid)) {
                    if (dele.getImage() != null) {
                        if (tag.getElementId().equals(dele.getElementId())) {
                            bolN = true;
                        } else {
                            eleTagArr.add(dele);
                        }
                    }
                }
            }
        }
        // If tag itself is not in drawTags nothing is changed, even when siblings were found.
        if (!bolN)
            return;
        if (eleTagArr.size() > 0) {
            float tagViewX = tag.getDisLeft();
            float tagViewY = tag.getDisTop();
            float rw = ConvertUtils.stringToFloat(frameImage.getWidth());
            float rh = ConvertUtils.stringToFloat(frameImage.getHeight());
            String flip = frameImage.getRotate_flip();
            for (ImageFrame ifra : eleTagArr) {
                ImageElement2 frame = ifra.getImage();
                if (frame == null) {
                    continue;
                }

                // The sibling image's position is the frame's own X and Y minus tag's left and top
                // distances; for example, X "300" with a left distance of 20 gives "280.0".
                float realX = ConvertUtils.stringToFloat(ifra.getX()) - tagViewX;
                float realY = ConvertUtils.stringToFloat(ifra.getY()) - tagViewY;
                frame.setX(String.valueOf(realX));
                frame.setY(String.valueOf(realY));
                // Width and height come from tag's image through float parsing and String.valueOf,
                // so "120" is written as "120.0"; the flip is copied as is.
                frame.setWidth(String.valueOf(rw));
                frame.setHeight(String.valueOf(rh));
                frame.setRotate_flip(flip);
            }
        }
    }

    /**
     * 同一组flash动画图片,相同id and 不同elementId 拷贝特效数据
     * 
     * @param tag
     */
    public void copyEffectValue(ImageFrame tag) {
        // Uses the same checks and sibling search as matchGroupCoordAndRotate, then passes each
        // sibling's image to copyEffectValue on tag's image.
        if (tag == null)
            return;
        if (tag.getId() == null || tag.getImage() == null)
            return;
        if (tag.getId().length() < 1)
            return;
        String id = tag.getId();
        ImageElement2 frameImage = tag.getImage();
        boolean bolN = false;
        ImageFrame dele;
        ArrayList<ImageFrame> eleTagArr = new ArrayList<ImageFrame>();
        for (DrawElement ele : drawTags) {
            if (ele instanceof ImageFrame) {
                dele = (ImageFrame) ele;
                String eleid = dele.getId();
                if (id.equalsIgnoreCase(eleid)) {
                    if (dele.getImage() != null) {
                        if (tag.getElementId().equals(dele.getElementId())) {
                            bolN = true;
                        } else {
                            eleTagArr.add(dele);
                        }
                    }
                }
            }
        }
        if (!bolN)
            return;
        if (eleTagArr.size() > 0) {
            for (ImageFrame ele : eleTagArr) {
                ImageElement2 frame = ele.getImage();
                if (frame != null) {
                    frameImage.copyEffectValue(frame);
                }
            }
        }
    }

    /**
     * 判断否存在mask标签ME
     */
    public boolean existMask() {
        // Returns true at the first element implementing ElementApi whose getFrame result is a
        // MaskTag, and false for an empty list.
        boolean bolN = false;
        ImageElement tag;
        for (DrawElement ele : drawTags) {
            if (ele instanceof DrawElement) {
                if (ele instanceof ElementApi) {
                    tag = ((ElementApi) ele).getFrame();
                    if (tag != null) {
                        if (tag instanceof MaskTag) {
                            bolN = true;
                            break;
                        }
                    }
                }
            }
        }
        return bolN;
    }

    /**
     * getImpo_j and setImpo_j read and write importConfig, which starts as an empty CdataHolder
     * rather than null.
     */
    public CdataHolder getImpo_j() {
        return importConfig;
    }

    public void setImpo_j(CdataHolder importConfig) {
        this.importConfig = importConfig;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Returns the stored array itself, so changes to it alter this template's color.
     */
    public int[] getColor() {
        return color;
    }

    public void setColor(int[] color) {
        this.color = color;
    }

    public ArrayList<DrawElement> getDrawTags() {
        return drawTags;
    }
    
    public GuideConfig getMeta() {
		return meta;
	}

	public void setMeta(GuideConfig meta) {
		this.meta = meta;
	}

}
