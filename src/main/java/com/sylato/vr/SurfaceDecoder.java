/*
 * Decodes encoded video frames through CodecWrapper into YUV data and shows them on a GLView,
 * either by handing the decoded buffer straight to the renderer or by queuing a copy that
 * FrameRenderThread paces out at about one frame per 50 ms. The decode entry points synchronize on
 * the instance and share outbuffer, the current codec and its type; compareAndSetType rebuilds the
 * codec when the type changes and starts a render thread when none runs. decodebmp turns one frame
 * into a Bitmap instead, getSPSAndPPS pulls the PPS from an avcC box in a file, and release stops
 * the thread and frees the codec.
 */
package com.sylato.vr;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.FrameQueue;
import com.sylato.WTWAT_UbiaApplication;
import com.ixvovik.android_video_demos.codec.CodecWrapper;
import com.ixvovik.android_video_demos.codec.YUVCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class SurfaceDecoder implements YUVCallback {
    public static final boolean DANA = false;
    public static final String ACTION_RESULT = "ACTION_RESULT";
    public static final String EXTRA_RESULT_ID = "EXTRA_RESULT_ID";
    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE";
    public static final String EXTRA_RESULT_DATA = "EXTRA_RESULT_DATA";
    public static final int SUCCESS = 0;
    public static final int FAILED  = 1;
    public static final int GOON = 2;
    private static final int DEFAULT_BUFFER_SIZE = 100000;
    private static final int MAX_FRAME_SIZE = 9009000;
    private static final int MAX_FRAME_LEN = 15;
    private static final int MAX_TIME_SPEND = 10;
    private static final String TAG = "GetAlarmThumbTask";
    private static final int MAX_DECODE_COUNT = 200;
    private Monitor gYuv2RgbView;
    public static final int DECODE_TYPE_H264 = 1;
    public static final int DECODE_TYPE_H265 = 4;
    public static final int DECODE_TYPE_BMP = 5;
    public static boolean isSmallerRAM = true;
    private CodecWrapper mFrameRender;
    private ByteBuffer mYuvCopyBuffer;
    private ByteBuffer mYuvTransBuffer;
    protected     boolean bitmapObtained;
    private int mBufferOffset = 0;
    private ByteBuffer mPreDecodeByteBuffer = null;
    private ByteBuffer mDecodedByteBuffer = null;
    private boolean mIsRecording = false;
    private boolean mIsRunningThread = false;
    GLView glSurfaceView;
    FrameRenderThread drawglview = null;
    private int mIntoType = -1;
    private int usingIndex = 0;
    private int mWidth = -1;
    private int mHeight = -1;
    private FrameQueue VideoFrameQueue;
    private int firstLoop = 0;
    private listener.VolumeListener mCallbackTimeSecListener;

    public byte[] ppsBuf ;
    /**
     * Decode output reused for every displayed frame; 9,009,000 bytes covers three bytes per pixel
     * for up to 3,003,000 pixels, the limit for the width × height × 3 copy in decodeMycode.
     */
    byte[] outbuffer = new byte[9009000];
    private boolean clearing = false;
    private int clearingCount = 0;
    /**
     * No queue or render thread is created here; compareAndSetType starts both on the first
     * decode.
     */
    public SurfaceDecoder() {
        clearing = false;
        clearingCount = 0;
        mIsRunningThread = false;
    }


    /**
     * With PreDecode false, creates the queue and starts the render thread at once; with true,
     * leaves both for compareAndSetType to create on the first decode.
     */
    public SurfaceDecoder(boolean PreDecode) {
        try {
            if (!PreDecode) {
                firstLoop = 0;
                if (VideoFrameQueue == null) {
                    VideoFrameQueue = new FrameQueue();
                }
                if (drawglview == null) {
                    drawglview = new FrameRenderThread();
                    mIsRunningThread = true;
                    drawglview.start();
                }
            } else {
                firstLoop = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  static void delloc() {

    }

    // 两字节大端数据转换为int
    private static int bytes2Int(byte[] b) {

        // Masking with 0xff stops sign extension: bytes 0x01,0x2C give 256 + 44 = 300, and a high
        // byte of 0x80 gives 32768 instead of a negative value.
        int int1 = (b[0]&0xff)<<8;

        int int2 = b[1]&0xff;

        return int1|int2 ;

    }

    private synchronized void destroyDecoder() {
        if (mFrameRender != null) {
            mFrameRender.release();
            mFrameRender = null;
        }
    }

    /**
     * Returns ActivityManager's current available system memory in bytes.
     */
    public static  long getAvailableMemory(Context mContext) {
        ActivityManager am = (ActivityManager)mContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存

        return mi.availMem;
    }

    public int SoftDecoderPrePare(){
        try {
            firstLoop = 0;
            if (VideoFrameQueue == null) {
                VideoFrameQueue = new FrameQueue();
            }
            if (drawglview == null) {
                drawglview = new FrameRenderThread();
                mIsRunningThread = true;
                drawglview.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    };

    public int SoftDecoderPrePareForBitmap(){
        try {
            firstLoop = 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    };

    /**
     * Drops queued frames and resets the render thread's idle counter so it does not stop itself
     * right after the queue is emptied.
     */
    public void clearData(){
        if (VideoFrameQueue != null) {
            VideoFrameQueue.clear();
        }
        clearing = true;
        clearingCount = 0;        ;
        if (drawglview != null) {
            drawglview.setIdleCount(0);
        }
    }

    /**
     * Rebuilds the codec only when the stream type changes or none exists, releasing the old one
     * first. A render thread starts only when none is registered and the running flag is down, so
     * after release() or a self-stop the next decode starts a fresh one.
     */
    public synchronized void compareAndSetType(int mType) {
        if(mIntoType != mType || mFrameRender == null) {
            mIntoType = mType;
            if (mFrameRender != null) {
                mFrameRender.release();
                mFrameRender = null;
            }
            mFrameRender = new CodecWrapper(mIntoType);
            mFrameRender.setmYUVCallback(this);
        }
        if (drawglview == null && !mIsRunningThread) {
            // The render thread draws from the queue and clears it when it stops.
            if (VideoFrameQueue == null) {
                VideoFrameQueue = new FrameQueue();
            }
            drawglview = new FrameRenderThread();
            mIsRunningThread = true;
            drawglview.start();
        }

    }

    /**
     * Same codec switch as compareAndSetType, but it neither creates the queue nor starts a render
     * thread, for the one-shot bitmap path.
     */
    public synchronized void compareAndSetTypeBitMap(int mType) {
        if(mIntoType != mType || mFrameRender == null) {
            mIntoType = mType;
            if (mFrameRender != null) {
                mFrameRender.release();
                mFrameRender = null;
            }
            mFrameRender = new CodecWrapper(mIntoType);
            mFrameRender.setmYUVCallback(this);
        }

    }
    /**
     * When Prepare is set, available memory below 500 × 1024 × 1024 = 524,288,000 bytes sets
     * isSmallerRAM, which sends frames straight to the renderer instead of through the queue. The
     * result is always 0.
     */
    public synchronized int decode(int type, int frameType, boolean Prepare, byte[] buf, GLView glSurfaceView) {
        if (Prepare) {
            long Allram = getAvailableMemory(WTWAT_UbiaApplication.getInstance().getApplicationContext());
            if (Allram < 500 * 1024 * 1024) {
                isSmallerRAM = true;;
            }
        }
        decodeMycode(type, frameType, Prepare, buf, glSurfaceView);
        return 0;
    }
    /**
     * Remembers the view for the render thread, then decodes buf into outbuffer. A decode result
     * of 0 or less, or a non-positive size, leaves the display untouched; otherwise the size is
     * also published to VRConfig.
     */
    public synchronized int decodeMycode(int type, int frameType, boolean Prepare, byte[] buf, GLView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;

        compareAndSetType(type);
        if(mFrameRender != null){
            int decodeResult = mFrameRender.decodeOneStream(buf, outbuffer, buf.length, frameType);
            if(decodeResult > 0) {
                mWidth = mFrameRender.get_videoWidth();
                mHeight = mFrameRender.get_videoHeight();
                if(mHeight <= 0 || mWidth  <= 0){
                    return 0;
                }
                VRConfig.width = mWidth;
                VRConfig.height = mHeight;
                if (isSmallerRAM)
                    this.glSurfaceView.getRenderer().updateFrame(mWidth, mHeight, outbuffer, 19);
                else {
                    // The copy keeps a queued frame from being overwritten by the next decode into
                    // outbuffer; at 1920 × 1080 it takes 1920 × 1080 × 3 = 6,220,800 bytes.
                    byte[] mYuvBufferForBmpDandel = new byte[mWidth * mHeight * 3];
                    System.arraycopy(outbuffer, 0, mYuvBufferForBmpDandel, 0, mYuvBufferForBmpDandel.length);
                    AvFrame avFrame = new AvFrame(mYuvBufferForBmpDandel, mYuvBufferForBmpDandel.length);
                    avFrame.setVideoWidth(mWidth);
                    avFrame.setVideoHeight(mHeight);
                    avFrame.setFrameType(19);
                    //时间顺带作一次辅助
                    avFrame.startTime = frameType;
                    VideoFrameQueue.add(avFrame);
                }
            }
        }
        return 0;
    }

    /**
     * Decodes one frame into a fresh 6,220,800-byte buffer, the size of 1920 × 1080 × 3, converts
     * it through VRConfig to one ARGB int per pixel, and copies that into a new Bitmap with row
     * stride mWidth. Returns null when no frame comes out or the size is non-positive.
     */
    public synchronized Bitmap decodebmp(int type, int frameType, boolean Prepare, byte[] buf, Bitmap bm) {
        compareAndSetTypeBitMap(type);
        if(mFrameRender != null){
            byte[] outbuffer = new byte[6220800];

            int decodeResult = mFrameRender.decodeOneStream(buf, outbuffer, buf.length, frameType);
            if(decodeResult > 0) {
                mWidth = mFrameRender.get_videoWidth();
                mHeight = mFrameRender.get_videoHeight();
                if(mHeight <= 0 || mWidth  <= 0){
                    return null;
                }
                int[] rgb = new int[mWidth * mHeight];
                //YUV数据转换为RGB
                VRConfig.getInstance().YUV2BmpARGB(mWidth, mHeight,  19,outbuffer, rgb);
                Bitmap recdBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                recdBitmap.setPixels(rgb,0,mWidth,0,0,mWidth,mHeight);
                return recdBitmap ;
            }else{
                return null;
            }
        }
        return null;
    }
    /**
     * Returns the PPS from the first avcC tag in the file, prefixed with the start code 00 00 00
     * 01, and caches it in ppsBuf so later calls skip reading the file. The whole file is loaded
     * into memory first.
     */
    public byte[] getSPSAndPPS(String fpath) throws IOException {
        if(ppsBuf != null){
            return ppsBuf ;
        }
        int headChCSta = 0;
        int headChCEnd = 0;
        byte[] headChC = new byte[]{97, 118, 99, 67};//0x61,0x76,0x63,0x43
        File f = new File(fpath);
        FileInputStream fs = new FileInputStream(f);
        int fileLen = ((int) f.length());
        byte[] fileData = new byte[fileLen];
        fs.read(fileData);
        fs.close();
        for (int i = 0; i < fileLen; i++) {
            if ( fileData[i] == headChC[0]&& fileData[i + 1] == headChC[1] && fileData[i + 2] == headChC[2] && fileData[i + 3]== headChC[3]) {
                headChCSta = i + 4;
                headChCEnd = headChCSta + 6;
                break;
            }
        }
        // headChCEnd is at least 10 once the tag is found, so 0 means no match.
        if (headChCEnd == 0) {
            System.out.println("没有找到avcC，请检查文件格式是否正确");
            return null;
        } else {


            // Worked example: tag at offset 100 gives headChCEnd 110; SPS length bytes 0x00,0x19
            // give 25, so the PPS length sits at 110 + 2 + 25 + 1 = 138, past the one-byte PPS
            // count, and with a length of 4 the PPS bytes 140 to 143 land in ppsbuf[4..7].
            byte[] byte_2 = new byte[]{fileData[headChCEnd], fileData[headChCEnd + 1]};
            int SPSSize = bytes2Int(byte_2);
            byte[] spsbuf = new byte[SPSSize];
            int ppsSize_present = headChCEnd + 2 + SPSSize + 1;
            byte[] byte_2_pps = new byte[]{fileData[ppsSize_present], fileData[ppsSize_present + 1]};
            int ppsSize = bytes2Int(byte_2_pps);
            byte[] ppsbuf = new byte[ppsSize + 4];

            int pps_start = ppsSize_present + 2;
            System.arraycopy(fileData, pps_start, ppsbuf, 4, ppsSize);
            ppsBuf = ppsbuf;
            ppsBuf[0] = 0;
            ppsBuf[1] = 0;
            ppsBuf[2] = 0;
            ppsBuf[3] = 1;
            return ppsBuf;

        }
    }
    /**
     * Codec callback that queues the delivered frame stamped with wall-clock time. It relies on
     * VideoFrameQueue already existing, which only the constructor with false, SoftDecoderPrePare
     * or compareAndSetType arrange.
     */
    @Override
    public void getVideoDataCallback(byte[] data, int decodeType, int width, int height) {
        mWidth = width;
        mHeight = height;
        AvFrame avFrame = new AvFrame(data, data.length);
        avFrame.setVideoWidth(mWidth);
        avFrame.setVideoHeight(mHeight);
        avFrame.setFrameType(19);
        //时间顺带作一次辅助
        avFrame.startTime = System.currentTimeMillis();
        VideoFrameQueue.add(avFrame);
    }

    /**
     * Stops the render thread and frees the codec. drawglview is cleared before the thread exits,
     * so the thread's own exit block leaves the state alone.
     */
    public synchronized void release() {
        firstLoop = 0;
        if (drawglview != null) {
            drawglview.shutdown();
            drawglview = null;
        }
       mIsRunningThread = false;
       destroyDecoder();
        System.gc();
    }

    public void setmCallbackTimeSecListener(listener.VolumeListener mCallbackTimeSecListener) {
        this.mCallbackTimeSecListener = mCallbackTimeSecListener;
    }

    private class FrameRenderThread extends Thread {

        int idleCount = 0;

        public int getIdleCount(){
           return idleCount;
        }

        public void setIdleCount(int count){
            idleCount = count;
        }

        /**
         * Lowering the shared flag ends the run loop at its next check; clearing the queue drops
         * frames left waiting for a thread that no longer draws.
         */
        public void shutdown() {
            mIsRunningThread = false;
            VideoFrameQueue.clear();
        }

        @Override
        public synchronized void run() {
            boolean mFirstFrame = false;
            // Checking that this is still the registered thread makes a thread left over from
            // before release() exit even after a newer thread has raised mIsRunningThread again.
            while(mIsRunningThread && drawglview == this && !Thread.interrupted()) {
                try {
                    if (VideoFrameQueue != null && VideoFrameQueue.getCount() > 0 && SurfaceDecoder.this.glSurfaceView != null) {
                        long beforeRender = System.currentTimeMillis();
                        AvFrame avFrame = VideoFrameQueue.poll();
                        if (mCallbackTimeSecListener != null) {
                            mCallbackTimeSecListener.onVolumeChanged((int) avFrame.getTimestamp() - 1 );
                        }
                        if (!mFirstFrame) {
                            mFirstFrame = true;
                        }
                        SurfaceDecoder.this.glSurfaceView.getRenderer().updateFrame(avFrame.getVideoWidthValue(),
                                avFrame.getVideoHeightValue(),
                                avFrame.frameData, 19);
                        // Dropping the frame data lets the large YUV array be collected while the
                        // thread sleeps.
                        avFrame.frameData = null;
                        // 每帧约50ms，剩余时间休眠
                        long renderDuration = 50 - (System.currentTimeMillis() - beforeRender);
                        if (renderDuration > 0)
                            SystemClock.sleep(renderDuration);
                        else
                            SystemClock.sleep(5);
                        idleCount = 0;
                    } else {
                        idleCount ++;
                        Thread.sleep(20);
                        // With a 20 ms sleep per empty poll, more than 500 idle rounds means
                        // roughly ten seconds without frames before the thread stops itself;
                        // clearData resets the count.
                        if (idleCount > 500 && drawglview == this) {
                            mIsRunningThread = false;
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Under the decoder's lock, state is cleared only if this thread is still registered,
            // so a newer thread started by compareAndSetType stays registered.
            synchronized (SurfaceDecoder.this) {
                if (drawglview == this) {
                    mIsRunningThread = false;
                    drawglview = null;
                }
            }
        }
    }
}
