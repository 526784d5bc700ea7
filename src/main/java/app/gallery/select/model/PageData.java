/*
 * Holds one editable page of a photo book: a skin, a deep-copied BookData whose page templates
 * carry the page's draw elements, a cached list of the first template's image frames, and optional
 * backup copies of the structure and skin. Most queries find a draw list, either the first
 * template's or the first non-null one via getDrawTags, then sort elements by type (ImageFrame,
 * ImageElement2, TextFrame, ElementApi) and by flags such as isUserCustom, isPicture, isIcon and
 * isBackground. The imageFrames cache is rebuilt only by refreshImageFrameList, which the
 * constructor, restoreBook and restoreEditData call, so index lookups such as existImage reflect
 * the structure as of the last refresh. backupEditData and restoreEditData swap deep copies in and
 * out, while backupBook and restoreBook leave that work to BookData. toBitmap renders the current
 * structure offscreen through PageView and a BitmapCache.
 */
package app.gallery.select.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import app.constants.AppSettings;
import app.page.message.PageKind;
import app.gallery.select.buffer.BitmapCache;
import app.gallery.select.buffer.ElementConverter;
import app.gallery.select.buffer.ResourceConverter;
import app.book.render.PageView;
import app.book.cart.ConvertUtils;
import app.print.model.Bleed;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.ImageElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.PageContainer;
import app.print.model.PageTemplate;
import app.print.model.Skin;
import app.print.model.StyledElement;
import app.print.model.TextFrame;
import app.print.model.ElementApi;
import app.util.IdGenerator;
import app.util.ImageUtils;
import app.util.ObjectCloner;
import app.util.UrlUtils;
import com.zentalin.ilark.bean.FileEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serializable, so a page object can be serialized together with the skin, structure, backups and
 * cached frames it references.
 */
public class PageData implements Serializable {
    /**
     * Chooses which elements getDrawObjectList keeps: icons are ImageElement2 items with isIcon,
     * and user text or image frames are TextFrame or ImageFrame items with isUserCustom.
     */
    public enum DrawFilter {
        ICON_AND_USERTEXTFRAME,
        ICON_AND_USERTEXTFRAME_AND_USERIMAGEFRAME,
        USERTEXTFRAME_AND_USERIMAGEFRAME,
        USERIMAGEFRAME
    }


    /**
     * Current skin; setSkinTagObj also copies the skin's type into the page type.
     */
    private Skin skinTag;
    /**
     * Deep copy taken by backupEditData and copied back by restoreEditData; it is left unchanged
     * when backupEditData runs while skinTag is null.
     */
    private Skin skinTagBackup;
    /**
     * Only stored and returned through setCaptureObj and getCaptureObj; nothing else here reads
     * it.
     */
    private FileEntry captureInfo;
    /**
     * Working page structure; most readers use only the first page template of its book.
     */
    private BookData editStructure;
    /**
     * Deep copy of editStructure from the last backupEditData call; getBackupDrawTags and
     * getBackupImageList read it.
     */
    private BookData editStructureBackup;
    /**
     * Generated once per instance and exposed through getObjectID.
     */
    private String objectId = IdGenerator.generat();
    private String type = "";//The type of page. cover,prolog,PAGE,epilog
    /**
     * Two label slots written by setmLabel; getmLabel hands out a clone, so callers cannot change
     * these slots through the returned array.
     */
    private String[] label = {"", ""};
    /**
     * Cache of the first template's ImageFrame elements in draw order; existImage,
     * getImageFileName and getImageFramePos index into it, so it must be rebuilt after frames are
     * added or removed.
     */
    private ArrayList<ImageFrame> imageFrames = new ArrayList<>();

    /**
     * Builds the page from a template: the book is deep-copied, so edits here never reach the
     * caller's BookData, and then resetElementId, the page type and the frame cache are all
     * applied to that copy. The type field is set even when no book is given.
     */
    public PageData(Skin skinTag, BookData editBookData, String pageType) {
        this.skinTag = skinTag;
        if (editBookData != null) {
            this.editStructure = (BookData) (ObjectCloner.deepCopy(editBookData));
            this.editStructure.resetElementId();
            this.editStructure.setPageType(0, pageType);
            // Must follow the copy, because the cache has to point at frames inside editStructure
            // and not at the caller's book.
            refreshImageFrameList();
        }
        this.type = pageType;
    }

    /**
     * 배경 이미지를 찾는다.
     *
     * @param backgroundType 0: 배경, 1: 스킨 타입 배경, 2: 배경 또는 스킨 타입 배경
     * @param inputBook
     */
    public static ImageElement2 getBackground(int backgroundType, BookData inputBook) {
        // Scans the first template's draw list in order and keeps overwriting the result, so the
        // last match wins: with [background image A, frame holding background image B] and type 2
        // the result is B. Any other backgroundType never matches and gives null.
        ImageElement2 findedImageTag = null;
        if (inputBook != null) {
            // A missing book list or template ends in a caught exception; the result is then
            // whatever match was found before it, usually null.
            try {
                PageContainer pageContainer = inputBook.getBook();
                if (pageContainer != null) {
                    PageTemplate pageTemplate = pageContainer.getPageTags().get(0);
                    ArrayList<DrawElement> drawTags = pageTemplate.getDrawTags();
                    for (DrawElement drawTag : drawTags) {
                        ImageElement2 imageElement = null;
                        if (drawTag instanceof ImageElement2) {
                            imageElement = (ImageElement2) drawTag;
                        } else if (drawTag instanceof ImageFrame) {
                            ImageFrame imageFrame = (ImageFrame) drawTag;
                            if (imageFrame != null) {
                                imageElement = imageFrame.getImage();
                            }
                        }
                        if (imageElement != null) {
                            if (backgroundType == 0) {
                                if (imageElement.isBackground()) {
                                    findedImageTag = imageElement;
                                }
                            } else if (backgroundType == 1) {
                                if (imageElement.isSkinTypeBackground()) {
                                    findedImageTag = imageElement;
                                }
                            } else if (backgroundType == 2) {
                                if (imageElement.isBackground() || imageElement.isSkinTypeBackground()) {
                                    findedImageTag = imageElement;
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return findedImageTag;
    }

    public void addDrawElement(ArrayList<DrawElement> elements) {
        if (editStructure != null && elements != null) {
            // An empty list is a no-op, and so is a missing template or draw list.
            if (elements.size() < 1) {
                return;
            }
            ArrayList<PageTemplate> pageTags = editStructure.getBook().getPageTags();
            if (pageTags == null) {
                return;
            }
            if (pageTags.size() < 1) {
                return;
            }
            PageTemplate pageTag = pageTags.get(0);
            ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
            if (drawTags == null) {
                return;
            }
            // Appends straight to the first template's draw list in the given order; the
            // imageFrames cache is not refreshed here.
            for (DrawElement element :
                    elements) {
                drawTags.add(element);
            }
        }
    }

    public void addDrawTag(int index, DrawElement drawElement) {
        // Insertion position is handled by BookData.addDrawTag; without a structure nothing
        // happens.
        if (editStructure != null) {
            editStructure.addDrawTag(index, drawElement);
        }
    }

    /**
     * 페이지 정보를 백업한다.
     */
    public void backupBook() {
        // Unlike backupEditData there is no null check here, so a structure must already be set.
        this.editStructure.backupBook();
    }

    /**
     * 페이지 정보를 백업한다.
     */
    public void backupEditData() {
        // Each backup is a deep copy, so later edits to the live objects do not change it; a field
        // that is null now leaves its earlier backup in place rather than clearing it.
        if (editStructure != null) {
            this.editStructureBackup = (BookData) (ObjectCloner.deepCopy(this.editStructure));
        }
        if (skinTag != null) {
            this.skinTagBackup = (Skin) (ObjectCloner.deepCopy(this.skinTag));
        }
    }

    public void copyEffectValue(ImageFrame targetFrame) {
        // Returns silently on any missing part, and then walks every template, not only the first,
        // calling matchGroupCoordAndRotate before copyEffectValue for each one.
        if (editStructure == null) return;
        if (targetFrame == null) return;
        if (editStructure.getBook() == null) return;
        if (editStructure.getBook().getPageTags() == null) return;
        for (final PageTemplate pageTag : editStructure.getBook().getPageTags()) {
            if (pageTag != null) {
                pageTag.matchGroupCoordAndRotate(targetFrame);
                pageTag.copyEffectValue(targetFrame);
            }
        }
    }

    /**
     * 배경 이미지 파일명이 같은지 확인한다.
     *
     * @param book
     */
    public boolean equlsBackground(BookData book) {
        // Compares background or skin-type background file names ignoring case, so "BG01.PNG" and
        // "bg01.png" match; if either page lacks such an image or a name is null, the result is
        // false.
        boolean result = false;

        ImageElement2 currentImageTag = getBackground(2);
        ImageElement2 changeImageTag = PageData.getBackground(2, book);
        if (currentImageTag != null && changeImageTag != null) {
            String currentFileName = currentImageTag.getFileName();
            String changeFileName = changeImageTag.getFileName();
            if (currentFileName != null && changeFileName != null) {
                result = currentFileName.equalsIgnoreCase(changeFileName);
            }
        }
        return result;
    }

    public boolean equlsSkinName(String inputSkinName) {
        // Exact, case-sensitive comparison of skin names; false when no skin is set.
        if (skinTag != null) {
            return skinTag.getSkinName().equals(inputSkinName);
        }
        return false;
    }

    public boolean equlsTemplete(Skin changeSkinTag) {
        // Compares the values UrlUtils.getFileName gives for the two skins' XML paths,
        // case-sensitively; false if either skin or either name is missing.
        if (skinTag == null || changeSkinTag == null) return false;
        String currentTempletName = UrlUtils.getFileName(skinTag.getXml());
        String changeTempletName = UrlUtils.getFileName(changeSkinTag.getXml());
        if (currentTempletName != null && changeTempletName != null) {
            Log.d("dev", "equlsTemplet currentTempletName : " + currentTempletName + " changeTempletName / " + changeTempletName);
            return currentTempletName.equals(changeTempletName);
        } else {
            return false;
        }
    }

    public boolean existImage(int imageFrameOrder) {
        // Uses the cached frame list: with 3 cached frames, order 3 or above returns false. True
        // only if that frame holds an image with a non-null file name.
        if (imageFrames.size() <= imageFrameOrder) return false;
        ImageFrame imageFrame = imageFrames.get(imageFrameOrder);
        if (imageFrame != null) {
            ImageElement2 imageElement2 = imageFrame.getImage();
            if (imageElement2 != null && imageElement2.getFileName() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * 페이지 모든 이미지리턴
     */
    public ArrayList<ImageElement2> getAllImageTagList() {
        // Gathers every image on the page in draw order, both standalone ImageElement2 items and
        // the image inside each ImageFrame, including backgrounds and icons.
        ArrayList<ImageElement2> imageList = new ArrayList<ImageElement2>();
        ArrayList<DrawElement> drawTags = getDrawTags();
        if (drawTags == null) return imageList;
        for (DrawElement tag : drawTags) {
            if (tag == null) continue;

            ImageElement2 imageElement = null;
            if (tag instanceof ImageFrame) {
                imageElement = ((ImageFrame) tag).getImage();
            } else if (tag instanceof ImageElement2) {
                imageElement = (ImageElement2) tag;
            }

            if (imageElement != null) {
                imageList.add(imageElement);
            }
        }
        return imageList;
    }

    public ArrayList<DrawElement> getAllMaskSvgFrameList() {
        // For each ElementApi element, adds the ImageElement its getFrame returns; other element
        // types and null frames are skipped.
        ArrayList<DrawElement> imageList = new ArrayList<DrawElement>();
        ArrayList<DrawElement> drawTags = getDrawTags();
        if (drawTags == null) return imageList;
        for (DrawElement tag : drawTags) {
            if (tag == null) continue;
            if (!(tag instanceof ElementApi)) continue;
            ImageElement imageElement = ((ElementApi) tag).getFrame();
            if (imageElement != null) {
                imageList.add(imageElement);
            }
        }
        return imageList;
    }


    /**
     * @param backgroundType 0: 배경, 1: 스킨 타입 배경, 2: 배경 또는 스킨 타입 배경
     */
    public ImageElement2 getBackground(int backgroundType) {
        // Same matching as the static getBackground, but over getDrawTags, which can fall back to
        // a later template, and with no exception handling; the last match still wins.
        ImageElement2 findedImageTag = null;
        ArrayList<DrawElement> drawTags = getDrawTags();
        if (drawTags == null) return findedImageTag;
        for (DrawElement drawTag : drawTags) {
            ImageElement2 imageElement = null;
            if (drawTag instanceof ImageElement2) {
                imageElement = (ImageElement2) drawTag;
            } else if (drawTag instanceof ImageFrame) {
                ImageFrame imageFrame = (ImageFrame) drawTag;
                if (imageFrame != null) {
                    imageElement = imageFrame.getImage();
                }
            }
            if (imageElement != null) {
                if (backgroundType == 0) {
                    if (imageElement.isBackground()) {
                        findedImageTag = imageElement;
                    }
                } else if (backgroundType == 1) {
                    if (imageElement.isSkinTypeBackground()) {
                        findedImageTag = imageElement;
                    }
                } else if (backgroundType == 2) {
                    if (imageElement.isBackground() || imageElement.isSkinTypeBackground()) {
                        findedImageTag = imageElement;
                    }
                }
            }
        }
        return findedImageTag;
    }

    public int[] getBackgroundColor() {
        // Returns the first template's color array as getColor gives it, or null without a
        // template; editStructure must be non-null.
        if (editStructure.getBook() != null) {
            ArrayList<PageTemplate> pageTags = editStructure.getBook().getPageTags();
            if (pageTags != null && pageTags.size() > 0) {
                PageTemplate pageTemplate = pageTags.get(0);
                if (pageTemplate != null) {
                    int[] templetBackgroundColor = pageTemplate.getColor();
                    return templetBackgroundColor;
                }
            }
        }
        return null;
    }

    public String getBackgroundFileName() {
        // Unlike getBackground, only standalone ImageElement2 items flagged isBackground count,
        // and the first one returns at once; frames and skin-type backgrounds are ignored. The
        // empty default is returned when nothing matches.
        String fileName = "";

        if (editStructure.getBook() != null) {
            ArrayList<PageTemplate> pageTags = editStructure.getBook().getPageTags();
            if (pageTags != null && pageTags.size() > 0) {
                PageTemplate pageTemplate = pageTags.get(0);
                if (pageTemplate != null) {
                    ArrayList<DrawElement> drawObjectList = pageTemplate.getDrawTags();
                    if (drawObjectList != null) {
                        for (DrawElement element : drawObjectList) {
                            if (element instanceof ImageElement2) {
                                ImageElement2 imageElement = (ImageElement2) element;
                                if (imageElement.isBackground()) {
                                    return imageElement.getFileName();
                                }
                            }
                        }
                    }
                }
            }
        }
        return fileName;
    }

    public ArrayList<DrawElement> getBackupDrawTags() {
        // Mirrors getDrawTags on the backup; null until backupEditData has stored a structure.
        if (editStructureBackup != null) {
            if (editStructureBackup.getBook() != null) {
                ArrayList<PageTemplate> pageTags = editStructureBackup.getBook().getPageTags();
                if (pageTags != null && pageTags.size() > 0) {
                    for (PageTemplate pageTemplate : pageTags) {
                        if (pageTemplate != null) {
                            ArrayList<DrawElement> drawObjectList = pageTemplate.getDrawTags();
                            if (drawObjectList != null) {
                                return drawObjectList;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 백업된 페이지내 이미지 리스트.
     *
     * @param isDupCheck   true 이면 직전 프레임과 id 가 같은 프레임의 이미지는 넣지 않는다. false 이면 사진 이미지만 넣는다.
     * @param isUseriImage true 이면 사용자 이미지 프레임은 제외한다.
     */
    public ArrayList<ImageElement2> getBackupImageList(boolean isDupCheck, boolean isUseriImage) {
        // In duplicate-check mode only consecutive frames with equal ids collapse: frames with ids
        // A, A, B, A yield the images of the first A, B and the last A, and frames with a null id
        // are skipped.
        ArrayList<ImageElement2> imageList = new ArrayList<ImageElement2>();

        String preFrameId = "";
        ArrayList<DrawElement> drawTags = getBackupDrawTags();
        if (drawTags == null) return imageList;

        for (DrawElement tag : drawTags) {
            if (tag == null) continue;

            if (tag instanceof ImageFrame) {
                ImageFrame imageFrame = (ImageFrame) tag;
                // With isUseriImage set, user-custom frames are skipped in both modes.
                if (isUseriImage) {
                    if (imageFrame.isUserCustom()) continue;
                }

                ImageElement2 imageElement = imageFrame.getImage();

                if (imageElement != null) {
                    if (isDupCheck) {
                        String currentFrameId = imageFrame.getId();
                        if (currentFrameId == null) continue;
                        if (!preFrameId.equals(currentFrameId)) {
                            imageList.add(imageElement);
                            preFrameId = currentFrameId;
                        }
                    } else {
                        if (imageElement.isPicture()) {
                            imageList.add(imageElement);
                        }
                    }
                }
            }
        }
        return imageList;
    }

    public FileEntry getCaptureObj() {
        return captureInfo;
    }


    public ArrayList<DrawElement> getDrawObjectList(DrawFilter type) {
        // Filters the first template's draw list and keeps its order; a null filter matches no
        // branch and returns an empty list.
        ArrayList<DrawElement> drawObjectList = new ArrayList<DrawElement>();
        // A null book or template throws an exception that is caught, and the elements gathered so
        // far are returned.
        try {
            if (editStructure == null) return drawObjectList;

            if (editStructure != null) {
                ArrayList<PageTemplate> pageTags = editStructure.getBook().getPageTags();
                if (pageTags == null) return drawObjectList;
                if (pageTags != null && pageTags.size() > 0) {
                    PageTemplate pageTemplate = pageTags.get(0);
                    ArrayList<DrawElement> drawObjectAll = pageTemplate.getDrawTags();

                    if (drawObjectAll != null) {
                        for (DrawElement element : drawObjectAll) {
                            if (element == null) continue;
                            // Icons here need only isIcon; getOCList also requires isUserCustom on
                            // them.
                            if (type == DrawFilter.ICON_AND_USERTEXTFRAME_AND_USERIMAGEFRAME) {
                                if (element instanceof ImageElement2) {
                                    ImageElement2 imageElement = (ImageElement2) element;
                                    if (imageElement.isIcon()) {
                                        drawObjectList.add(element);
                                    }
                                } else if (element instanceof TextFrame) {
                                    TextFrame textFrame = (TextFrame) element;
                                    if (textFrame.isUserCustom()) {
                                        drawObjectList.add(element);
                                    }
                                } else if (element instanceof ImageFrame) {
                                    ImageFrame imageFrame = (ImageFrame) element;
                                    if (imageFrame.isUserCustom()) {
                                        drawObjectList.add(element);
                                    }
                               }
                            }else if (type == DrawFilter.ICON_AND_USERTEXTFRAME) {
                                if (element instanceof ImageElement2) {
                                    ImageElement2 imageElement = (ImageElement2) element;
                                    if (imageElement.isIcon()) {
                                        drawObjectList.add(element);
                                    }
                                } else if (element instanceof TextFrame) {
                                    TextFrame textFrame = (TextFrame) element;
                                    if (textFrame.isUserCustom()) {
                                        drawObjectList.add(element);
                                    }
                                }
                            } else if (type == DrawFilter.USERTEXTFRAME_AND_USERIMAGEFRAME) {
                                if (element instanceof TextFrame) {
                                    TextFrame textFrame = (TextFrame) element;
                                    if (textFrame.isUserCustom()) {
                                        drawObjectList.add(element);
                                    }
                                } else if (element instanceof ImageFrame) {
                                    ImageFrame imageFrame = (ImageFrame) element;
                                    if (imageFrame.isUserCustom()) {
                                        drawObjectList.add(element);
                                    }
                                }
                            } else if (type == DrawFilter.USERIMAGEFRAME) {
                                if (element instanceof ImageFrame) {
                                    ImageFrame imageFrame = (ImageFrame) element;
                                    if (imageFrame.isUserCustom()) {
                                        drawObjectList.add(element);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return drawObjectList;
    }

    public ArrayList<DrawElement> getDrawTags() {
        // Returns the first non-null draw list among the templates, without copying it here, so a
        // null first template falls through to the next one.
        if (editStructure != null) {
            if (editStructure.getBook() != null) {
                ArrayList<PageTemplate> pageTags = editStructure.getBook().getPageTags();
                if (pageTags != null && pageTags.size() > 0) {
                    for (PageTemplate pageTemplate : pageTags) {
                        if (pageTemplate != null) {
                            ArrayList<DrawElement> drawObjectList = pageTemplate.getDrawTags();
                            if (drawObjectList != null) {
                                return drawObjectList;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    public BookData getEditStructure() {
        return editStructure;
    }

    public String getImageFileName(int imageFrameOrder) {
        // Same lookup rule as existImage, returning the file name instead of true, or null.
        if (imageFrames.size() <= imageFrameOrder) return null;
        ImageFrame imageFrame = imageFrames.get(imageFrameOrder);
        if (imageFrame != null) {
            ImageElement2 imageElement2 = imageFrame.getImage();
            if (imageElement2 != null && imageElement2.getFileName() != null) {
                return imageElement2.getFileName();
            }
        }
        return null;
    }

    public ArrayList<ImageFrame> getImageFrameList() {
        // Returns the cache list itself, so a caller that changes it changes what the index-based
        // lookups see.
        return imageFrames;
    }


    public int getImageFramePos(ImageFrame findedRenderItem) {
        // Matches by reference, not equals, and scans the whole list, so the last position wins:
        // if one frame object is cached at indexes 1 and 3, the result is 3; -1 when absent.
        int i = -1;
        int pos = -1;
        for (ImageFrame imageFrame : imageFrames) {
            pos++;
            if (findedRenderItem == imageFrame) i = pos;
        }
        return i;
    }

    /**
     * 페이지내 이미지 리스트.
     */
    public ArrayList<ImageElement2> getImageList() {
        // Only picture images held inside ImageFrames count; standalone images are left out. This
        // gives the same list as getImageList(false).
        ArrayList<ImageElement2> imageList = new ArrayList<ImageElement2>();

        ArrayList<DrawElement> drawTags = getDrawTags();
        if (drawTags == null) return imageList;

        for (DrawElement tag : drawTags) {
            if (tag == null) continue;

            if (tag instanceof ImageFrame) {
                ImageFrame imageFrame = (ImageFrame) tag;
                ImageElement2 imageElement = imageFrame.getImage();

                if (imageElement != null) {
                    if (imageElement.isPicture()) {
                        imageList.add(imageElement);
                    }
                }
            }
        }
        return imageList;
    }

    /**
     * 페이지내 이미지 리스트.
     *
     * @param isDupCheck true 이면 직전 프레임과 id 가 같은 프레임의 이미지는 넣지 않는다. false 이면 사진 이미지만 넣는다.
     */
    public ArrayList<ImageElement2> getImageList(boolean isDupCheck) {
        // Same rules as getBackupImageList on the live structure, without the user-frame filter.
        ArrayList<ImageElement2> imageList = new ArrayList<ImageElement2>();

        String preFrameId = "";
        ArrayList<DrawElement> drawTags = getDrawTags();
        if (drawTags == null) return imageList;

        for (DrawElement tag : drawTags) {
            if (tag == null) continue;

            if (tag instanceof ImageFrame) {
                ImageFrame imageFrame = (ImageFrame) tag;

                ImageElement2 imageElement = imageFrame.getImage();

                if (imageElement != null) {
                    if (isDupCheck) {
                        String currentFrameId = imageFrame.getId();
                        if (currentFrameId == null) continue;
                        if (!preFrameId.equals(currentFrameId)) {
                            imageList.add(imageElement);
                            preFrameId = currentFrameId;
                        }
                    } else {
                        if (imageElement.isPicture()) {
                            imageList.add(imageElement);
                        }
                    }
                }
            }
        }
        return imageList;
    }

    /**
     * 현재 레이아웃아이디리턴.
     */
    public String getLayoutId() {
        // Null when there is no structure or BookData reports an empty page; otherwise page 0's
        // layout id.
        if (editStructure != null) {
            if (editStructure.emptyPage() == false)
                return editStructure.getPage(0).getLayoutId();
        }
        return null;
    }

    /**
     * OC 엘리먼트 리스트
     *
     * @param iscopy true 이면 복사본을 넣는다.
     */
    public ArrayList<DrawElement> getOCList(boolean iscopy) {
        // Returns null rather than an empty list when the structure, template list, first template
        // or draw list is missing; an empty list means none matched.
        if (editStructure == null) return null;
        ArrayList<PageTemplate> pageTags = editStructure.getBook().getPageTags();
        if (pageTags == null) return null;
        if (pageTags.size() < 1) return null;
        PageTemplate pageTag = pageTags.get(0);
        ArrayList<DrawElement> drawTags = pageTag.getDrawTags();
        if (drawTags == null) return null;

        ArrayList<DrawElement> ocElements = new ArrayList<DrawElement>();
        for (DrawElement tag : drawTags) {
            if (tag == null) continue;

            DrawElement findElement = null;
            if (tag instanceof ImageElement2) {
                ImageElement2 imageFrame = (ImageElement2) tag;
                // An icon counts only if it is also user-custom; text and image frames need only
                // isUserCustom.
                if (imageFrame.isIcon() && imageFrame.isUserCustom()) {
                    findElement = tag;
                }
            } else if (tag instanceof TextFrame) {
                TextFrame textFrame = (TextFrame) tag;
                if (textFrame.isUserCustom()) {
                    findElement = tag;
                }
            } else if (tag instanceof ImageFrame) {
                ImageFrame imageFrame = (ImageFrame) tag;
                if (imageFrame.isUserCustom()) {
                    findElement = tag;
                }
            }
            if (findElement != null) {
                if (iscopy) {
                    // tag and findElement are the same object here; with iscopy the caller gets
                    // deep copies it can edit without touching the page.
                    ocElements.add((DrawElement) (ObjectCloner.deepCopy(tag)));
                } else {
                    ocElements.add(findElement);
                }
            }
        }
        return ocElements;
    }

    public String getObjectID() {
        return objectId;
    }

    /**
     * 페이지 컬러값을 가져온다. <hex></hex>
     */
    public String getPageColorToHexString() {
        // Formats the first three components as uppercase two-digit hex, so {255, 128, 0} becomes
        // "#FF8000"; components are expected to be 0..255 for two digits each.
        String colorHex = null;
        if (editStructure != null) {
            if (editStructure.emptyPage() == false) {
                int[] pageColor = editStructure.getPage(0).getColor();
                if (pageColor != null && pageColor.length > 0) {
                    colorHex = String.format("#%02X%02X%02X", pageColor[0], pageColor[1], pageColor[2]);
                }
            }
        }
        return colorHex;
    }

    public RectF getPageSize() {
        // Null when there is no template, no Bleed object or a caught NullPointerException; the
        // rectangle is built only inside the bleed branch.
        RectF pageRect = null;
        try {
            if (editStructure != null) {
                if (editStructure.getBook().getPageTags().size() > 0) {
                    PageTemplate pt = editStructure.getBook().getPageTags().get(0);
                    Bleed bleed = pt.getMagin();
                    float pagewidth = ConvertUtils.stringToFloat(pt.getRealWidth());
                    float pageheight = ConvertUtils.stringToFloat(pt.getRealHeight());

                    float[] margins = {0f, 0f, 0f, 0f};
                    if (bleed != null) {
                        String[] bleeds = bleed.getBleed();
                        if (bleeds != null) {
                            // Bleed strings are parsed and made non-negative; entries 0 and 2
                            // widen the page and entries 1 and 3 heighten it.
                            for (int k = 0; k < bleeds.length; k++) {
                                if (bleeds[k] != null) {
                                    margins[k] = ConvertUtils.stringToFloat(bleeds[k]);
                                    if (margins[k] < 0) {
                                        margins[k] = margins[k] * -1;
                                    }
                                }
                            }
                        }

                        // Example: width 200, height 100 and bleeds {"-3", "3", "3", "3"} give
                        // margins of 3 on every side and a 206 by 106 rectangle at the origin.
                        float canvasSizeX = pagewidth + (margins[2] + margins[0]);
                        float canvasSizeY = pageheight + (margins[3] + margins[1]);
                        pageRect = new RectF(0f, 0f, canvasSizeX, canvasSizeY);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return pageRect;
    }

    public int getPrintCount(int pageCount) {
        // Delegates per page count to BookData; a page without a structure reports one copy.
        if (editStructure != null) {
            return editStructure.getPrintCount(pageCount);
        }
        return 1;
    }

    public ArrayList<DrawElement> getResourceList() {
        // Collects converter-typed elements: top-level ElementConverter or ResourceConverter
        // items, the image inside every ImageFrame whatever its type, and the converter-typed
        // frame and first shape of each ElementApi.
        ArrayList<DrawElement> drawObjectList = new ArrayList<DrawElement>();

        ArrayList<DrawElement> drawTags = getDrawTags();
        if (drawTags == null) return drawObjectList;

        for (DrawElement drawObject : drawTags) {
            if (drawObject == null) continue;
            // These checks are independent, so one element can add several entries, such as an
            // ImageFrame that is itself a converter and also holds an image.
            if (drawObject instanceof ElementConverter || drawObject instanceof ResourceConverter) {
                drawObjectList.add(drawObject);
            }

            if (drawObject instanceof ImageFrame) {
                ImageElement2 imageFrame = ((ImageFrame) drawObject).getImage();
                if (imageFrame != null) {
                    drawObjectList.add(imageFrame);
                }
            }
            if (drawObject instanceof ElementApi) {
                ElementApi element = (ElementApi) drawObject;
                ImageElement frame = element.getFrame();
                if (frame != null) {
                    if (frame instanceof ElementConverter || frame instanceof ResourceConverter) {
                        drawObjectList.add(frame);
                    }
                }

                ArrayList<StyledElement> shapes = element.getShapes();
                if (shapes != null && shapes.size() > 0) {
                    DrawElement shapeElement = shapes.get(0);
                    if (shapeElement != null) {
                        if (shapeElement instanceof ElementConverter || shapeElement instanceof ResourceConverter) {
                            drawObjectList.add(shapeElement);
                        }
                    }
                }
            }
        }

        return drawObjectList;
    }

    /**
     * 페이지내 SVG Element 와 부모 Element ID LIst
     */
    public HashMap<String, DrawElement> getSVGParentList() {
        // Maps the element id of each ElementApi's frame and first shape to that ElementApi; a
        // repeated id keeps the last parent seen.
        HashMap<String, DrawElement> imageList = new HashMap<String, DrawElement>();

        ArrayList<DrawElement> drawTags = getDrawTags();
        if (drawTags == null) return imageList;

        for (DrawElement tag : drawTags) {
            if (tag == null) continue;
            if (tag instanceof ElementApi) {
                ElementApi svgElement = (ElementApi) tag;
                DrawElement frame = svgElement.getFrame();
                if (frame != null) {
                    imageList.put(frame.getElementId(), tag);
                }
                ArrayList<StyledElement> shapes = svgElement.getShapes();
                if (shapes != null && shapes.size() > 0) {
                    DrawElement shapeElement = shapes.get(0);
                    imageList.put(shapeElement.getElementId(), tag);
                }
            }
        }
        return imageList;
    }

    public String getSkinFileName() {
        // Returns the skin's XML path, or null without a skin; getXML gives the same value.
        if (skinTag != null) {
            return skinTag.getXml();
        }
        return null;
    }

    public String getSkinName() {
        // Skin name, or null when no skin is set.
        if (skinTag != null) {
            return skinTag.getSkinName();
        }
        return null;
    }

    public String getSkinSampleTumb() {
        // Skin thumbnail value, or null when no skin is set.
        if (skinTag != null) {
            return skinTag.getThumbnail();
        }
        return null;
    }

    public Skin getSkinTagObj() {
        return skinTag;
    }

    public PageKind getSkinType() {
        // Maps the type case-insensitively; null and any unrecognised value, the empty default
        // included, give PAGE.
        PageKind pageKind = PageKind.PAGE;
        if (this.type != null) {
            if (this.type.equalsIgnoreCase("cover")) {
                pageKind = PageKind.COVER;
            } else if (this.type.equalsIgnoreCase(("prolog"))) {
                pageKind = PageKind.PROLOG;
            } else if (this.type.equalsIgnoreCase(("epilog"))) {
                pageKind = PageKind.EPILOG;
            }
        }

        return pageKind;
    }

    public String getType() {
        return type;
    }

    public String getXML() {
        if (skinTag != null) {
            return skinTag.getXml();
        }
        return null;
    }

    public String[] getmLabel() {
        // Returns a copy, so callers cannot change the two slots through it.
        return label.clone();
    }

    public boolean isColorBackground() {
        // True when the page has neither a background nor a skin-type background image, so its
        // background comes from color.
        ImageElement2 imageElement = getBackground(2);
        if (imageElement == null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isEpliog() {
        // Case-insensitive comparison with "epilog".
        return type.equalsIgnoreCase(("epilog"));
    }

    public boolean isPage() {
        // True for every type except cover, prolog and epilog, compared ignoring case, including
        // the empty default.
        return !(type.equalsIgnoreCase("cover") || type.equalsIgnoreCase(("prolog")) || type.equalsIgnoreCase(("epilog")));
    }

    public boolean isProlog() {
        // Case-insensitive comparison with "prolog".
        return type.equalsIgnoreCase(("prolog"));
    }

    public void matchGroupCoordAndRotate(ImageFrame targetFrame) {
        // Same walk over every template as copyEffectValue, but without copying effect values.
        if (editStructure == null) return;
        if (targetFrame == null) return;
        if (editStructure.getBook() == null) return;
        if (editStructure.getBook().getPageTags() == null) return;
        for (final PageTemplate pageTag : editStructure.getBook().getPageTags()) {
            if (pageTag != null) {
                pageTag.matchGroupCoordAndRotate(targetFrame);
            }
        }
    }

    public void refreshImageFrameList() {
        // Cleared first, so a missing structure or template leaves an empty cache rather than
        // stale frames.
        imageFrames.clear();
        try {
            if (editStructure != null) {
                if (editStructure != null) {
                    ArrayList<PageTemplate> pageTags = editStructure.getBook().getPageTags();
                    if (pageTags != null && pageTags.size() > 0) {
                        PageTemplate pageTemplate = pageTags.get(0);
                        ArrayList<DrawElement> drawObjectAll = pageTemplate.getDrawTags();

                        if (drawObjectAll != null) {
                            // Only the first template is read, and only ImageFrame elements are
                            // cached, as references in draw order.
                            for (DrawElement element : drawObjectAll) {
                                if (element == null) continue;
                                if (element instanceof ImageFrame) {
                                    ImageFrame imageFrame = (ImageFrame) element;
                                    imageFrames.add(imageFrame);
                                }
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public boolean removeBlankUserImageFrame() {
        // Removes user-custom image frames with no image from every template and returns true if
        // any were found; the imageFrames cache is not refreshed.
        if (editStructure == null) return false;
        boolean result = false;
        PageContainer pageContainer = editStructure.getBook();
        ArrayList<String> findedRemoveIds = new ArrayList<String>();
        if (pageContainer != null) {
            ArrayList<PageTemplate> pageTemplateList = pageContainer.getPageTags();
            for (PageTemplate pageTemplate : pageTemplateList) {
                if (pageTemplate == null) continue;
                ArrayList<DrawElement> drawTags = pageTemplate.getDrawTags();
                if (drawTags == null) continue;

                // Cleared per template, so each template removes only the ids found in its own
                // draw list.
                findedRemoveIds.clear();

                for (DrawElement tag : drawTags) {
                    if (tag instanceof ImageFrame) {
                        ImageFrame imageFrame = (ImageFrame) tag;
                        if (imageFrame.isUserCustom() && imageFrame.getImage() == null) {
                            findedRemoveIds.add(imageFrame.getElementId());
                            result = true;
                        }
                    }
                }

                // Ids are gathered first and removed after the scan, because removing from an
                // ArrayList while a for-each loop walks it throws ConcurrentModificationException.
                for (String id : findedRemoveIds) {
                    pageTemplate.removeDrawElement(id);
                }
            }
        }
        return result;
    }

    public void removeLayout() {
        // Frame removal is handled by BookData.removeImageFrame; without a structure nothing
        // happens.
        if (editStructure != null) {
            editStructure.removeImageFrame();
        }
    }

    /**
     * 페이지 정보를 복구한다.
     */
    public void restoreBook() {
        // The cache still points at frames of the previous state, so it is rebuilt right after
        // BookData restores itself; editStructure must be non-null.
        this.editStructure.restoreBook();
        refreshImageFrameList();
    }

    /**
     * 페이지 정보를 복구한다.
     */
    public void restoreEditData() {
        // The live structure and skin become deep copies of the backup, so later edits do not
        // change the backup. Fields that were null when the backup was taken are
        // restored as whatever the backup fields hold, which may be null.
        this.editStructure = this.editStructureBackup != null ? (BookData) (ObjectCloner.deepCopy(this.editStructureBackup)) : null;
        this.skinTag = this.skinTagBackup != null ? (Skin) (ObjectCloner.deepCopy(this.skinTagBackup)) : null;
        // Rebuilt because the cached frames belonged to the structure that was just replaced.
        refreshImageFrameList();
    }

    /**
     * 북의 저자정보.
     *
     * @param author
     */
    public void setBookAuthor(String author) {
        // Stored on the book through BookData; ignored without a structure.
        if (this.editStructure != null) {
            this.editStructure.setBookAuthor(author);
        }
    }

    /**
     * 북의 제목정보.
     *
     * @param title
     */
    public void setBookTitle(String title) {
        // Stored on the book through BookData; ignored without a structure.
        if (this.editStructure != null) {
            this.editStructure.setBookTitle(title);
        }
    }

    public void setCaptureObj(FileEntry captureObj) {
        this.captureInfo = captureObj;
    }

    public void setEditStructure(BookData editStructure) {
        // Unlike the constructor, this keeps the caller's object with no copy and resets its
        // element ids in place; the page type and the frame cache are not updated.
        this.editStructure = editStructure;
        if (this.editStructure != null) {
            this.editStructure.resetElementId();
        }
    }

    /**
     * 페이지 레이아웃 변경.
     *
     * @param layoutStructure 레이아웃을 담고있는 페이지 구조
     * @param layoutId        아이디
     */
    public void setLayout(BookData layoutStructure, String layoutId) {
        // The layout's frame list is cloned as an ArrayList, which copies only the list, so the
        // frames are shared with layoutStructure. Old frames are removed before the new ones are
        // added, and then the layout id is stored.
        if (layoutStructure == null) return;
        ArrayList<ImageFrame> imageFrames = (ArrayList<ImageFrame>) (layoutStructure.getImageFrame().clone());
        if (imageFrames != null) {
            removeLayout();
            // editStructure must be non-null here, and the imageFrames cache still reflects the
            // old layout until refreshImageFrameList runs.
            editStructure.addImageFrame(imageFrames);
            setLayoutId(layoutId);
        }
    }

    /**
     * 현재 레이아웃아이디 저장.
     *
     * @param layoutId
     */
    public void setLayoutId(String layoutId) {
        // Needs a non-null structure; on an empty page the id is dropped.
        if (editStructure.emptyPage() == false)
            editStructure.getPage(0).setLayoutId(layoutId);
    }

    /**
     * 출력 수량을 설정한다.
     *
     * @param pageCount
     * @param printCount
     */
    public void setPrintCount(int pageCount, int printCount) {
        // Count is set per page count through BookData; ignored without a structure.
        if (editStructure != null) {
            editStructure.setPrintCount(pageCount, printCount);
        }
    }


    /**
     * 스킨을 설정하고, 스킨의 타입으로 페이지 타입을 변경한다.
     *
     * @param skinTag
     */
    public void setSkinTagObj(Skin skinTag) {
        // A null skin clears the skin but leaves the page type unchanged.
        this.skinTag = skinTag;
        if (skinTag != null) {
            this.setType(skinTag.getType());
        }
    }

    public void setType(String type) {
        // Keeps the field and page 0's type in step; without a structure only the field changes.
        this.type = type;
        if (this.editStructure != null) {
            this.editStructure.setPageType(0, type);
        }
    }

    public void setmLabel(String index1, String index2) {
        // Overwrites both slots in place.
        label[0] = index1;
        label[1] = index2;
    }

    /**
     * PageData 를 재현하는 bitmap 을 리턴한다
     *
     * @param context
     * @param drawWidth
     * @param drawHeight
     */
    public Bitmap toBitmap(Context context, float drawWidth, float drawHeight) {
        // The cache is created and loaded for this page before the view that draws from it is
        // built.
        BitmapCache bitmapCache = new BitmapCache(this, ImageUtils.SAMPLING_PIXEL, AppSettings.getInstance(context));
        bitmapCache.load();
        // Draws the current structure in double-page mode with no listeners; frame markers,
        // borders and touch are turned off so the preview shows only page content.
        PageView pageView = new PageView(context, getEditStructure(), drawWidth, drawHeight, null, null, PageView.PageDirection.DOUBLE, bitmapCache);
        pageView.setShowTargetImageFrame(false);
        pageView.setShowFrameBorder(false);
        pageView.setTouchDisable(true);

        Bitmap tumbnail = pageView.buildPreview();

        // Released only after buildPreview has produced the bitmap; the view is released first,
        // then the cache it drew from.
        pageView.unInit();
        bitmapCache.destroy();
        return tumbnail;
    }
}
