/*
 * Turns PCM frames pushed in by another thread into batches for an EncodedFrameListener.
 * startRecord creates a fresh PacketQueue and a worker thread, and pushAudioFrame wraps each byte
 * array in a Frame and queues it while recording is on. By the value of mode, the worker either
 * encodes ten frames at a time to AMR and hands the 320-byte batch to the listener, or gathers raw
 * bytes into 2048-byte chunks. setMode has to run before startRecord, since initEncoder at thread
 * start and releaseEncoder in stopRecord2 both read mode.
 */
package com.sylato.util;

import com.sylato.bean.CameraDevice;

import io.kvh.media.amr.AmrEncoder;

import java.util.Arrays;

public class AudioRecorder {
	private long 		mTimestamp;
	private Thread	recordThread = null;
	/**
	 * Read without a lock by the worker and by pushAudioFrame; setting it false ends the worker's
	 * loops.
	 */
	private volatile boolean	bRecording = false;
	private EncodedFrameListener listener;
	private int mode = 0;
	public AudioRecorder(EncodedFrameListener listener)
	{		
		this.listener = listener;
	}

	/** Start recording */
	public void startRecord()
	{
		// The lock keeps two callers from both seeing bRecording false and starting two workers.
		synchronized (this)
		{
			AppLog.logWithCaller("tag","startRecord");
			if (bRecording) {
				AppLog.logWithCaller("tag","is startRecord");
				return;
			}
			bRecording = true;
			recordThread = new Thread(new RecordTask());
			// Each session gets a new queue, so frames left from an earlier session are not
			// replayed.
			audioQueue = new PacketQueue();
			recordThread.start();
		}
	}

	public void stopRecord2() {
		synchronized (this)
		{
			if (!bRecording) return;
			bRecording = false;
			try {
				// Waits at most one second for the worker to leave its loop before the encoder is
				// released and the queue dropped.
				recordThread.join(1000);
				AppLog.logWithCaller("tag","stopRecord()");
			}catch (Exception e){}
			releaseEncoder();
			audioQueue.clear();
			audioQueue = null;
			recordThread = null;
		}

	}
	PacketQueue audioQueue = null; 
	public void pushAudioFrame(byte[] data,int leng){
		// Reading the field once means stopRecord2 nulling it between the check and the push
		// cannot throw here.
		PacketQueue queue = audioQueue;
		if(queue != null && bRecording){
			MediaInfo info = new MediaInfo(); 
			Frame f = new Frame();		
			info.width = leng; //frame size
			info.codec = 0xff00ff;
			f.info = info;
			f.data = data;
			queue.push(f);
		}
	}
	public void clearQueue() {
		if(audioQueue != null)audioQueue.clear();
	}


	class  RecordTask implements  Runnable{

		@Override
		public void run() {
			try{
				int frame_size = 0;
				
				short[] samples = new short[160]; // AMR每帧采样数160个short
				// Ten encoded frames of 32 bytes fill allAmrEncodeData exactly: 10 × 32 = 320.
				byte[] amrEncodeData = new byte[320];
				byte[] allAmrEncodeData = new byte[320];
				
				byte[] sum = new byte[10240];
				int sumIndex = 0;
				byte[] msg = new byte[2048];
				byte[] tmpArray;
				long timestamp=0L;//当前的毫米秒
				long[] frameTimestamp = new long[1];

				Arrays.fill(amrEncodeData, (byte)0);
				Arrays.fill(allAmrEncodeData, (byte)0);
				Arrays.fill(samples, (short)0);

				Arrays.fill(sum, (byte)0);
				int count = 0;// 编码次数计数
				Arrays.fill(msg, (byte)0);
				int volume = 40;

				initEncoder();

				while(bRecording){
					if(mode !=145){
						int i = 0;
						// In mode 144 an empty queue retries without advancing i, so a batch needs
						// ten real frames.
						while(i<10){
							timestamp = System.currentTimeMillis();
							//处理单帧
							if(144 == mode){
								Frame f = audioQueue.pop();
								if(f == null){
									Thread.sleep(5);
									// Leaving with i below 10 means the partial batch is not sent.
									if(!bRecording) break;
									continue;
								}
								frame_size = f.data.length;
								for (int j = 0; j < samples.length; j++) {
									// Builds signed 16-bit little-endian samples: bytes 0x34 then
									// 0x12 give 0x1234, which is 4660. A frame shorter than 320
									// bytes throws, and the catch at the end of run ends the
									// worker.
									short smp = (short) ((f.data[2 * j] & 0xFF) | (f.data[2 * j + 1] << 8));
									samples[j] = smp;
								}

								f.data = null;
							}

							if (listener != null) {
								if (frame_size > 0) {
									if (143 == mode){
										listener.onEncodedFrame(amrEncodeData, (int)frameTimestamp[0], 143,0,0);
									}else if (144 == mode){
										//录音音量采样逻辑
										if (count % 10 == 0) {
											double squareSum = 0;
											for (int a = 0; a < samples.length; a++) {
												// Each square is at most 32768 × 32768 = 1073741824,
												// which still fits in an int.
												squareSum += samples[a] * samples[a];
											}
											// Mean square in decibels, recomputed every 10th
											// encoded frame. All samples at 100 give
											// 10*log10(10000) = 40. An all-zero frame gives 0.
											volume = squareSum > 0 ? (int) (10 * Math.log10(squareSum / samples.length)) : 0;// 将计算结果转换为分贝
											AppLog.logCaller("  AmrEncoder    mVolume:"+volume);
										}
										// 编码为AMR帧并拼接
										AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), samples, amrEncodeData);
										// Slot i starts at byte i × 32, so i = 3 fills bytes 96 to
										// 127.
										System.arraycopy(amrEncodeData, 0, allAmrEncodeData, i*32, 32);
										count++;
									}
								}
							}
							i++;
							// Sleeps as long as the iteration took: a 3 ms iteration adds a 3 ms
							// pause.
							Thread.sleep(System.currentTimeMillis() - timestamp);
						} {
							/** 发送合成的数据 */
							if (143 != mode) {
								// Only a full batch of ten is sent, with the volume in the
								// sampleRate argument.
								if (144 == mode && i == 10) {
									listener.onEncodedFrame(allAmrEncodeData, allAmrEncodeData.length, 144,volume,0);
								}else {

								}
							}
						}
						Thread.sleep(5);
					}else{
						Frame f = audioQueue.pop();
						if(f == null){
							Thread.sleep(5);
							if(!bRecording) break;
							continue;
						}
						tmpArray =  f.data;
						System.arraycopy(tmpArray, 0, sum, sumIndex, tmpArray.length);
						sumIndex+=tmpArray.length;
						// Past 2048 held bytes, the first 2048 move to msg and the rest slide to
						// the front: 2500 held leaves 452.
						if(sumIndex > msg.length){
							byte[] tmp = new byte[sumIndex];
							System.arraycopy(sum, 0, tmp, 0, tmp.length);
							System.arraycopy(tmp, 0, msg, 0, msg.length);
							Arrays.fill(sum, (byte) 0);
							sumIndex-=msg.length;
							System.arraycopy(tmp, msg.length, sum, 0, sumIndex);
						}
						f.data = null;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	public int getMode() {
		return mode;
	}
	private boolean bTransmitting = false;
	public boolean initEncoder()
	{
		if(143 == mode){
			bTransmitting = true;
		}else if (144 == mode){
			AmrEncoder.init(0);
		}
		return true;
	}
	
	public void releaseEncoder()
	{
		AppLog.logWithCaller("tag", "releaseRecord");
		bTransmitting = false;
		// exit pairs with init only while mode is still 144.
		if (144== mode){
			AmrEncoder.exit();
		}
	}

	
	public void setMode(CameraDevice d,int mode) {
		// A mode of 0 becomes 144 only for a non-null device with tutkEnabled; any other value is
		// stored as given.
		if(d!=null && d.tutkEnabled && mode ==0)mode = 144;
		this.mode = mode;

	}

	public static interface EncodedFrameListener
	{
		void onEncodedFrame(byte[] encodedStream, int encodedSize, int audioCodec, int sampleRate, int sampleBit);
	}
}
