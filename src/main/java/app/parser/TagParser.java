/*
 * Turns an XML string into a TemplateInfo.
 */
package app.parser;

import app.print.model.TemplateInfo;

public interface TagParser {

    TemplateInfo parse(String xmlString);

}
