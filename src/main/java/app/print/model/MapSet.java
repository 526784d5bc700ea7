package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A skinset's {@code <mapset>}: references to the skinsets used with it.
 */
public class MapSet implements Serializable {

    private boolean multiple;
    private ArrayList<SkinSetRef> maps = new ArrayList<SkinSetRef>();

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    /**
     * The live list, never null.
     */
    public ArrayList<SkinSetRef> getMaps() {
        return maps;
    }
}
