/*
 * Parses a string into BookData; a parse can fail with cursor, JSON format, IO, XML pull or
 * thumbnail exceptions.
 */
package app.parser;

import app.error.CursorException;
import app.error.ThumbnailException;
import app.config.xml.JsonFormatException;
import app.print.model.BookData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface ShapeParser {

    BookData parse(String parseString) throws CursorException, JsonFormatException, IOException, XmlPullParserException, ThumbnailException;

}
