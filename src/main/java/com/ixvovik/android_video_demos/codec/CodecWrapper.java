/*
 * Wraps a native decoder loaded from the "codec" library. The constructor asks native code for a
 * decoder handle, and every later decode and release call passes that handle back. decodeOneStream
 * writes its result into an output buffer supplied by the caller. callbackYUV stores the frame
 * size in VRConfig and hands the YUV bytes to the registered YUVCallback.
 */
package com.ixvovik.android_video_demos.codec;

import android.util.Log;

import com.sylato.util.AppLog;
import com.sylato.vr.VRConfig;

public class CodecWrapper {
    private long mDecoderHandle;
    YUVCallback mYUVCallback;
    public CodecWrapper(int type){
         init(type);
    }
    static {
        // Runs once when the class loads, so the library is bound before any native method can be
        // called.
        System.loadLibrary("codec");
    }

    public native long get_codec(int codeType);
    public native int  get_videoWidth();
    public native int get_videoHeight();
    public native int decode_onestream(byte[] in, byte[] out, int len, long handle, int type);

    public native void release_codec(long handle);
    public native void decode_stream(byte[] in,int len ,long handle,long pts);

    public void callback( int streamId, int codeType, int returnCode, int frameType, byte[] bytes) {
        Log.d("callback", "callback " + frameType);

    }
    public void decodeStream(byte[] in,int len ,long pts){
        decode_stream(in,len,mDecoderHandle,pts);
    }
    public int decodeOneStream(byte[] in, byte[] out, int len, int type) {

        return decode_onestream(in,out,len,mDecoderHandle,type);

    }

    /**
     * Updates the shared VRConfig size even when no listener is set.
     */
    public void callbackYUV(int width, int height, int decodeLength, int pts, byte[] yuv){
        VRConfig.width=width;
        VRConfig.height=height;
        if(mYUVCallback!=null) {

            mYUVCallback.getVideoDataCallback(yuv,pts, width,height);
        }
    }

    /**
     * Releases the native decoder when the object is collected, in case release was not called.
     */
    @Override
    protected void finalize() throws Throwable {

        try {
            //释放
            release();
        }finally {
            try {
                super.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


    }
    public void release(){

        release_codec(mDecoderHandle);
    }
    /**
     * Replaces the stored handle that all decode and release calls use.
     */
    public  void init(int type){
        mDecoderHandle = get_codec(type);
        AppLog.logCaller("CodecWrapper "+" mDecoderHandle:"+mDecoderHandle);
    }

    public void setmYUVCallback(YUVCallback mYUVCallback) {
        this.mYUVCallback = mYUVCallback;
    }
}
