/*
 * Mutable message record: two longs (newsid and ctime), an int type, and six strings for title,
 * content, data, desc, keys and value, each with a plain getter and setter.
 */
package com.ralritec.supers.wawa.infos;

// A message: from the push "news" array (MyApp.handleCustomMessage) and from news_table rows.
public class NewsInfo {

    private long newsid;
    private String title;
    private String content;
    /**
     * Type is a raw int; no constants for it are declared here, so readers compare numbers
     * directly.
     */
    private int type;
    /**
     * Data, keys and value are opaque strings that nothing here parses.
     */
    private String data;
    private String desc;
    private String keys;
    private String value;
    /**
     * Ctime is stored as given; this class applies no time unit or conversion.
     */
    private long ctime;

    public long getNewsid() {
        return newsid;
    }

    public void setNewsid(long newsid) {
        this.newsid = newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
