package app.config.xml;

import android.content.Context;

import com.jamesmurty.utils.XMLBuilder;
import com.zentalin.ilark.bean.GlobalConfig;

import java.util.ArrayList;

import app.print.model.BookData;
import app.print.model.PageContainer;
import app.print.model.PageTemplate;

/**
 * Base of the belrarel writers: joins the edited pages into one book and leaves the XML form to
 * the subclass, which builds it through xmlBuilder.
 */
public abstract class BelraRelExporter {

    protected Context context;
    /** The app's state; its editor number decides editor-specific output. */
    protected GlobalConfig editorConfig;
    protected XMLBuilder xmlBuilder;

    public BelraRelExporter(Context context) {
        this.context = context;
        this.editorConfig = (GlobalConfig) context.getApplicationContext();
    }

    /**
     * The book as belrarel XML, with the publisher and the config url it was made from.
     */
    public abstract String toXML(BookData book, String publisher, String configUrl);

    /**
     * One book holding every page of the given books, in order, with the first book's version,
     * unit, fonts, theme set id and global option. Null for a null or empty list.
     */
    public BookData createBelraRelObj(ArrayList<BookData> books) {
        if (books == null || books.isEmpty()) {
            return null;
        }
        BookData first = books.get(0);
        BookData result = new BookData();
        result.setVersion(first.getVersion());
        result.setUnit(first.getUnit());
        result.setDefs(first.getDefs());
        result.setThemeSetId(first.getThemeSetId());
        PageContainer container = new PageContainer();
        if (first.getBook() != null) {
            container.setGlobalOptionTagObj(first.getBook().getGlobalOptionTagObj());
        }
        for (BookData book : books) {
            if (book == null || book.getBook() == null) {
                continue;
            }
            for (PageTemplate page : book.getBook().getPageTags()) {
                container.getPageTags().add(page);
            }
        }
        container.setCount(container.getPageTags().size());
        result.setBook(container);
        return result;
    }
}
