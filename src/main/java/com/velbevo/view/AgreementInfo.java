/*
 * Plain holder for one agreement's title, url, subtitle, content and label, with matching getters
 * and setters.
 */
package com.velbevo.view;

public class AgreementInfo {

    /**
     * The fields are public, so they can change without the setters; none is checked or given a
     * default, so each starts null.
     */
    public String title;
    public String url;
    public String subtitle;
    public String content;
    public String label;

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
