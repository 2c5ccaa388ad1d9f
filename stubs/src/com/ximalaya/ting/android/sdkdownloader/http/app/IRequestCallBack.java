// Stand-in for the Ximalaya content SDK's downloader (not served): events of the download requests.
package com.ximalaya.ting.android.sdkdownloader.http.app;

import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadTask;
import com.ximalaya.ting.android.sdkdownloader.http.RequestParams;

public interface IRequestCallBack {
    void onRequestCreated(RequestParams params);

    void onStarted(DownloadTask task);

    void onRemoved(RequestParams params);

    void onWaiting(DownloadTask task);

    void onSuccess(RequestParams params, Object result);

    void onError(RequestParams params, Throwable ex, boolean isCallbackError);

    void onFinished(RequestParams params);

    void onCancelled(RequestParams params);
}
