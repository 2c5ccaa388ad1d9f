// Stand-in for the Ximalaya content SDK (not served): result callback of CommonRequest.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
