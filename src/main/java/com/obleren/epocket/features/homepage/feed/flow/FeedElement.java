package com.obleren.epocket.features.homepage.feed.flow;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the home feed and of the recommend lists: what it shows (title, publisher, time,
 * tag, picture), how it is drawn ({@link com.obleren.epocket.features.homepage.feed.flow.type.StyleType}
 * id) and where a tap goes (action name, id, url). Books in a triple-image row come in list.
 */
public class FeedElement implements Serializable {

    private String id;
    private String title;
    private String author;
    private String publisher;
    private String time;
    private String tag;
    private String picUrl;
    private String url;
    private String topic;
    private String action;
    private int style;
    private int type;
    private String sdType;
    private String version;
    private List<FeedElement> list;
    private int index;
    private boolean isRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTime() {
        return time;
    }

    public String getTag() {
        return tag;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTopic() {
        return topic;
    }

    public String getAction() {
        return action;
    }

    public int getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }

    public String getSdType() {
        return sdType;
    }

    public String getVersion() {
        return version;
    }

    public List<FeedElement> getList() {
        return list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
