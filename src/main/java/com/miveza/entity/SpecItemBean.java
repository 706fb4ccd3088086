package com.miveza.entity;

import java.util.List;

/**
 * One spec group of a goods detail ("spec": title and its spec_item list) or one item of such a
 * group. type, select and stocked are set on the phone; show "1" highlights a search word.
 */
public class SpecItemBean {

    private String id;
    private String title;
    private List<SpecItemBean> spec_item;
    private int type;
    private boolean select;
    private boolean stocked;
    private String show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SpecItemBean> getSpec_item() {
        return spec_item;
    }

    public void setSpec_item(List<SpecItemBean> spec_item) {
        this.spec_item = spec_item;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isStocked() {
        return stocked;
    }

    public void setStocked(boolean stocked) {
        this.stocked = stocked;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
