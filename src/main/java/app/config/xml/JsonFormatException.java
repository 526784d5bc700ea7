/*
 * Checked exception that carries only a message, passed to Exception.
 */
package app.config.xml;

public class JsonFormatException extends Exception {

    public JsonFormatException (String msg) {
        super(msg);
    }

}
