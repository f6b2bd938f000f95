/*
 * Data holder for one product line: its id, name and logo text, the sjid and sjname strings, and a
 * list of Product entries in commodityOrderViews. Accessors store and return values exactly as
 * passed.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 产品线
 */
public class ProductLine {

    private String id;
    private String sjid;
    private String sjname;
    /**
     * ywjje and hdyhjid are typed as Object, so whatever type was stored comes back unchanged and
     * callers must check it before use.
     */
    private Object ywjje;
    private Object hdyhjid;
    private String pline;
    private String plineName;
    private String plineLogo;
    /**
     * Null until set; the list reference is kept as given, so changes others make to that list
     * show up here.
     */
    private List<Product> commodityOrderViews;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSjid() {
        return sjid;
    }

    public void setSjid(String sjid) {
        this.sjid = sjid;
    }

    public String getSjname() {
        return sjname;
    }

    public void setSjname(String sjname) {
        this.sjname = sjname;
    }

    public Object getYwjje() {
        return ywjje;
    }

    public void setYwjje(Object ywjje) {
        this.ywjje = ywjje;
    }

    public Object getHdyhjid() {
        return hdyhjid;
    }

    public void setHdyhjid(Object hdyhjid) {
        this.hdyhjid = hdyhjid;
    }

    public String getPline() {
        return pline;
    }

    public void setPline(String pline) {
        this.pline = pline;
    }

    public String getPlineName() {
        return plineName;
    }

    public void setPlineName(String plineName) {
        this.plineName = plineName;
    }

    public String getPlineLogo() {
        return plineLogo;
    }

    public void setPlineLogo(String plineLogo) {
        this.plineLogo = plineLogo;
    }

    public List<Product> getCommodityOrderViews() {
        return commodityOrderViews;
    }

    public void setCommodityOrderViews(List<Product> commodityOrderViews) {
        this.commodityOrderViews = commodityOrderViews;
    }
}
