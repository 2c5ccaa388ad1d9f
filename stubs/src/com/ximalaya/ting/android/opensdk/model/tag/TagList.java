// Stand-in for the Ximalaya content SDK (not served): result of CommonRequest.getTags.
package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.List;

public class TagList {
    private final List<Tag> tagList;

    public TagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public List<Tag> getTagList() { return tagList; }
}
