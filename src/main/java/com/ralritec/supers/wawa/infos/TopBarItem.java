/*
 * Top-bar entry whose title and data strings can be read through getters; imgUrl can only be set,
 * because it has no getter.
 */
package com.ralritec.supers.wawa.infos;

public class TopBarItem {

    private String imgUrl;
    private String data;
    private String title;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
