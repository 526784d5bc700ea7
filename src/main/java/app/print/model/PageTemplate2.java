package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

import app.page.message.PageKind;

/**
 * A theme's skinset (theme.xml {@code <skinset>}): the skins of one page kind (cover, prolog,
 * epilog or page), the mapset naming the skinsets that go with it, and the editor measures.
 */
public class PageTemplate2 implements Serializable {

    private String type;
    private String id;
    private String name;
    private ArrayList<Skin> skins = new ArrayList<Skin>();
    private MapSet mapset;
    private MeasureInfo templateEditor;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The live list, never null.
     */
    public ArrayList<Skin> getSkins() {
        return skins;
    }

    public MapSet getMapset() {
        return mapset;
    }

    public void setMapset(MapSet mapset) {
        this.mapset = mapset;
    }

    public void setTemplateEditor(MeasureInfo templateEditor) {
        this.templateEditor = templateEditor;
    }

    /**
     * True when the type names the kind, in any case: "Cover" is PageKind.COVER.
     */
    public boolean isType(PageKind kind) {
        return kind != null && kind.name().equalsIgnoreCase(type);
    }
}
