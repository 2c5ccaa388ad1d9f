/*
 * Records a live audio and video stream into an MP4 file through native muxer and AAC encoder
 * calls. Callers push frames with saveAvFrame and saveAudioFrame into two FrameQueues. startRecord
 * opens the muxer and starts one writer thread per queue; both threads drain their queue while the
 * volatile recording flag is true. Video writing waits for a key frame, which sets startIsIframe;
 * that flag also gates audio queuing and audio writing. stopRecord clears the flag, joins both
 * threads, closes the encoders, resets timing state and asks the media scanner to index the file.
 */
package com.mp4;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.seuic.jni.Mp4v2Helper;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.VideoInfo;
import com.sylato.IOTC.FdkAACCodec;
import com.sylato.util.AppLog;
import com.sylato.util.PhotoSaver;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.vr.VRConfig;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

public class RecordHelperMp4v2 {

	private final int DELAYTIME = 200;
	/**
	 * A LinkedList guarded by the synchronized methods. count tracks the list size separately so
	 * that size() can read it without taking the lock.
	 */
	class FrameQueue {
		public volatile LinkedList<AvFrame> frames;
		private volatile int count;

		public FrameQueue() {
			this.frames = new LinkedList<AvFrame>();
			this.count = 0;
		}

		/**
		 * The pushed frame is returned by the next dequeue. Unlike enqueue, this applies no
		 * 1500-frame limit.
		 */
		public synchronized void pushFront(final AvFrame frame) {
			this.frames.addFirst(frame);
			++this.count;
		}

		// When more than 1500 frames are queued, drops leading I frames up to and including the first P frame
		public synchronized void enqueue(final AvFrame frame) {
			for (boolean isExceedBuffer = this.count > 1500; isExceedBuffer;) {
				if (this.frames.get(0).isKeyFrame()) {
					System.out.println("drop I frame");
					this.frames.removeFirst();
					--this.count;
				} else {
					System.out.println("drop p frame");
					this.frames.removeFirst();
					--this.count;
					isExceedBuffer = false;
				}
				// Stops when every queued frame was a key frame and the list is now empty, so
				// frames.get(0) is not called on an empty list.
				if (this.count == 0) {
					break;
				}
			}
			this.frames.addLast(frame);
			++this.count;
		}

		public int size() {
			return this.count;
		}

		public boolean isHeadIFrame() {
			return this.frames != null && !this.frames.isEmpty() && this.frames.get(0).isKeyFrame();
		}

		public synchronized void clear() {
			if (!this.frames.isEmpty()) {
				this.frames.clear();
			}
			this.count = 0;
		}

		/**
		 * Returns null instead of blocking when the queue is empty; the writer threads poll and
		 * sleep on null.
		 */
		public synchronized AvFrame dequeue() {
			try {
				AvFrame frame = null;

				if (this.count != 0) {
					frame = this.frames.removeFirst();
					--this.count;
				}

				return frame;
			} catch (Exception e) {
				return null;
			}
		}
	}

	private SurfaceDecoder SDecoder;

	private final boolean GPACRECORD = true;
	private AudioWriteThread mWriteAudioThread;
	public FrameQueue audioFrameQueue;
	private int audioDuration;

	/**
	 * Written by the caller's thread and read by both writer threads as their loop condition, so
	 * it is volatile.
	 */
	private volatile boolean recording;
	private Context mContext;
    private String filePath;
    private String recordfilePath;
	private int mStreamWidth = 0;
	private int mStreamHeight = 0;
	private int mStreamFrameRate = 15;
	private int m_vTimeScale = 1000;
	private int videoDuration;
	private int isH265;
	private long lastVideoTimestamp = 0;
	/**
	 * Set by the video writer on the first key frame and read by the audio thread and
	 * saveAudioFrame. It is reset when a frame has no data and in stopRecord.
	 */
	private volatile boolean startIsIframe = false;
	private long writeFirstAudioTime = 0;
	private long writeFirstVideoTime = 0;
	private long writeVideoTime = 0;
	private long writeAudioLocalTimeMs = 0; // 录下来的音频时长
	private long writeVideoLocalTimeMs = 0;// 录下来的视频时长
	private Object mObject;
	private VideoWriteThread mWriteVideoThread;
	public FrameQueue videoFrameQueue;

	private class AudioWriteThread extends Thread {
		public AudioWriteThread() {
		}

		public void run() {
			FdkAACCodec.initMyEncoder();
			// Holds the last input sample of the previous frame, so the first midpoint of the next
			// frame interpolates across the frame boundary.
			short[] prevPcm = new short[1];
			// shorts accumulates upsampled PCM bytes and pointer is its fill level; buffer holds
			// the 2048-byte block handed to the AAC encoder.
			byte[] shorts = new byte[10240];
			byte[] buffer = new byte[2048];
			int pointer = 0;

			while (isSavingVideo()) {
				// Until the video writer has seen a key frame, audio frames stay in the queue
				// unread.
				if (startIsIframe) {
					AvFrame frame = audioFrameQueue.dequeue();
					if (frame == null) {
						SystemClock.sleep(5);
						continue;
					}
					if(frame.getTimestamp() > 1555612822 && writeFirstAudioTime == 0) {
						writeFirstAudioTime = frame.getTimestamp();

						AppLog.logCaller("writeFirstAudioTime:" + writeFirstAudioTime + "  writeFirstVideoTime:" + writeFirstVideoTime);
					}
					short[] pcms;
					short[]  adjusted;
					byte[] encoded;
					pcms = new short[160];
					int i;
					for (i = 0; i < 160; ++i) {
						// Reads 160 little-endian 16-bit samples from the first 320 bytes; the low
						// byte is masked so that it does not sign-extend.
						pcms[i] = (short)((short)(frame.frameData[i * 2] & 255) | (short)(frame.frameData[i * 2 + 1] << 8));
					}
					// Upsample 160 samples to 320 by inserting midpoints between neighbouring samples
					adjusted =new short[320];

					// Example: prevPcm 100 and pcms[0] 200 give adjusted[0] 150 and adjusted[1]
					// 200. The division truncates toward zero.
					adjusted[0] = (short)(prevPcm[0] + (short)((pcms[0] - prevPcm[0]) / 2));
					adjusted[1] = pcms[0];
					int index = 2;

					for (int k = 1; k < 160; k++) {
						adjusted[index] = (short)(pcms[k - 1] +(short)((pcms[k] - pcms[k - 1]) / 2));
						adjusted[index + 1] = pcms[k];
						index+= 2;
					}
					prevPcm = new short[] { adjusted[319] };
					encoded = new byte[640];
					// Writes each sample back as two little-endian bytes, giving 640 bytes per
					// input frame.
					for (i = 0; i < 320; ++i) {
						encoded[i * 2] = (byte)(adjusted[i] & 0xFF);
						encoded[i * 2 + 1] = (byte)((adjusted[i] & 0xFF00)>>>8);
					}

					System.arraycopy(encoded, 0, shorts, pointer, 640);
					pointer += 640;
					byte[] temp;
					// Each frame adds 640 bytes. After 4 frames pointer is 2560, so the first 2048
					// bytes are encoded and the remaining 512 move to the front. At most one block
					// is encoded per frame, so pointer stays well under the 10240-byte buffer.
					if (pointer > 2048) {
						temp = new byte[pointer];
						System.arraycopy(shorts, 0, temp, 0, temp.length);
						System.arraycopy(temp, 0, buffer, 0, 2048);
						Arrays.fill(shorts, (byte) 0);
						System.arraycopy(temp, 2048, shorts, 0, temp.length - 2048);
						pointer -= 2048;
						temp = new byte[1024];
						// Only a positive result is written, as ret bytes of AAC with the fixed
						// audioDuration.
						int ret = FdkAACCodec.encodeMyFrame(temp, 1024, buffer, 2048);
						if (ret > 0) {
							Mp4v2Helper.mp4AEncode(temp, ret, audioDuration);
						}
					}
					frame.frameData = null;
					SystemClock.sleep(5L);
				}
			}
			AppLog.logErrorAt("","   WriteAudioThread   Out:");
		}
	}

	private class VideoWriteThread extends Thread {
		private VideoWriteThread() {
		}

		public void run() {
			while(true) {
				// The outer loop runs once. When recording turns false, the thread logs and
				// returns, and frames still queued are left for startRecord to clear.
				while(isSavingVideo()) {
					AvFrame frame = videoFrameQueue.dequeue();
					if (frame == null) {
						SystemClock.sleep(2L);
						continue;
					}
					// Rechecks the flag so that a frame dequeued just as stopRecord ran is not
					// written.
					if(isSavingVideo()) {
						saveVideoData(frame);
					}
					SystemClock.sleep(5L);
				}

				AppLog.logWithCaller("","   WriteVideoThread   Out:");
				return;
			}
		}
	}

	private void saveVideoData(AvFrame frame) {
		if (frame != null) {

			// A frame without data resets startIsIframe, which pauses video and audio writing
			// until the next key frame.
			if (frame.frameData == null) {
				startIsIframe = false;
				frame.frameData = null;
				return;
			}
			boolean isKeyFrame = frame.isKeyFrame();
			if (isKeyFrame) {
				this.startIsIframe = isKeyFrame;
			}

			if (!startIsIframe) {
				frame.frameData = null;
				return;
			}

			int len = frame.frameData.length;
			int ratio = frame.getFramesRatio();
			mStreamFrameRate = ratio;
			if (mStreamWidth > 1000 && ratio == 0) {
				mStreamFrameRate = 12;
			} else if (mStreamWidth < 1000 && ratio == 0)
			{
				mStreamFrameRate = 15;
			}
			// Duration in timescale units with integer division: 1000/15 is 66 and 1000/12 is 83.
			videoDuration = m_vTimeScale / mStreamFrameRate;
			// Timestamps are scaled by 1000. writeFirstVideoTime is set once per recording and
			// appears in the audio thread's log.
			writeVideoTime = frame.getTimestamp() * 1000;

			if(0 == writeFirstVideoTime) {
				writeFirstVideoTime = frame.getTimestamp() * 1000;
			}

			AppLog.logErrorAt("", "beginPosition gap:" + (writeVideoTime - lastVideoTimestamp) + "   mStreamFrameRate："+mStreamFrameRate
					+ "    writeVideoLocalTimeMs:" + writeVideoLocalTimeMs + "   writeAudioLocalTimeMs："+ writeAudioLocalTimeMs
					+ "   lastVideoTimestamp:" + lastVideoTimestamp
						+ "   mStreamFrameRate:" + mStreamFrameRate
					+ "  timeStamp:" + frame.getTimestamp());

			byte[] encodeData = frame.frameData;
			// The frame flags and the isH265 chosen in startRecord go to the native muxer along
			// with the per-frame duration.
			Mp4v2Helper.mp4VEncode(encodeData, encodeData.length, frame.getFlags(), videoDuration,isH265);

			lastVideoTimestamp = frame.getTimestamp() * 1000;
			frame.frameData = (null);
		}
	}


	public RecordHelperMp4v2() {
		recording = false;
		this.mObject = new Object();
		this.audioDuration = 64;
		this.videoDuration = 1000 / 15;
		isH265 = 0;
	}
	public String getFilePath() {
		return this.filePath;
	}
	public String getRecordfilePath() {
		return this.recordfilePath;
	}
	public boolean isSavingVideo() {
		return this.recording;
	}


	public void saveAudioFrame(AvFrame frame) {
		AvFrame frame1 = frame.copy();
		// Audio is queued only after a video key frame has been seen.
		AppLog.logWithCaller("saveAudioFrame", "saveAudioFrame >>>>>>>>>>>> ");

		// Before the first key frame, audio is dropped rather than queued, whereas video is queued
		// and then skipped in saveVideoData.
		if (audioFrameQueue != null && startIsIframe) {
			audioFrameQueue.enqueue(frame1);
		}
		// The caller's frameData is nulled after the copy is queued, so callers must not read it
		// after this call.
		frame.frameData = null;
	}

	public void saveAvFrame(AvFrame frame) {
		AvFrame frame1 =frame.copy();
		if(videoFrameQueue !=null){
			videoFrameQueue.enqueue(frame1);
		}
	}
	public void setContext(Context c) {
		this.mContext = c;
	}

	public void setFilePath(String filePath) {
		this.filePath =  filePath;
	}
	public void setRecordfilePath(String filePath) {
		this.recordfilePath =  filePath;
	}
	/**
	 * Queues are created or emptied and the muxer is initialized before the writer threads start,
	 * so the threads never write to an unopened file or read frames left from an earlier session.
	 */
	public void startRecord(String filepath, VideoInfo vInfo,SurfaceDecoder mDecoder)
	{
		SDecoder =mDecoder;
		this.recording = true;
		this.filePath = filepath;
		if(audioFrameQueue ==null)
		{
			audioFrameQueue = new FrameQueue();
		}
		audioFrameQueue.clear();
		if(videoFrameQueue ==null)
		{
			videoFrameQueue = new FrameQueue();
		}
		videoFrameQueue.clear();

		recordfilePath =filepath;
		mStreamFrameRate = vInfo.frameRate;
		mStreamWidth = VRConfig.width;
		mStreamHeight = VRConfig.height;
		lastVideoTimestamp = 0;
		writeFirstVideoTime = 0;
		writeVideoTime = 0;
		writeAudioLocalTimeMs = 0; // 录下来的音频时长
		writeVideoLocalTimeMs = 0;// 录下来的视频时长
		writeFirstAudioTime = 0;
		if(mStreamWidth >=1000&&mStreamFrameRate==0) {
			mStreamFrameRate = 12 ;
		}
		else if(mStreamWidth <1000 && mStreamFrameRate==0)
		{
			mStreamFrameRate = 15;
		}
		// Example: a width of 0 first selects 15 fps when the frame rate is 0, then the size falls
		// back to 640x360.
		if(mStreamWidth == 0 || mStreamHeight == 0) {
			mStreamWidth = 640;
			mStreamHeight = 360;
		}
		videoDuration = m_vTimeScale / mStreamFrameRate;
		isH265 = vInfo.isH265;
			Mp4v2Helper.initMp4Encoder(filepath, mStreamWidth, mStreamHeight,isH265);
			mWriteAudioThread = new AudioWriteThread();
			mWriteAudioThread.start();
			mWriteVideoThread = new VideoWriteThread();
			mWriteVideoThread.start();
	}

	public void stopRecord() {
		// Clearing the flag first lets both writer loops exit. The joins then ensure that the
		// native close runs after the last write.
		this.recording = false;
		try {
			if (mWriteAudioThread != null) {
				mWriteAudioThread.join();
			}
			if (mWriteVideoThread != null) {
				mWriteVideoThread.join();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt status; cleanup continues anyway.
			Thread.currentThread().interrupt();
		}
		startIsIframe = false;
		writeVideoTime = 0;
		writeAudioLocalTimeMs = 0; // 录下来的音频时长
		writeVideoLocalTimeMs = 0;// 录下来的视频时长
		Mp4v2Helper.closeMp4Encoder();
		// Pairs with initMyEncoder, which the audio thread calls when it starts.
		FdkAACCodec.exitMyEncoder();
		lastVideoTimestamp = 0;
		writeFirstAudioTime = 0;
		writeFirstVideoTime = 0;
		writeVideoTime = 0;
		writeAudioLocalTimeMs = 0; // 录下来的音频时长
		writeVideoLocalTimeMs = 0;// 录下来的视频时长
		// The file is scanned both by the broadcast intent and by PhotoSaver, but only when both a
		// path and a context are set.
		if (this.filePath != null && mContext != null) {
			Log.i("video", "Scan video = " + filePath);
			Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			File file = new File(filePath);
			Uri fileContentUri = Uri.fromFile(file);
			mediaScanIntent.setData(fileContentUri);
			mContext.sendBroadcast(mediaScanIntent);

			PhotoSaver.scanMediaFile(mContext, filePath, new File(filePath));
		}
		isH265 = 0;
	}
}
