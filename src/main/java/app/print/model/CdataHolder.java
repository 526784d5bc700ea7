/*
 * Pairs a raw cdata string with a ProductInfo. The ProductInfo starts as a new instance, so
 * getImpo_j_obj returns non-null until a caller sets null.
 */
package app.print.model;

import com.zentalin.ilark.bean.ProductInfo;

import java.io.Serializable;

public class CdataHolder implements Serializable {
    private String cdata;
    private ProductInfo impo_j_obj = new ProductInfo();
    public String getCdata() {
        return cdata;
    }
    public void setCdata(String cdata) {
        this.cdata = cdata;
    }
    public ProductInfo getImpo_j_obj() {
        return impo_j_obj;
    }
    public void setImpo_j_obj(ProductInfo impo_j_obj) {
        this.impo_j_obj = impo_j_obj;
    }

}
