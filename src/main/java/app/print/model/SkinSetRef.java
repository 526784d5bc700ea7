package app.print.model;

import java.io.Serializable;

/**
 * One {@code <map>} of a mapset: the page kind and the id of the skinset it points at.
 */
public class SkinSetRef implements Serializable {

    private String type;
    private String id;
    private String skinSet;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSkinSet(String skinSet) {
        this.skinSet = skinSet;
    }
}
