/*
 * Gives read access to one element's angle, id, shapes, frame image and child draw element, plus a
 * user-custom flag that callers can both set and read.
 */
package app.print.model;

import app.print.model.DrawElement;
import app.print.model.ImageElement;
import app.print.model.StyledElement;

import java.util.ArrayList;

public interface ElementApi {

    String getAngle();
    String getElementId();

    ArrayList<StyledElement> getShapes();

    ImageElement getFrame();

    boolean isUserCustom();

    void setUserCustom(boolean isSelected);


    DrawElement getChildDrawTagObj();

}
