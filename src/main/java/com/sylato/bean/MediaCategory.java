/*
 * Serializable record for a category of media: an id, a type tag, a name, three URL strings, a
 * selection flag, a list of MediaItem entries and a count.
 */
package com.sylato.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaCategory  implements Serializable{
    private int id;
    private String type = "category";
    private String name = "";
    private String coverUrl = "";

    private String thumbUrl = "";

    private String url = "";

    public boolean selected;
    /**
     * Public mutable list that both constructors start empty; because it is serialized with the
     * category, each MediaItem put in it must stay Serializable.
     */
    public List<MediaItem> items = new ArrayList<MediaItem>();

    /**
     * Stored separately from items.size(); nothing here keeps the two in step.
     */
    private int count;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getThumbUrl() { return thumbUrl; }
    public String getCoverUrl() { return coverUrl; }
    public String getType() { return type; }
    public int getCount() { return count; }
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setUrl(String url) { this.url = url; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl;}
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public void setType(String type) { this.type = type; }
    public void setCount(int count) { this.count = count;}

    /**
     * Assigns every field as given, so null arguments replace the empty-string defaults that the
     * no-arg constructor keeps.
     */
    public MediaCategory(int id, String type, String name, String coverUrl, String thumbUrl,String url,int count) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.coverUrl = coverUrl;
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.count = count;
    }

    public MediaCategory(){};
}
