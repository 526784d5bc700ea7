/*
 * Serializable holder of three strings (type, anniversary, startdate) kept as raw text with no
 * date parsing or format checks. Each value stays null until set.
 */
package app.print.model;

import java.io.Serializable;

public class DateInfo implements Serializable{

    private String type;
    private String anniversary;
    private String startdate;

    public String getAnniversary() {
        return anniversary;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getType() {
        return type;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setType(String type) {
        this.type = type;
    }
}
