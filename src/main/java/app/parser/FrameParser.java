/*
 * Turns an XML string into a ProductResponse.
 */
package app.parser;

import app.print.model.ProductResponse;

public interface FrameParser {

    ProductResponse parse(String xmlString);

}
