package com.sylato.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.sylato.WTWAT_UbiaApplication;
import com.dordenex.NVRIPC.R;

import io.kvh.media.amr.AmrEncoder;

import java.util.Arrays;

/**
 * init must run before startRecord, getState and getRecordingState, which all dereference
 * audioRecord.
 */
public class CustomAudioRecorder {
	/**
	 * Callback interface to be invoked when encoded data are available.
	 */
	public interface AudioDataListener {
		/**
		 * Invoked when encoded data are available.
		 * @param buf    the encoded audio buffer
		 * @param len   the number of encoded bytes
		 * @param codecId	the audio codec id
		 */
		public  void onFrame(byte[] buf, int len,int codecId);
		
	}

	private AudioDataListener listener;
	private Thread recordThread = null;
	private volatile boolean recording = false;
	private int minBufferSize = 0;
	private AudioRecord audioRecord = null;
	private int audioCodec = 144;	// 144: AMR-NB
	private boolean encoderReady = false;
	PacketQueue audioBuffer = null;
	final private int joinTimeoutMs = 2500;
	public CustomAudioRecorder( AudioDataListener l) {
		this.listener = l;
		
	}

	/**
	 * Starts the record thread that encodes the queued audio frames.
	 */
	public void startRecord() {
		synchronized(this) {
			AppLog.logWithCaller("tag", "startRecord");
			if(recording) {
				AppLog.logWithCaller("tag", "is startRecord");
				return;
			}
			else
				AppLog.logWithCaller("tag", "begin startRecord");
			
			// If the AudioRecord failed to initialize, shows a toast and leaves recording false.
			if(audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
				Toast.makeText(
						WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
						WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getString(R.string.MyCameraFcammaxmaxproStringMix_YinPinChuShiHuaShiB),
						Toast.LENGTH_LONG).show();
				recordThread = null;
				return;
			}
			
			recording = true;
		
			recordThread = new Thread(new RecordTask());
			// The queue is created before the thread starts, so RecordTask never sees it null at
			// startup.
			audioBuffer = new PacketQueue();
			recordThread.start();			
		}		
	}

	/**
	 * Stops recording audio.
	 */
	public void stopRecord() {
		synchronized(this) {
			if(!recording) return;
			// Clearing the flag first lets RecordTask leave its loops. join waits at most 2.5 s;
			// the recorder and encoder are released after that even if the thread is still
			// running.
			recording = false;
			try {
				recordThread.join(joinTimeoutMs);
				
				AppLog.logWithCaller("tag", "stopRecord()");
			} catch(Exception e) {
				e.printStackTrace();
				if(e instanceof InterruptedException)
					Thread.currentThread().interrupt();
			}
			releaseRecord();
			
			audioBuffer.clear();
			audioBuffer = null;
			recordThread = null;
		}
	}
	
	/**
	 * Queues an audio buffer while recording. Queued buffers are retrieved and
	 * encoded by the RecordTask thread, and then passed to the listener.
	 * @param data	the audio stream buffer
	 * @param len	the size of the audio stream buffer
	 */
	public void putAudioData(byte[] data, int len)
	{
		AppLog.logWithCaller("tag", "customAudioRecorder AudioData: len :+ "+len + "     bRecordThreadRuning="+this.recording + " this=  AudioBuffer:"  +audioBuffer + "   bRecordThreadRuning:" + recording);

		// Data arriving before startRecord or after stopRecord is dropped. The byte count travels
		// in info.width.
		if(audioBuffer != null && this.recording)
		{
			MediaInfo info = new MediaInfo();
			Frame frame = new Frame();
			info.width= len;
			info.codec = 16711935;
			frame.info = info;
			frame.data = data;
			this.audioBuffer.push(frame);
			 
		}
	}

	/**
	 * Clears all the audio buffer
	 */
	public void clearBuffer() {
		if(audioBuffer != null){
			audioBuffer.clear();
		}
	}

	/**
	 * Gets the selected audio codec.
	 * @return The id of the codec
	 */
	public int getAudioCodec() {
		return audioCodec;
	}

	public int getRecordingState() {
		return audioRecord.getRecordingState();
	}

	public int getState() {
		return audioRecord.getState();
	}
	/**
	 * Creates the AudioRecord and initializes the encoder.
	 * @return true if the AudioRecord was created
	 */
	public boolean init() {
		
		// 8 kHz, mono, 16-bit PCM.
		minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		    audioRecord = new  AudioRecord(MediaRecorder.AudioSource.MIC,8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
		    		AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
		    encoderReady =true;
			if(144 == audioCodec)
			{
				AmrEncoder.init(0);
			}
			
			Log.i("IOTCamera", "G726 encoder init nMinBufSize:" + minBufferSize);
			return (audioRecord != null);
	
		
	}

	/**
	 * Stops the AudioRecord and releases it and the encoder.
	 */
	public void releaseRecord() {
		AppLog.logWithCaller("tag", "releaseRecord");
		if(audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		encoderReady = false;
			// The encoder is shut down only when an AudioRecord existed, mirroring init.
			if(144 == audioCodec)
			{
				AmrEncoder.exit();
			}
		}
	}

	/**
	 * Sets the new audio codec 
	 * @param audioCodec the id of the new codec
	 */
	public void setAudioCodec(int audioCodec) {

		AppLog.logVerbose("main", "CustomAudioRecorder setAudioCodec ="+audioCodec);
			// RecordTask only polls, encodes and calls the listener for 144. Any other value
			// leaves the thread looping without output.
			this.audioCodec = audioCodec;    //切换的codec
	}
	
	/**
	 * Audio recorder thread.
	 * Retrieves queued audio frames, encodes them to AMR-NB and passes
	 * the encoded data to the listener.
	 */
	class RecordTask implements Runnable {
		@Override
		public void run() {
			try {
			    // 160 samples is 20 ms at 8 kHz: one 320-byte frame of 16-bit samples. A longer
			    // frame overflows this array, and the outer catch ends the thread.
			    short[] bufSpeex = new short[160];
			    byte[]  encodedDataSpeex = new byte[320];
			    // 10 slots of 32 bytes fill the first 320 bytes, which is the length passed to
			    // onFrame.
			    byte[] encodedData = new byte[512];
				
				Arrays.fill(encodedDataSpeex, (byte)0);     
				Arrays.fill(encodedData, (byte)0);
				Arrays.fill(bufSpeex, (short)0);
				int size = 0;
				while(recording){
					// Encode 10 AMR frames of 32 bytes each, then pass them to the listener
					int i = 0;
					// Each onFrame call carries 10 × 20 ms = 200 ms of audio.
					while(i < 10)
					{
						if(144 == audioCodec)
						{
							Frame frame = audioBuffer.pop();
							if(frame == null) {
								Thread.sleep(5);
								// On stop, the batch is cut short, and onFrame below skips the
								// incomplete batch.
								if(recording == false)
									break;
								Log.i("IOTCamera", "G726   data==null Thread.currentThread(): " + Thread.currentThread() +"  AudioBuffer.count="+audioBuffer.size() + "   bRecordThreadRuning="+recording + " this="+CustomAudioRecorder.this);
								// retry the same slot
								continue;
							}
							size = frame.data.length;
							for(int j = 0; j < size; j +=2) {
								bufSpeex[j / 2] = com.tutk.IOTC.ByteUtil.byteArrayToShort(frame.data, j);
							}
						}

						// size keeps the last frame's length, so it is 0 only before the first
						// frame arrives.
						if(listener != null && size > 0 && 144 == audioCodec)
						{
							AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), bufSpeex, encodedDataSpeex);
							System.arraycopy(encodedDataSpeex, 0, encodedData,0 + i * 32, 32);
						}
						i++;
						Thread.sleep(15);
					}

					if(144 == audioCodec && i == 10)
						listener.onFrame(encodedData, 320, 144);
					
					Thread.sleep(5);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
