package app.print.model;

import java.io.Serializable;

/**
 * An id with its display name, such as the config's {@code <site>}.
 */
public class IdNamePair implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
