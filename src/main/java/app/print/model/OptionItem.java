/*
 * Serializable option entry with an id, a value and a list of exts. The list is created in the
 * constructor and has no setter, so callers fill it through the reference that getExts returns.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OptionItem implements Serializable {

    private String id;
    private String value;
    private ArrayList<String> exts;

    public OptionItem(){
        exts = new ArrayList<>();
    }

    public ArrayList<String> getExts() {
        return exts;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
