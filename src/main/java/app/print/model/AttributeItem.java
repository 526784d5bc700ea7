/*
 * Serializable bean of four strings (name, flag, value, editor) with plain getters and setters and
 * no validation. Each field stays null until its setter runs, and the bean does no parsing or
 * checks of its own.
 */
package app.print.model;

import java.io.Serializable;

public class AttributeItem  implements Serializable{

    private String name;
    private String flag;
    private String value;
    private String editor;

    public String getEditor() {
        return editor;
    }

    public String getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
