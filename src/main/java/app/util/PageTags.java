/*
 * Static helpers that read and edit the pages of a book: most walk
 * BookData.getBook().getPageTags(), then each page's getDrawTags(), and pick elements by runtime
 * type. TextFrames are matched by macro to read or write the @author, @title and @seneka text.
 * ImageFrames are counted or grouped by id, and ImageElement2 entries are found by type or src.
 * Skin lookups search SkinInfo skinsets by xml path, first as a case-insensitive exact match and
 * then by file name as a suffix. imageTagInImageFrame fits an image into a frame. No state is kept
 * between calls.
 */
package app.util;

import android.graphics.RectF;

import app.gallery.select.model.PageData;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.PageTemplate;
import app.print.model.PageTemplate2;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.print.model.TextFrame;
import app.print.model.TextTag;
import com.zentalin.ilark.activities.display.RectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PageTags
{
    // Returns the first matching skin of the last skinset that has a match
    private static Skin matchSkinByXml(ArrayList<PageTemplate2> skinsets, String query, int matchMode)
    {
        // matchMode 0 means a case-insensitive exact match. Any other value means a case-sensitive
        // suffix match, which callers use with a bare file name.
        Skin retSkin = null;
        // A null query returns null before any skinset is read.
        if (query == null)
        {
            return null;
        }
        // The query is trimmed here and each skin's xml is trimmed below, so values padded with
        // spaces still match; matchSkinsetByXml trims only the xml side.
        query = query.trim();
        Iterator<PageTemplate2> skinsetIter = skinsets.iterator();

        boolean stop = false;
        while (skinsetIter.hasNext())
        {
            PageTemplate2 sset = skinsetIter.next();
            Iterator<Skin> skinIter = sset.getSkins().iterator();
            // stop is reset for each skinset, so every skinset is scanned up to its own first hit;
            // with skinsets S1{a.xml} and S2{b.xml, a.xml} and query a.xml, S1's hit is replaced
            // by S2's.
            stop = false;
            while (skinIter.hasNext() && !stop)
            {
                Skin skin = skinIter.next();
                // Null skins and skins without xml are skipped rather than ending the scan.
                if (skin == null)
                {
                    continue;
                }
                String xml = skin.getXml();
                if (xml == null)
                {
                    continue;
                }
                xml = xml.trim();
                if (matchMode == 0) {
                    stop = xml.equalsIgnoreCase(query);
                } else {
                    // Suffix mode checks no path separator, so a query skin.xml matches both
                    // themes/skin.xml and myskin.xml.
                    stop = xml.endsWith(query);
                }
                if (stop) {
                    retSkin = skin;
                }
            }
        }
        return retSkin;
    }

    /**
     * Every TextFrame whose macro equals macroName gets the value, across all pages, not only
     * the first. Returns true if at least one frame was set. Frames without a TextTag are skipped
     * and do not count.
     */
    private static boolean setMacroValue(BookData book, String macroName, String value)
    {
        // book, its getBook() and the page list must be non-null; a page whose draw list is null
        // is skipped.
        Iterator<PageTemplate> pageIter = book.getBook().getPageTags().iterator();
        boolean anySet = false;
        while (pageIter.hasNext()) // circuit 1
        {
            PageTemplate pageTemplate = pageIter.next();
            ArrayList<DrawElement> arrayList = pageTemplate.getDrawTags();
            if (arrayList == null) {
                continue;
            }
            Iterator<DrawElement> iter = arrayList.iterator();
            while (true) // circuit 2
            {
                if (!iter.hasNext()) {
                    break; //go to circuit 1
                }
                DrawElement drawElement = iter.next();
                if (!(drawElement instanceof TextFrame)) {
                    continue;
                }
                TextFrame textFrame = (TextFrame)drawElement;
                String macro = textFrame.getMacro();
                // macroName must be non-null and is compared ignoring case, so @Title and @title
                // address the same frames.
                if ((macro == null) || (!macroName.equalsIgnoreCase(macro))) {
                    continue;
                }
                TextTag textTag = textFrame.getText();
                if (textTag == null) {
                    continue;
                }
                // A null value is passed to setValue unchanged.
                textTag.setValue(value);
                anySet = true;
            }
        }
        return anySet;
    }

    // Returns the last skinset that contains a matching skin
    private static PageTemplate2 matchSkinsetByXml(ArrayList<PageTemplate2> skinsets, String query, int matchMode)
    {
        PageTemplate2 retPageTemplate2 = null;
        // The query is used untrimmed while each xml is trimmed, so a query with leading or
        // trailing spaces cannot match in mode 0, and one with trailing spaces cannot match in
        // mode 1.
        if (query == null)
        {
            return null;
        }
        Iterator<PageTemplate2> skinsetIter = skinsets.iterator();
        boolean stop;
        while (skinsetIter.hasNext())
        {
            PageTemplate2 sset = skinsetIter.next();
            Iterator<Skin> skinIter = sset.getSkins().iterator();
            // stop ends only the scan of the current skinset; if skinsets S1 and S3 both hold a
            // match, retPageTemplate2 ends as S3.
            stop = false;
            while (skinIter.hasNext() && !stop)
            {
                Skin skin = skinIter.next();
                if (skin == null)
                {
                    continue;
                }
                String xml = skin.getXml();
                if (xml == null)
                {
                    continue;
                }
                xml = xml.trim();
                if (matchMode == 0) {
                    stop = xml.equalsIgnoreCase(query);
                } else {
                    stop = xml.endsWith(query);
                }
                if (stop) {
                    retPageTemplate2 = sset;
                }
            }
        }
        return retPageTemplate2;
    }

    /**
     * Returns at the first TextFrame whose macro equals macroName ignoring case; the frame's text
     * is not looked at, so a frame with no TextTag still counts here, though setMacroValue would
     * not count it as set.
     */
    public static boolean existMacro(BookData book, String macroName)
    {
        Iterator<PageTemplate> pageIter = book.getBook().getPageTags().iterator();
        while (pageIter.hasNext())
        {
            PageTemplate pageTemplate = pageIter.next();
            ArrayList<DrawElement> drawTags = pageTemplate.getDrawTags();
            if (drawTags == null) {
                continue;
            }
            Iterator<DrawElement> drawIter = drawTags.iterator();
            while (drawIter.hasNext())
            {
                DrawElement drawElement = drawIter.next();
                if (!(drawElement instanceof TextFrame)) {
                    continue;
                }
                String macro = ((TextFrame)drawElement).getMacro();
                if ((macro == null) || (!macroName.equalsIgnoreCase(macro))) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public static boolean existNotDefineGroupName(BookData book)
    {
        // getImageFrameGroup files frames with a null or empty id under the empty key, so this is
        // true when any ImageFrame in the book has no id; a null book gives an empty map and
        // false.
        if (getImageFrameGroup(book).containsKey("")) {
            return true;
        }
        return false;
    }

    /**
     * Collects every ImageFrame in draw order, repeated ids included; a null page gives an empty
     * list, and for any other page getDrawTags() must be non-null.
     */
    public static ArrayList<ImageFrame> findImageFrame(PageTemplate pageTemplate)
    {
        ArrayList<ImageFrame> frames = new ArrayList<>();
        if (pageTemplate == null) {
            return frames;
        }
        if (pageTemplate != null)
        {
            ArrayList<DrawElement> drawTags = pageTemplate.getDrawTags();
            Iterator<DrawElement> iter = drawTags.iterator();
            while (iter.hasNext())
            {
                DrawElement drawElement = iter.next();
                if ((drawElement instanceof ImageFrame)) {
                    frames.add((ImageFrame)drawElement);
                }
            }
        }
        return frames;
    }

    /**
     * When skipRepeatedIds is false, this is identical to the one-argument overload.
     */
    public static ArrayList<ImageFrame> findImageFrame(PageTemplate pageTemplate, boolean skipRepeatedIds)
    {
        ArrayList<ImageFrame> frames = new ArrayList<>();
        if (skipRepeatedIds == true) {
            if (pageTemplate == null) {
                return frames;
            }
            if (pageTemplate != null)
            {
                ArrayList<DrawElement> drawTags = pageTemplate.getDrawTags();
                Iterator<DrawElement> iter = drawTags.iterator();
                int i = 0;
                // prevId starts empty, so the i == 0 test is what keeps a first frame whose id is
                // null or empty; without it that frame would count as a repeat.
                String prevId = "";
                while (iter.hasNext())
                {
                    DrawElement drawElement = iter.next();
                    if ((drawElement instanceof ImageFrame))
                    {
                        ImageFrame imageFrame = (ImageFrame)drawElement;
                        String id = imageFrame.getId();
                        if (id == null) {
                            id = "";
                        }
                        // Skip frames whose id repeats the previous frame's id
                        if ((i == 0) || (!prevId.equals(id)))
                        {
                            frames.add(imageFrame);
                            i++;
                        }
                        // prevId is updated for skipped frames too, and other element types do not
                        // reset it: ids A, A, B, A give A, B, A, and A, a text frame, A give a
                        // single A.
                        prevId = id;
                    }
                }
            }
            return frames;
        }
        return findImageFrame(pageTemplate);
    }

    /**
     * Returns the first ImageElement2, in page then draw order, whose type equals imageType
     * case-insensitively. Returns null if no element matches or imageType is null.
     */
    public static ImageElement2 findImageTag(BookData book, String imageType)
    {
        if (imageType == null) {
            return null;
        }
        // book and its page list must be non-null. Only ImageElement2 objects placed directly in a
        // page's draw list are visited; an image held inside an ImageFrame through getImage() is
        // not reached by this loop.
        Iterator<PageTemplate> pageIter = book.getBook().getPageTags().iterator();
        while (pageIter.hasNext())
        {
            PageTemplate pageTemplate = pageIter.next();
            ArrayList<DrawElement> drawTags = pageTemplate.getDrawTags();
            if (drawTags == null) {
                continue;
            }
            Iterator<DrawElement> drawIter = drawTags.iterator();
            while (drawIter.hasNext())
            {
                DrawElement drawElement = drawIter.next();
                if (!(drawElement instanceof ImageElement2)) {
                    continue;
                }
                ImageElement2 imageElement = (ImageElement2)drawElement;
                if (imageElement == null) {
                    continue;
                }
                String elementType = imageElement.getType();
                if ((elementType == null) || (!elementType.equalsIgnoreCase(imageType))) {
                    continue;
                }
                return imageElement;
            }
        }
        return null;
    }

    /**
     * Searches every skinset in two passes: first a case-insensitive exact match on the trimmed
     * full skinXml, then a suffix match on the file name.
     */
    public static Skin findSkinTagObj(SkinInfo skinInfo, String skinXml)
    {
        Skin skin = null;
        ArrayList<PageTemplate2> skinsets = skinInfo.getSkinset();
        // getSkinset() must be non-null; an empty list returns null at once.
        if (skinsets.size() < 1) {
            return null;
        }
        skin = matchSkinByXml(skinsets, skinXml, 0);
        if (skin != null) {
            return skin;
        }
        // This runs only when the exact pass found nothing; a null from UrlUtils.getFileName
        // leaves the result null.
        String fileName = UrlUtils.getFileName(skinXml);
        if (fileName != null) {
            skin = matchSkinByXml(skinsets, fileName, 1);
        }
        return skin;
    }

    /**
     * skinsetType selects the skin-set type and must be one of cover, prolog, epilog or page. Any
     * other value leaves the candidate list empty, and the method returns null.
     */
    public static PageTemplate2 findSkinsetTagObj(SkinInfo skinInfo, String skinXml, String skinsetType)
    {
        ArrayList<PageTemplate2> candidates = new ArrayList<>();
        ArrayList<PageTemplate2> skinsets = skinInfo.getSkinset();
        PageTemplate2 skinset = null;
        if (skinsetType == null) {
            return null;
        }
        Iterator<PageTemplate2> iter;
        // Only skinsets whose own type equals skinsetType, ignoring case, become candidates; the
        // type of each skinset must be non-null here.
        if (skinsetType.equalsIgnoreCase("cover")) {
            iter = skinsets.iterator();
            while (iter.hasNext())
            {
                skinset = iter.next();
                if (skinset.getType().equalsIgnoreCase("cover"))
                {
                    candidates.add(skinset);
                }
            }
        } else if (skinsetType.equalsIgnoreCase("prolog")) {
            iter = skinsets.iterator();
            while (iter.hasNext())
            {
                skinset = iter.next();
                if (skinset.getType().equalsIgnoreCase("prolog"))
                {
                    candidates.add(skinset);
                }
            }
        } else if (skinsetType.equalsIgnoreCase("epilog")) {
            iter = skinsets.iterator();
            while (iter.hasNext())
            {
                skinset = iter.next();
                if (skinset.getType().equalsIgnoreCase("epilog"))
                {
                    candidates.add(skinset);
                }
            }
        } else if (skinsetType.equalsIgnoreCase("page")) {
            iter = skinsets.iterator();
            while (iter.hasNext())
            {
                skinset = iter.next();
                if (skinset.getType().equalsIgnoreCase("page"))
                {
                    candidates.add(skinset);
                }
            }
        }
        // skinset holds whatever the type loop saw last; it is discarded here and recomputed
        // by the match below.
        if (candidates.size() < 1) {
            return null;
        }
        // Uses the same two passes as findSkinTagObj but only over the candidates, and returns the
        // skinset rather than the skin; two page skinsets that both hold a.xml yield the later
        // one.
        skinset = matchSkinsetByXml(candidates, skinXml, 0);
        if (skinset != null) {
            return skinset;
        }
        // The suffix pass runs only when no candidate held an exact match.
        String fileName = UrlUtils.getFileName(skinXml);
        if (fileName != null) {
            skinset = matchSkinsetByXml(candidates, fileName, 1);
        }
        return skinset;
    }

    public static String getAuthor(BookData book)
    {
        String retAuthor = null;
        int stop = 0;
        Iterator<PageTemplate> pageIter = book.getBook().getPageTags().iterator();
        while (pageIter.hasNext()) { // circuit 1
            // stop is set once a value is read, so the page loop ends after the inner break;
            // without it a later @author frame would overwrite retAuthor.
            if (stop == 1) {
                break;
            }
            PageTemplate pageTemplate = pageIter.next();
            ArrayList<DrawElement> drawTags = pageTemplate.getDrawTags();
            if (drawTags == null) {
                continue;
            }
            Iterator<DrawElement> drawIter = drawTags.iterator();
            while (true) {   // circuit 2
                if (!drawIter.hasNext()) {
                    break; // go to circuit 1
                }
                DrawElement drawElement = drawIter.next();
                if (!(drawElement instanceof TextFrame)) {
                    continue;
                }
                TextFrame textFrame = (TextFrame)drawElement;
                String macro = textFrame.getMacro();
                if ((macro == null) || (!macro.equalsIgnoreCase("@author"))) {
                    continue;
                }
                TextTag textTag = textFrame.getText();
                if (textTag == null) {
                    continue;
                }
                retAuthor = textTag.getValue();
                stop = 1;
                break;
            }
        }
        return retAuthor;
    }

    /**
     * Looks only at the first page of each book and counts draw elements whose tag name matches
     * tagName case-insensitively. A null tagName yields 0.
     */
    public static int getDrawTagCount(ArrayList<BookData> books, String tagName)
    {
        int intRet = 0;
        // books must be non-null; an empty list returns 0.
        if (books.size() > 0)
        {
            Iterator<BookData> bookIter = books.iterator();
            BookData bookdata;
            while(bookIter.hasNext())
            {
                bookdata = bookIter.next();
                try {
                    if (bookdata != null)
                    {
                        // A book with no pages makes get(0) throw IndexOutOfBoundsException, which
                        // this catch does not handle. A NullPointerException loses only the rest
                        // of that book, and what it already counted is kept; first pages with 2
                        // and 3 matching elements give 5.
                        PageTemplate firstPage = bookdata.getBook().getPageTags().get(0);
                        ArrayList<DrawElement> drawTags = firstPage.getDrawTags();
                        Iterator<DrawElement> drawIter = drawTags.iterator();
                        while(drawIter.hasNext())
                        {
                            DrawElement drawElement = drawIter.next();
                            if ((tagName != null) && (drawElement.getTagName().equalsIgnoreCase(tagName)))
                                intRet += 1;
                        }
                    }
                }
                catch(NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return intRet;

    }

    /**
     * Counts ImageFrames on every page of one book. A null book, null page list or null page adds
     * nothing, and a null draw list throws a NullPointerException that ends the count and returns
     * the total so far.
     */
    public static int getImageFrameCount(BookData book)
    {
        int retI = 0;
        try {
            if (book != null) {
                ArrayList<PageTemplate> arrayList = book.getBook().getPageTags();
                if (arrayList != null) {
                    Iterator<PageTemplate> iter = arrayList.iterator();
                    while (iter.hasNext()) {  // circuit 1
                        PageTemplate pageTemplate = iter.next();
                        if (pageTemplate != null) {
                            Iterator<DrawElement> drawIter = pageTemplate.getDrawTags().iterator();
                            while (drawIter.hasNext()) {
                                Object drawElement = drawIter.next();
                                if ((drawElement instanceof ImageFrame)) {
                                    retI += 1;
                                }
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return retI;
    }

    public static int getImageFrameCount(ArrayList<BookData> books)
    {
        int retI = 0;
        if (books.size() > 0)
        {
            Iterator<BookData> iter = books.iterator();
            while(iter.hasNext())
            {
                BookData book = iter.next();
                if (book != null) {
                    // The try sits inside the book loop, so a failure in one book loses only that
                    // book's remaining frames while the other books still add theirs; books with 3
                    // and 2 frames give 5.
                    try {
                        ArrayList<PageTemplate> pageTags = book.getBook().getPageTags();
                        if (pageTags != null) {
                            Iterator<PageTemplate> pageIter  = pageTags.iterator();
                            while (pageIter.hasNext()) { // circuit 2
                                PageTemplate pageTemplate = pageIter.next();
                                if (pageTemplate != null) {
                                    Iterator<DrawElement> drawIter = pageTemplate.getDrawTags().iterator();
                                    while (drawIter.hasNext()) {
                                        DrawElement drawElement = drawIter.next();
                                        if ((drawElement instanceof ImageFrame)) {
                                            retI += 1;
                                        }
                                    }

                                }
                            }
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return retI;

    }

    /**
     * Groups every ImageFrame in the book by id, with null ids under the empty key. Each list
     * keeps page then draw order, while the order of the map's keys is unspecified. For example,
     * ids A, null, A give A mapped to the first and third frames and the empty key mapped to the
     * second.
     */
    public static HashMap<String, ArrayList<ImageFrame>> getImageFrameGroup(BookData book)
    {
        HashMap<String, ArrayList<ImageFrame>> retHash = new HashMap<String, ArrayList<ImageFrame>>();
        // A null link down to the page list, or an empty list, returns an empty map; the pages
        // themselves must be non-null.
        if ((book != null) && (book.getBook() != null) && (book.getBook().getPageTags() != null)
                && (book.getBook().getPageTags().size() > 0))
        {
            Iterator<PageTemplate> iter = book.getBook().getPageTags().iterator();
            while(iter.hasNext()) // circuit 1
            {
                PageTemplate pageTemplate = iter.next();
                if ((pageTemplate.getDrawTags() != null) && (pageTemplate.getDrawTags().size() > 0))
                {
                    Iterator<DrawElement> drawIter = pageTemplate.getDrawTags().iterator();
                    while(drawIter.hasNext()) // circuit 2
                    {
                        DrawElement drawElement = drawIter.next();
                        if ((drawElement != null) && ((drawElement instanceof ImageFrame)))
                        {
                            ImageFrame imageFrame = (ImageFrame)drawElement;
                            String ifId = imageFrame.getId();

                            if (ifId == null) ifId = "";

                            ArrayList<ImageFrame> group = null;
                            // Only lists created here are stored, so group is null only for an id
                            // not seen yet, and a new list is registered before the frame is
                            // added.
                            if (retHash.containsKey(ifId))
                            {
                                group = retHash.get(ifId);
                            }


                            if (group == null)
                            {
                                group = new ArrayList<ImageFrame>();
                                retHash.put(ifId, group);
                            }

                            group.add(imageFrame);
                        }
                    }
                }
            }
        }

        return retHash;
    }

    /**
     * Number of distinct ids, with all id-less frames counted as one group; ids A, null, A give 2.
     */
    public static int getImageFrameGroupCnt(BookData book)
    {
        return getImageFrameGroup(book).size();
    }

    /**
     * Returns the page at index in the book of the edit structure, or null when index is past the
     * end or any link up to the page list is null; a negative index throws
     * IndexOutOfBoundsException, which is not caught.
     */
    public static PageTemplate getPageTag(int index, PageData pageData)
    {
        PageTemplate retPT = null;
        try {
            ArrayList<PageTemplate> arrayList = pageData.getEditStructure().getBook().getPageTags();
            if (arrayList.size() > index) {
                retPT = arrayList.get(index);
            } else {
                retPT = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return retPT;
    }

    public static int getPrintCount(PageData pageData) {
        BookData book;
        if (pageData == null) {
            return 0;
        }
        book = pageData.getEditStructure();
        int count = 0;
        if (book != null) {
            try {
                // Reads the count from the first page through getImpo_j().getImpo_j_obj(); a null
                // anywhere in that chain is caught and leaves 0, but a book with no pages throws
                // IndexOutOfBoundsException from get(0).
                count = book.getBook().getPageTags().get(0).getImpo_j().getImpo_j_obj().getCount();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public static String getSeneka(BookData book) {
        String retString = null;
        int stop = 0;
        Iterator<PageTemplate> pageIter = book.getBook().getPageTags().iterator();
        PageTemplate pageTemplate;
        while (pageIter.hasNext()) {
            if (stop == 1) {
                break;
            }
            pageTemplate = pageIter.next();
            ArrayList<DrawElement> drawTags = pageTemplate.getDrawTags();
            if (drawTags == null) {
                continue;
            }
            Iterator<DrawElement> iter = drawTags.iterator();
            while (true) {
                if (!iter.hasNext()) {
                    break;
                }
                DrawElement drawEle = iter.next();
                if (!(drawEle instanceof TextFrame)) {
                    continue;
                }
                TextFrame textFrame = (TextFrame)drawEle;
                String macro = textFrame.getMacro();
                if ((macro == null) || (!macro.equalsIgnoreCase("@seneka"))) {
                    continue;
                }
                TextTag textTag = textFrame.getText();
                if (textTag == null) {
                    continue;
                }
                retString = textTag.getValue();
                stop = 1;
                break;
            }
        }
        return retString;
    }

    /**
     * Looks only at the first page and returns the file name of the last ImageElement2 whose src
     * is res:skin or res:background, since later matches overwrite earlier ones. The book needs at
     * least one page, and every ImageElement2 on that page must have a non-null src.
     */
    public static String getSkinName(BookData book)
    {
        String skinName = null;
        if (book == null) {
            return null;
        }
        PageTemplate pageTemplate = book.getBook().getPageTags().get(0);
        ArrayList<DrawElement> arr = pageTemplate.getDrawTags();
        Iterator<DrawElement> iter = arr.iterator();
        while (iter.hasNext()) {
            DrawElement drawEle = iter.next();
            if (!(drawEle instanceof ImageElement2)) {
                continue;
            }
            ImageElement2 imageEle = (ImageElement2)drawEle;
            if ((imageEle.getSrc().equalsIgnoreCase("res:skin")) ||
                    (imageEle.getSrc().equalsIgnoreCase("res:background"))) {
                skinName = imageEle.getFileName();
            }
        }
        return skinName;
    }

    // Only the first skinset is checked against the requested type
    public static Skin getSkinTagObj(SkinInfo skinInfo, String skinName,String skinsetType)
    {
        PageTemplate2 pageTemplate2 = null;

        Iterator<PageTemplate2> iter;
        ArrayList<PageTemplate2> skinset = skinInfo.getSkinset();

            if (skinsetType == null) {
                return null;
            }
            // The four branches differ only in the type string. A cover request against a list
            // that starts with a page skinset returns null even if a cover skinset follows. A null
            // type on the first skinset compares false rather than throwing.
            if (skinsetType.equalsIgnoreCase("cover")) {
                iter = skinset.iterator();
                if (iter.hasNext()) {
                    pageTemplate2 = iter.next();
                    if (!"cover".equalsIgnoreCase(pageTemplate2.getType())) {
                        pageTemplate2 = null;
                    }
                }
            } else if (skinsetType.equalsIgnoreCase("prolog")) {
                iter = skinset.iterator();
                if (iter.hasNext()) {
                    pageTemplate2 = iter.next();
                    if (!"prolog".equalsIgnoreCase(pageTemplate2.getType())) {
                        pageTemplate2 = null;
                    }
                }
            } else if (skinsetType.equalsIgnoreCase("epilog")) {
                iter = skinset.iterator();
                if (iter.hasNext()) {
                    pageTemplate2 = iter.next();
                    if (!"epilog".equalsIgnoreCase(pageTemplate2.getType())) {
                        pageTemplate2 = null;
                    }
                }
            } else if (skinsetType.equalsIgnoreCase("page")) {
                iter = skinset.iterator();
                if (iter.hasNext()) {
                    pageTemplate2 = iter.next();
                    if (!"page".equalsIgnoreCase(pageTemplate2.getType())) {
                        pageTemplate2 = null;
                    }
                }
            }
            // An unrecognised skinsetType or an empty skinset list also leaves pageTemplate2 null.
            if (pageTemplate2 == null) {
                return null;
            }

            Iterator<Skin> skinIter = pageTemplate2.getSkins().iterator();
            Skin skinret = null;
            // Keeps the last skin whose trimmed name equals skinName ignoring case, so a null
            // skinName matches nothing; every skin in the list must be non-null.
            while (skinIter.hasNext()) {
                Skin skin = skinIter.next();
                String skinStr = skin.getSkinName();
                if (skinStr == null) continue;
                if (skinStr.trim().equalsIgnoreCase(skinName)) {
                    skinret = skin;
                }
            }

        return skinret;
    }

    public static String getTitle(BookData book) {
        String title = null;
        int stop = 0;
        Iterator<PageTemplate> pageIter = book.getBook().getPageTags().iterator();
        PageTemplate pageTemplate;
        while (pageIter.hasNext()) {
            if (stop == 1) {
                break;
            }
            pageTemplate = pageIter.next();
            ArrayList<DrawElement> drawElements = pageTemplate.getDrawTags();
            if (drawElements == null) {
                continue;
            }
            Iterator<DrawElement> iter = drawElements.iterator();
            while (iter.hasNext()) {
                DrawElement drawEle  = iter.next();
                if (!(drawEle instanceof TextFrame)) {
                    continue;
                }

                TextFrame textFrame = (TextFrame) drawEle;
                String tagName = textFrame.getMacro();
                if (tagName == null
                        || !tagName.equalsIgnoreCase("@title")) {
                    continue;
                }

                TextTag textTag = textFrame.getText();
                if (textTag == null) {
                    continue;
                }

                title = textTag.getValue();
                stop = 1;
                break;
            }
        }
        return title;
    }

    /**
     * Counts ImageFrames in all books whose image has a non-empty file name and a type of user or
     * picture, ignoring case. Frames with other types or no image add nothing. Each book has its
     * own try, so a NullPointerException loses only that book's remaining frames.
     */
    public static int getUserImageCount(ArrayList<BookData> bookData)
    {
        int n = 0;
        int bookDataNum = bookData.size();
        if (bookDataNum > 0)
        {
            Iterator<BookData> iter = bookData.iterator();
            while(iter.hasNext())
            {
                BookData book = iter.next();
                if (book != null)
                {
                    try {
                        ArrayList<PageTemplate> drawList = book.getBook().getPageTags();
                        if (drawList != null) {
                            Iterator<PageTemplate> pageIter = drawList.iterator();
                            while(pageIter.hasNext())
                            {
                                PageTemplate pageTag = pageIter.next();
                                if (pageTag != null) {
                                    ArrayList<DrawElement> drawTagArr = pageTag.getDrawTags();
                                    Iterator<DrawElement> drawIter = drawTagArr.iterator();
                                    while(drawIter.hasNext())
                                    {
                                        DrawElement drawTag = drawIter.next();
                                        if (!(drawTag instanceof ImageFrame)) continue;
                                        ImageFrame imageFrame = (ImageFrame)drawTag;
                                        ImageElement2 imageElement = imageFrame.getImage();
                                        if ((imageElement != null) && (imageElement.getFileName() != null) &&
                                                (imageElement.getType() != null) &&
                                                (imageElement.getFileName().length() > 0))
                                        {
                                            // The two type tests exclude each other, so each frame
                                            // adds at most 1.
                                            if (imageElement.getType().equalsIgnoreCase("user")) {
                                                n++;
                                            }

                                            if (imageElement.getType().equalsIgnoreCase("picture")) {
                                                n++;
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

            }

        }

        return n;
    }

    /**
     * Fits the image into the frame by cover scaling and centering, then grows the result by twice
     * margin through RectUtils.inflateRect. Any size or position that is missing or unparsable
     * stays 0.
     */
    public static void imageTagInImageFrame(ImageElement2 imageElement, ImageFrame imageFrame, float margin) {
        float srcWidth = 0.0F;
        float frameWidth = 0.0F;
        float frameHeight = 0.0F;
        float srcHeight = 0.0F;
        float frameX = 0.0F;
        float frameY = 0.0F;
        if ((imageElement == null) || (imageFrame == null)) {
            return;
        }
        String srcWidthText = imageElement.getSrc_width();
        String srcHeightText = imageElement.getSrc_height();
        String frameWidthText = imageFrame.getWidth();
        String frameHeightText = imageFrame.getHeight();
        String frameXText = imageFrame.getX();
        String frameYText = imageFrame.getY();


        if (frameWidthText != null) {
            try {
                frameWidth = Float.parseFloat(frameWidthText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (frameHeightText != null) {
            try {
                frameHeight = Float.parseFloat(frameHeightText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (frameXText != null) {
            try {
                frameX = Float.parseFloat(frameXText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (frameYText != null) {
            try {
                frameY = Float.parseFloat(frameYText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (srcWidthText != null) {
            try {
                srcWidth = Float.parseFloat(srcWidthText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (srcHeightText != null) {
            try {
                srcHeight = Float.parseFloat(srcHeightText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Without a source size the element keeps its own position and size
        if ((srcWidth == 0.0F) || (srcHeight == 0.0F)) {
            // Returning here also avoids dividing by a zero source size below, which would give an
            // infinite or NaN scale.
            imageFrame.setImage(imageElement);
            return;
        }
        // Scale the image to cover the frame and center it
        float scaleX = frameWidth / srcWidth;
        float scaleY = frameHeight / srcHeight;
        float scale;
        // Taking the larger ratio makes the scaled image cover a frame of positive size in both
        // directions and overflow it in one. Frame 100x50 at (10,20) and source 200x200 give
        // scaleX 0.5, scaleY 0.25, scale 0.5, so the image is 100x100.
        if (scaleX > scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }
        float scaledWidth = scale * srcWidth;
        float scaledHeight = scale * srcHeight;


        // Subtracting half the scaled size from the frame's centre splits the overflow evenly, so
        // the example gives left 10 and top -5. A frame with no parsed size gives scale 0 and an
        // empty rect at the frame's own x and y.
        float left = frameX + (frameWidth / 2.0F - scaledWidth / 2.0F);
        float top = frameY + (frameHeight / 2.0F - scaledHeight / 2.0F);


        float unit = 2.0F * margin;
        RectF rect = new RectF();
        rect.left = left;
        rect.top = top;
        rect.right = (left + scaledWidth);
        rect.bottom = (scaledHeight + top);
        RectF inflated = RectUtils.inflateRect(rect, unit);
        // Geometry is written back as float strings such as -5.0, the same string form read from
        // the fields above.
        imageElement.setX(String.valueOf(inflated.left));
        imageElement.setY(String.valueOf(inflated.top));
        imageElement.setWidth(String.valueOf(inflated.width()));
        imageElement.setHeight(String.valueOf(inflated.height()));

        imageFrame.setImage(imageElement);
    }

    /**
     * Anything other than cover, prolog or epilog counts as a page, including unknown strings.
     * type must not be null.
     */
    public static boolean isPage(String type)
    {
        if ((!type.equalsIgnoreCase("cover")) && (!type.equalsIgnoreCase("prolog")) && (!type.equalsIgnoreCase("epilog")))
        {
            return true;
        }
        return false;
    }

    /**
     * Always returns four floats, in the order given; null or unparsable entries stay 0, so
     * {"1.5", "x", null} gives [1.5, 0, 0, 0]. A null array gives all zeros, and more than four
     * entries throw ArrayIndexOutOfBoundsException at the fifth.
     */
    public static float[] parseMargin(String[] margins)
    {
        float[] arr = new float[4];
        if (margins != null) {
            for (int i = 0; i < margins.length ; i++) {
                if (margins[i] != null) {
                    try {
                        arr[i] = Float.parseFloat(margins[i]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return arr;
    }

    public static boolean setAuthor(String author, BookData book)
    {
        return setMacroValue(book, "@author", author);
    }

    public static boolean setTitle(String title, BookData book)
    {
        return setMacroValue(book, "@title", title);
    }
}
