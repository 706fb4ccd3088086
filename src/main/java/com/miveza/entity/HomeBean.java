package com.miveza.entity;

/**
 * One block of banner/index. keywords names the block (homepush, goodscategorylist, appbanner);
 * data is the block's HomeItem array as JSON text.
 */
public class HomeBean {

    private String keywords;
    private String data;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
