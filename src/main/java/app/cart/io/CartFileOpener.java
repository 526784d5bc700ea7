/*
 * Declares how a cart's files are opened for a cart UUID, a user ID and an order title, returning
 * a string.
 */
package app.cart.io;

import java.io.IOException;

public interface CartFileOpener {

    String openCartFiles(String uuId, String userId, String orderTitle) throws IOException;

}
