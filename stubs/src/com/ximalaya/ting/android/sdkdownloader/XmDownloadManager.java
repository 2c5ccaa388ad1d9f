// Stand-in for the Ximalaya content SDK's downloader (not served): keeps the settings its builder is given.
package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;

import com.ximalaya.ting.android.sdkdownloader.http.app.IRequestCallBack;

public class XmDownloadManager {
    private static XmDownloadManager instance;
    private final Builder config;

    private XmDownloadManager(Builder config) {
        this.config = config;
    }

    public static XmDownloadManager getInstance() {
        return instance;
    }

    public String getSavePath() {
        return config.savePath;
    }

    public IRequestCallBack getRequestCallBack() {
        return config.requestCallBack;
    }

    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int maxDownloadThread = 1;
        private long maxSpaceSize = Long.MAX_VALUE;
        private int connectionTimeOut;
        private int readTimeOut;
        private boolean fifo;
        private int maxRetryCount;
        private int progressCallBackMaxTimeSpan;
        private IRequestCallBack requestCallBack;
        private String savePath;

        Builder(Context context) {
            this.context = context;
        }

        public Builder maxDownloadThread(int n) { maxDownloadThread = n; return this; }
        public Builder maxSpaceSize(long size) { maxSpaceSize = size; return this; }
        public Builder connectionTimeOut(int ms) { connectionTimeOut = ms; return this; }
        public Builder readTimeOut(int ms) { readTimeOut = ms; return this; }
        public Builder fifo(boolean fifo) { this.fifo = fifo; return this; }
        public Builder maxRetryCount(int n) { maxRetryCount = n; return this; }
        public Builder progressCallBackMaxTimeSpan(int ms) { progressCallBackMaxTimeSpan = ms; return this; }
        public Builder requestCallBack(IRequestCallBack callBack) { requestCallBack = callBack; return this; }
        public Builder savePath(String path) { savePath = path; return this; }

        public XmDownloadManager create() {
            instance = new XmDownloadManager(this);
            return instance;
        }
    }
}
