package app.print.model;

import java.io.Serializable;

/**
 * Serializable holder of print settings: cover, method, page, prolog and epilog strings plus an
 * int type. The class keeps the values as given, without validation.
 */
public class PrintOption implements Serializable{

    private String corver;
    private String method;
    private String page;
    private String prolog;
    private String epilog;
    /**
     * Defaults to 1, while all the string fields start null.
     */
    private int type = 1;

    public String getCorver() {
        return corver;
    }

    public String getEpilog() {
        return epilog;
    }

    public String getMethod() {
        return method;
    }

    public String getPage() {
        return page;
    }

    public String getProlog() {
        return prolog;
    }

    public int getType() {
        return type;
    }

    public void setCorver(String corver) {
        this.corver = corver;
    }

    public void setEpilog(String epilog) {
        this.epilog = epilog;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setProlog(String prolog) {
        this.prolog = prolog;
    }

    public void setType(int type) {
        this.type = type;
    }
}
