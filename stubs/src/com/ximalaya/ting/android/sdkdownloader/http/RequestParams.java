// Stand-in for the Ximalaya content SDK's downloader (not served): the request of one download.
package com.ximalaya.ting.android.sdkdownloader.http;

public class RequestParams {
    private final String uri;
    private final String saveFilePath;

    public RequestParams(String uri, String saveFilePath) {
        this.uri = uri;
        this.saveFilePath = saveFilePath;
    }

    public String getUri() { return uri; }
    public String getSaveFilePath() { return saveFilePath; }

    @Override
    public String toString() {
        return uri + " -> " + saveFilePath;
    }
}
