/*
 * A draw element built from a TextTag, a list of StyledElement shapes and an optional ImageElement
 * frame, plus id, ctrl and macro strings. Through its ElementApi overrides, getChildDrawTagObj
 * hands out the text tag as the child element. resetElementId cascades from the frame itself to
 * the text, every shape and the frame image. userCustom starts false and changes only through
 * setUserCustom.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TextFrame extends DrawElement
        implements ElementApi,
        Serializable {

    private String id;
    private String ctrl;
    private String macro;
    private TextTag text;
    private ArrayList<StyledElement> shapes;
    private ImageElement frame;

    private boolean userCustom = false;

    public TextFrame(){
        super();
        userCustom = false;
        shapes = new ArrayList<>();
    }

    @Override
    public DrawElement getChildDrawTagObj() {
        return getText();
    }

    public String getCtrl() {
        return ctrl;
    }

    @Override
    public ImageElement getFrame() {
        return frame;
    }

    public String getId() {
        return id;
    }

    public String getMacro() {
        return macro;
    }

    @Override
    public ArrayList<StyledElement> getShapes() {
        return shapes;
    }

    @Override
    public String getTagName(){
        return "textFrame";
    }

    public TextTag getText() {
        return text;
    }

    @Override
    public boolean isUserCustom() {
        return userCustom;
    }

    @Override
    public void resetElementId(){
        // Resets its own id first, then each child. Null text, frame or shapes list is skipped,
        // but every element inside the list is called.
        super.resetElementId();
        if(text != null) text.resetElementId();
        if(shapes != null){
            for(StyledElement element: shapes){
                element.resetElementId();
            }
        }
        if(frame != null) frame.resetElementId();
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    public void setFrame(ImageElement frame) {
        this.frame = frame;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMacro(String macro) {
        this.macro = macro;
    }

    /**
     * Replaces the list reference itself, so the caller's list becomes the one that resetElementId
     * walks.
     */
    public void setShapes(ArrayList<StyledElement> shapes) {
        this.shapes = shapes;
    }

    public void setText(TextTag text) {
        this.text = text;
    }

    @Override
    public void setUserCustom(boolean userCustom) {
        this.userCustom = userCustom;
    }
}
