/*
 * Declares reads of cart data, either by cart ID plus UUID or by UUID alone, each returning a
 * string.
 */
package app.cart.io;

import java.io.IOException;

public interface CartFileReader {

    String read(String cartId, String uuId) throws IOException;

    String get(String uuId) throws IOException;

}
