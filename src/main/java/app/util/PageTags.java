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

/**
 * Static lookups over a book's page tags and skin sets. Macro and type names are compared
 * case-insensitively throughout.
 */
public class PageTags
{
    // Returns the first matching skin of the last skinset that has a match
    private static Skin matchSkinByXml(ArrayList<PageTemplate2> paramArrayList, String paramString, int paramInt)
    {
        // paramInt 0 means a case-insensitive exact match. Any other value means a case-sensitive
        // suffix match, which callers use with a bare file name.
        Skin retSkin = null;
        if (paramString == null)
        {
            retSkin = null;
            return retSkin;
        }
        // Both the query and each skin's xml are trimmed before comparing, so surrounding spaces
        // never prevent a match.
        paramString = paramString.trim();
        Iterator<PageTemplate2> iter1 = paramArrayList.iterator();

        boolean stop = false;
        while (iter1.hasNext())
        {
            PageTemplate2 sset = (PageTemplate2)iter1.next();
            Iterator<Skin> iter2 = sset.getSkins().iterator();
            stop = false;
            // The stop flag ends only the inner loop. Later skin sets are still scanned, and a
            // match there replaces retSkin.
            while (iter2.hasNext() && !stop)
            {
                Skin skin = iter2.next();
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
                if (paramInt == 0) {
                    stop = xml.equalsIgnoreCase(paramString);
                } else {
                    stop = xml.endsWith(paramString);
                }
                if (stop) {
                    retSkin = skin;
                }
            }
        }
        return retSkin;
    }

    /**
     * Every TextFrame whose macro equals paramString1 gets the value, across all pages, not only
     * the first. Returns true if at least one frame was set. Frames without a TextTag are skipped
     * and do not count.
     */
    private static boolean setMacroValue(BookData paramBookData, String paramString1, String paramString2)
    {
        Iterator<PageTemplate> iter0 = paramBookData.getBook().getPageTags().iterator();
        boolean bool = false;
        while (iter0.hasNext()) // circuit 1
        {
            PageTemplate pageTemplate = (PageTemplate)iter0.next();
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
                if ((macro == null) || (!paramString1.equalsIgnoreCase(macro))) {
                    continue;
                }
                TextTag textTag = textFrame.getText();
                if (textTag == null) {
                    continue;
                }
                textTag.setValue(paramString2);
                bool = true;
            }
        }
        return bool;
    }

    // Returns the last skinset that contains a matching skin
    private static PageTemplate2 matchSkinsetByXml(ArrayList<PageTemplate2> paramArrayList, String paramString, int paramInt)
    {
        // Same matching rules as matchSkinByXml, but the query is not trimmed here; only each
        // skin's xml is.
        PageTemplate2 retPageTemplate2 = null;
        if (paramString == null)
        {
            retPageTemplate2 = null;
            return retPageTemplate2;
        }
        Iterator<PageTemplate2> iter1 = paramArrayList.iterator();
        boolean stop;
        while (iter1.hasNext())
        {
            PageTemplate2 sset = iter1.next();
            Iterator<Skin> iter2 = sset.getSkins().iterator();
            stop = false;
            while (iter2.hasNext() && !stop)
            {
                Skin localSkin = iter2.next();
                if (localSkin == null)
                {
                    continue;
                }
                String xml = localSkin.getXml();
                if (xml == null)
                {
                    continue;
                }
                xml = xml.trim();
                if (paramInt == 0) {
                    stop = xml.equalsIgnoreCase(paramString);
                } else {
                    stop = xml.endsWith(paramString);
                }
                if (stop) {
                    retPageTemplate2 = sset;
                }
            }
        }
        return retPageTemplate2;
    }

    /**
     * A frame counts as soon as its macro matches, even when it has no TextTag. setMacroValue
     * would skip such a frame, so this can return true while setMacroValue returns false.
     */
    public static boolean existMacro(BookData paramBookData, String paramString)
    {
        Iterator<PageTemplate> iter1 = paramBookData.getBook().getPageTags().iterator();
        while (iter1.hasNext())
        {
            PageTemplate localPageTemplate = iter1.next();
            ArrayList<DrawElement> localArrayList = localPageTemplate.getDrawTags();
            if (localArrayList == null) {
                continue;
            }
            Iterator<DrawElement> iter2 = localArrayList.iterator();
            while (iter2.hasNext())
            {
                DrawElement localDrawElement = iter2.next();
                if (!(localDrawElement instanceof TextFrame)) {
                    continue;
                }
                String str = ((TextFrame)localDrawElement).getMacro();
                if ((str == null) || (!paramString.equalsIgnoreCase(str))) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * getImageFrameGroup files frames with a null id under the empty key. This reports whether any
     * such frame exists.
     */
    public static boolean existNotDefineGroupName(BookData book)
    {
        HashMap<String, ArrayList<ImageFrame>> localHashMap = getImageFrameGroup(book);
        if (localHashMap.containsKey("")) {
            return true;
        }
        return false;
    }

    /**
     * Keeps draw order and ignores all non-frame elements. A null template gives an empty list,
     * never null.
     */
    public static ArrayList<ImageFrame> findImageFrame(PageTemplate paramPageTemplate)
    {
        ArrayList<ImageFrame> localArrayList1 = new ArrayList<>();
        if (paramPageTemplate == null) {
            return localArrayList1;
        }
        if (paramPageTemplate != null)
        {
            ArrayList<DrawElement> localArrayList2 = paramPageTemplate.getDrawTags();
            Iterator<DrawElement> iter = localArrayList2.iterator();
            while (iter.hasNext())
            {
                DrawElement drawElement = iter.next();
                if ((drawElement instanceof ImageFrame)) {
                    localArrayList1.add((ImageFrame)drawElement);
                }
            }
        }
        return localArrayList1;
    }

    /**
     * When paramBoolean is false, this is identical to the one-argument overload.
     */
    public static ArrayList<ImageFrame> findImageFrame(PageTemplate paramPageTemplate, boolean paramBoolean)
    {
        ArrayList<ImageFrame> localArrayList1 = new ArrayList<>();
        if (paramBoolean == true) {
            if (paramPageTemplate == null) {
                return localArrayList1;
            }
            if (paramPageTemplate != null)
            {
                ArrayList<DrawElement> localArrayList2 = paramPageTemplate.getDrawTags();
                Iterator<DrawElement> iter = localArrayList2.iterator();
                int i = 0;
                String str1 = "";
                while (iter.hasNext())
                {
                    DrawElement localDrawElement = iter.next();
                    if ((localDrawElement instanceof ImageFrame))
                    {
                        ImageFrame localImageFrame = (ImageFrame)localDrawElement;
                        String str2 = localImageFrame.getId();
                        if (str2 == null) {
                            str2 = "";
                        }
                        // Skip frames whose id repeats the previous frame's id
                        if ((i == 0) || (!str1.equals(str2)))
                        {
                            localArrayList1.add(localImageFrame);
                            i++;
                        }
                        str1 = str2;
                    }
                }
            }
            return localArrayList1;
        }
        return findImageFrame(paramPageTemplate);
    }

    /**
     * Returns the first ImageElement2, in page then draw order, whose type equals paramString
     * case-insensitively. Returns null if no element matches or paramString is null.
     */
    public static ImageElement2 findImageTag(BookData book, String paramString)
    {
        if (paramString == null) {
            return null;
        }
        Iterator<PageTemplate> iter1 = book.getBook().getPageTags().iterator();
        while (iter1.hasNext())
        {
            PageTemplate localPageTemplate = iter1.next();
            ArrayList<DrawElement> localArrayList = localPageTemplate.getDrawTags();
            if (localArrayList == null) {
                continue;
            }
            Iterator<DrawElement> iter2 = localArrayList.iterator();
            while (iter2.hasNext())
            {
                DrawElement localDrawElement = iter2.next();
                if (!(localDrawElement instanceof ImageElement2)) {
                    continue;
                }
                ImageElement2 localObject = (ImageElement2)localDrawElement;
                if (localObject == null) {
                    continue;
                }
                String localString = localObject.getType();
                if ((localString == null) || (!localString.equalsIgnoreCase(paramString))) {
                    continue;
                }
                return localObject;
            }
        }
        return null;
    }

    /**
     * Tries a case-insensitive exact match on the whole string first. Only if that fails does it
     * retry with the file-name part as a suffix match, so an exact hit always wins.
     */
    public static Skin findSkinTagObj(SkinInfo paramSkinInfo, String paramString)
    {
        Skin localSkin = null;
        ArrayList<PageTemplate2> localArrayList = paramSkinInfo.getSkinset();
        if (localArrayList.size() < 1) {
            return localSkin;
        }
        localSkin = matchSkinByXml(localArrayList, paramString, 0);
        if (localSkin != null) {
            return localSkin;
        }
        String str = UrlUtils.getFileName(paramString);
        if (str != null) {
            localSkin = matchSkinByXml(localArrayList, str, 1);
        }
        return localSkin;
    }

    /**
     * paramString2 selects the skin-set type and must be one of cover, prolog, epilog or page. Any
     * other value leaves the candidate list empty, and the method returns null.
     */
    public static PageTemplate2 findSkinsetTagObj(SkinInfo paramSkinInfo, String paramString1, String paramString2)
    {
        ArrayList<PageTemplate2> localPageTemplate2 = new ArrayList<>();
        ArrayList<PageTemplate2> localArrayList2 = paramSkinInfo.getSkinset();
        PageTemplate2 localObject = null;
        if (paramString2 == null) {
            return localObject;
        }
        Iterator<PageTemplate2> iter;
        if (paramString2.equalsIgnoreCase("cover")) {
            iter = localArrayList2.iterator();
            while (iter.hasNext())
            {
                localObject = iter.next();
                if (localObject.getType().equalsIgnoreCase("cover"))
                {
                    localPageTemplate2.add(localObject);
                }
            }
        } else if (paramString2.equalsIgnoreCase("prolog")) {
            iter = localArrayList2.iterator();
            while (iter.hasNext())
            {
                localObject = iter.next();
                if (localObject.getType().equalsIgnoreCase("prolog"))
                {
                    localPageTemplate2.add(localObject);
                }
            }
        } else if (paramString2.equalsIgnoreCase("epilog")) {
            iter = localArrayList2.iterator();
            while (iter.hasNext())
            {
                localObject = iter.next();
                if (localObject.getType().equalsIgnoreCase("epilog"))
                {
                    localPageTemplate2.add(localObject);
                }
            }
        } else if (paramString2.equalsIgnoreCase("page")) {
            iter = localArrayList2.iterator();
            while (iter.hasNext())
            {
                localObject = iter.next();
                if (localObject.getType().equalsIgnoreCase("page"))
                {
                    localPageTemplate2.add(localObject);
                }
            }
        }
        // localObject holds whatever the type loop saw last; it is discarded here and recomputed
        // by the match below.
        if (localPageTemplate2.size() < 1) {
            return null;
        }
        // Same two-step lookup as findSkinTagObj, but it returns the skin set rather than the
        // skin.
        localObject = matchSkinsetByXml(localPageTemplate2, paramString1, 0);
        if (localObject != null) {
            return localObject;
        }
        String str = UrlUtils.getFileName(paramString1);
        if (str != null) {
            localObject = matchSkinsetByXml(localPageTemplate2, str, 1);
        }
        return localObject;
    }

    public static String getAuthor(BookData book)
    {
        String retAuthor = null;
        int stop = 0;
        Iterator<PageTemplate> iter0 = book.getBook().getPageTags().iterator();
        while (iter0.hasNext()) { // circuit 1
            // Set only after a value is found, so the outer loop stops at the page holding the
            // first match.
            if (stop == 1) {
                break;
            }
            PageTemplate localPageTemplate = iter0.next();
            ArrayList<DrawElement> localArrayList = localPageTemplate.getDrawTags();
            if (localArrayList == null) {
                continue;
            }
            Iterator<DrawElement> iter2 = localArrayList.iterator();
            while (true) {   // circuit 2
                if (!iter2.hasNext()) {
                    break; // go to circuit 1
                }
                DrawElement localDrawElement = iter2.next();
                if (!(localDrawElement instanceof TextFrame)) {
                    continue;
                }
                TextFrame textFrame = (TextFrame)localDrawElement;
                String str = textFrame.getMacro();
                if ((str == null) || (!str.equalsIgnoreCase("@author"))) {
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
     * str2 case-insensitively. A null str2 yields 0.
     */
    public static int getDrawTagCount(ArrayList<BookData> papa_arr, String str2)
    {
        int intRet = 0;
        if (papa_arr.size() > 0)
        {
            Iterator<BookData> iter0 = papa_arr.iterator();
            BookData bookdata;
            while(iter0.hasNext())
            {
                bookdata = iter0.next();
                try {
                    if (bookdata != null)
                    {
                        PageTemplate ppageTemplate = (PageTemplate)bookdata.getBook().getPageTags().get(0);
                        ArrayList<DrawElement> new_padwings_arr = ppageTemplate.getDrawTags();
                        Iterator<DrawElement> it2 = new_padwings_arr.iterator();
                        while(it2.hasNext())
                        {
                            DrawElement paramDrawElement = it2.next();
                            if ((str2 != null) && (paramDrawElement.getTagName().equalsIgnoreCase(str2)))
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
     * Counts image frames on every page of one book. A null reached mid-scan ends the whole count,
     * and the frames counted so far are returned.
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
                        PageTemplate localPageTemplate = iter.next();
                        if (localPageTemplate != null) {
                            Iterator<DrawElement> iter2 = ((PageTemplate) localPageTemplate).getDrawTags().iterator();
                            while (iter2.hasNext()) {
                                Object localObject2 = iter2.next();
                                if ((localObject2 instanceof ImageFrame)) {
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

    /**
     * Like the single-book overload, except the exception is caught per book. A failing book keeps
     * what it had counted, and the other books are still counted.
     */
    public static int getImageFrameCount(ArrayList<BookData> papa_arr)
    {
        int retI = 0;
        if (papa_arr.size() > 0)
        {
            Iterator<BookData> iter = papa_arr.iterator();
            while(iter.hasNext())
            {
                BookData paramBookData = iter.next();
                if (paramBookData != null) {
                    try {
                        ArrayList<PageTemplate> pageTags = paramBookData.getBook().getPageTags();
                        if (pageTags != null) {
                            Iterator<PageTemplate> iter2  = pageTags.iterator();
                            while (iter2.hasNext()) { // circuit 2
                                PageTemplate localPageTemplate = iter2.next();
                                if (localPageTemplate != null) {
                                    Iterator<DrawElement> iter3 = localPageTemplate.getDrawTags().iterator();
                                    while (iter3.hasNext()) {
                                        DrawElement paramDrawElement = iter3.next();
                                        if ((paramDrawElement instanceof ImageFrame)) {
                                            retI += 1;
                                        }
                                    }

                                }
                            }
                        }

                    } catch (NullPointerException localNullPointerException) {
                        localNullPointerException.printStackTrace();
                    }
                }
            }
        }

        return retI;

    }

    /**
     * Groups the book's image frames by id. Each list keeps page order, then draw order. An empty
     * or null book gives an empty map, never null.
     */
    public static HashMap<String, ArrayList<ImageFrame>> getImageFrameGroup(BookData book)
    {
        HashMap<String, ArrayList<ImageFrame>> retHash = new HashMap<String, ArrayList<ImageFrame>>();
        if ((book != null) && (book.getBook() != null) && (book.getBook().getPageTags() != null)
                && (book.getBook().getPageTags().size() > 0))
        {
            Iterator<PageTemplate> iter = book.getBook().getPageTags().iterator();
            while(iter.hasNext()) // circuit 1
            {
                PageTemplate paramPageTemplate = iter.next();
                if ((paramPageTemplate.getDrawTags() != null) && (paramPageTemplate.getDrawTags().size() > 0))
                {
                    Iterator<DrawElement> iter2 = paramPageTemplate.getDrawTags().iterator();
                    while(iter2.hasNext()) // circuit 2
                    {
                        DrawElement paramDrawElement2 = iter2.next();
                        if ((paramDrawElement2 != null) && ((paramDrawElement2 instanceof ImageFrame)))
                        {
                            ImageFrame localImageFrame = (ImageFrame)paramDrawElement2;
                            String ifId = localImageFrame.getId();

                            // A null id is filed under the empty key, so all frames without an id
                            // share one group.
                            if (ifId == null) ifId = "";

                            ArrayList<ImageFrame> localArrayList = null;
                            if (retHash.containsKey(ifId))
                            {
                                localArrayList = retHash.get(ifId);
                            }


                            if (localArrayList == null)
                            {
                                localArrayList = new ArrayList<ImageFrame>();
                                retHash.put(ifId, localArrayList);
                            }

                            localArrayList.add(localImageFrame);
                        }
                    }
                }
            }
        }

        return retHash;
    }

    /**
     * Counts distinct ids, and the group of id-less frames counts as one of them.
     */
    public static int getImageFrameGroupCnt(BookData book)
    {
        HashMap<String, ArrayList<ImageFrame>> localHashMap = getImageFrameGroup(book);
        return localHashMap.size();
    }

    /**
     * An index past the end yields null. A null anywhere in the path to the page list is caught
     * and also yields null.
     */
    public static PageTemplate getPageTag(int paramInt, PageData paramPageData)
    {
        PageTemplate retPT = null;
        try {
            ArrayList<PageTemplate> arrayList = paramPageData.getEditStructure().getBook().getPageTags();
            if (arrayList.size() > paramInt) {
                retPT = arrayList.get(paramInt);
            } else {
                retPT = null;
            }
        } catch (NullPointerException localNullPointerException) {
            localNullPointerException.printStackTrace();
        }
        return retPT;
    }

    /**
     * Reads the count from the first page's impo_j data. A null anywhere in that chain leaves the
     * result 0.
     */
    public static int getPrintCount(PageData pageData) {
        BookData book;
        if (pageData == null) {
            return 0;
        }
        book = pageData.getEditStructure();
        int count = 0;
        if (book != null) {
            try {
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
        Iterator<PageTemplate> iter0 = book.getBook().getPageTags().iterator();
        PageTemplate localPageTemplate;
        while (iter0.hasNext()) {
            if (stop == 1) {
                break;
            }
            localPageTemplate = iter0.next();
            ArrayList<DrawElement> localArrayList = localPageTemplate.getDrawTags();
            if (localArrayList == null) {
                continue;
            }
            Iterator<DrawElement> iter = localArrayList.iterator();
            while (true) {
                if (!iter.hasNext()) {
                    break;
                }
                DrawElement drawEle = iter.next();
                if (!(drawEle instanceof TextFrame)) {
                    continue;
                }
                TextFrame textFrame = (TextFrame)drawEle;
                String str = textFrame.getMacro();
                if ((str == null) || (!str.equalsIgnoreCase("@seneka"))) {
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
     * Scans only the first page. No break is used, so the last ImageElement2 whose src is res:skin
     * or res:background supplies the name.
     */
    public static String getSkinName(BookData paramBookData)
    {
        String skinName = null;
        if (paramBookData == null) {
            return null;
        }
        PageTemplate pageTemplate = paramBookData.getBook().getPageTags().get(0);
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
    public static Skin getSkinTagObj(SkinInfo paramSkinInfo, String skinName,String errorMsg)
    {
        // errorMsg is used as the skin-set type, not as a message text.
        PageTemplate2 pageTemplate2 = null;

        Iterator<PageTemplate2> iter;
        ArrayList<PageTemplate2> skinset = paramSkinInfo.getSkinset();

            if (errorMsg == null) {
                return null;
            }
            if (errorMsg.equalsIgnoreCase("cover")) {
                iter = skinset.iterator();
                if (iter.hasNext()) {
                    pageTemplate2 = iter.next();
                    if (!"cover".equalsIgnoreCase(pageTemplate2.getType())) {
                        pageTemplate2 = null;
                    }
                }
            } else if (errorMsg.equalsIgnoreCase("prolog")) {
                iter = skinset.iterator();
                if (iter.hasNext()) {
                    pageTemplate2 = iter.next();
                    if (!"prolog".equalsIgnoreCase(pageTemplate2.getType())) {
                        pageTemplate2 = null;
                    }
                }
            } else if (errorMsg.equalsIgnoreCase("epilog")) {
                iter = skinset.iterator();
                if (iter.hasNext()) {
                    pageTemplate2 = (PageTemplate2) iter.next();
                    if (!"epilog".equalsIgnoreCase(pageTemplate2.getType())) {
                        pageTemplate2 = null;
                    }
                }
            } else if (errorMsg.equalsIgnoreCase("page")) {
                iter = skinset.iterator();
                if (iter.hasNext()) {
                    pageTemplate2 = (PageTemplate2) iter.next();
                    if (!"page".equalsIgnoreCase(pageTemplate2.getType())) {
                        pageTemplate2 = null;
                    }
                }
            }
            if (pageTemplate2 == null) {
                return null;
            }

            // The loop does not break, so the last skin whose trimmed name matches wins. skinName
            // itself is not trimmed.
            ArrayList<Skin> skinss = pageTemplate2.getSkins();
            Iterator<Skin> iter1 = skinss.iterator();
            Skin skinret = null;
            while (iter1.hasNext()) {
                Skin skin = iter1.next();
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
        Iterator<PageTemplate> iter0 = book.getBook().getPageTags().iterator();
        PageTemplate localPageTemplate;
        while (iter0.hasNext()) {
            if (stop == 1) {
                break;
            }
            localPageTemplate = (PageTemplate) iter0.next();
            ArrayList<DrawElement> drawElements = localPageTemplate.getDrawTags();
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
     * Counts frames whose image has a non-empty file name and type user or picture. A type cannot
     * equal both, so each frame adds at most one.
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
                            Iterator<PageTemplate> iter2 = drawList.iterator();
                            while(iter2.hasNext())
                            {
                                PageTemplate pageTag = iter2.next();
                                if (pageTag != null) {
                                    ArrayList<DrawElement> drawTagArr = pageTag.getDrawTags();
                                    Iterator<DrawElement> iter3 = drawTagArr.iterator();
                                    while(iter3.hasNext())
                                    {
                                        DrawElement drawTag = iter3.next();
                                        if (!(drawTag instanceof ImageFrame)) continue;
                                        ImageFrame localImageFrame = (ImageFrame)drawTag;
                                        ImageElement2 localImageElement = localImageFrame.getImage();
                                        if ((localImageElement != null) && (localImageElement.getFileName() != null) &&
                                                (localImageElement.getType() != null) &&
                                                (localImageElement.getFileName().length() > 0))
                                        {
                                            if (localImageElement.getType().equalsIgnoreCase("user")) {
                                                n++;
                                            }

                                            if (localImageElement.getType().equalsIgnoreCase("picture")) {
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
     * paramInt through RectUtils.inflateRect. Any size or position that is missing or unparsable
     * stays 0.
     */
    public static void imageTagInImageFrame(ImageElement2 localImageElement, ImageFrame localImageFrame, float paramInt) {
        float f1 = 0.0F;
        float f2 = 0.0F;
        float f3 = 0.0F;
        float f4 = 0.0F;
        float f5 = 0.0F;
        float f6 = 0.0F;
        if ((localImageElement == null) || (localImageFrame == null)) {
            return;
        }
        String str1 = localImageElement.getSrc_width();
        String str2 = localImageElement.getSrc_height();
        String str3 = localImageFrame.getWidth();
        String str4 = localImageFrame.getHeight();
        String str5 = localImageFrame.getX();
        String str6 = localImageFrame.getY();


        if (str3 != null) {
            try {
                f2 = Float.parseFloat(str3);
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        }

        if (str4 != null) {
            try {
                f3 = Float.parseFloat(str4);
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        }

        if (str5 != null) {
            try {
                f5 = Float.parseFloat(str5);
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        }

        if (str6 != null) {
            try {
                f6 = Float.parseFloat(str6);
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        }

        if (str1 != null) {
            try {
                f1 = Float.parseFloat(str1);
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        }

        if (str2 != null) {
            try {
                f4 = Float.parseFloat(str2);
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        }

        // Without a source size the element keeps its own position and size
        if ((f1 == 0.0F) || (f4 == 0.0F)) {
            localImageFrame.setImage(localImageElement);
            return;
        }
        // Scale the image to cover the frame and center it
        float f7 = f2 / f1;
        float f8 = f3 / f4;
        float f9;
        // Picking the larger ratio makes the image fill both dimensions, cropping the other. The
        // smaller ratio would leave gaps.
        if (f7 > f8) {
            f9 = f7;
        } else {
            f9 = f8;
        }
        float f10 = f9 * f1;
        float f11 = f9 * f4;


        float f12 = f5 + (f2 / 2.0F - f10 / 2.0F);
        float f13 = f6 + (f3 / 2.0F - f11 / 2.0F);


        float f14 = 2.0F * paramInt;
        RectF localRectF1 = new RectF();
        localRectF1.left = f12;
        localRectF1.top = f13;
        localRectF1.right = (f12 + f10);
        localRectF1.bottom = (f11 + f13);
        RectF localRectF2 = RectUtils.inflateRect(localRectF1, f14);
        localImageElement.setX(String.valueOf(localRectF2.left));
        localImageElement.setY(String.valueOf(localRectF2.top));
        localImageElement.setWidth(String.valueOf(localRectF2.width()));
        localImageElement.setHeight(String.valueOf(localRectF2.height()));

        // The element's own position and size are overwritten before it is attached to the frame.
        localImageFrame.setImage(localImageElement);
    }

    /**
     * Anything other than cover, prolog or epilog counts as a page, including unknown strings.
     * paramString must not be null.
     */
    public static boolean isPage(String paramString)
    {
        if ((!paramString.equalsIgnoreCase("cover")) && (!paramString.equalsIgnoreCase("prolog")) && (!paramString.equalsIgnoreCase("epilog")))
        {
            return true;
        }
        return false;
    }

    /**
     * The array always has four slots. Null or unparsable entries stay 0, and the input must have
     * at most four entries.
     */
    public static float[] parseMargin(String[] paramArrayOfString)
    {
        float[] arr = new float[4];
        if (paramArrayOfString != null) {
            for (int i = 0; i < paramArrayOfString.length ; i++) {
                if (paramArrayOfString[i] != null) {
                    try {
                        arr[i] = Float.parseFloat(paramArrayOfString[i]);
                    } catch (NumberFormatException localNumberFormatException) {
                        localNumberFormatException.printStackTrace();
                    }
                }
            }
        }
        return arr;
    }

    public static boolean setAuthor(String paramString, BookData paramBookData)
    {
        return setMacroValue(paramBookData, "@author", paramString);
    }

    public static boolean setTitle(String paramString, BookData paramBookData)
    {
        return setMacroValue(paramBookData, "@title", paramString);
    }
}
