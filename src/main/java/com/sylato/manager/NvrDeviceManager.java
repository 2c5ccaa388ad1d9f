/*
 * Singleton relay between NVR device events and one DeviceEventListener: each callback fetches the
 * listener set by setListener and, when one is set, may write a log tip and then forwards the same
 * arguments to it. Nothing is queued, so an event that arrives while no listener is set is lost,
 * and its log tip is skipped too. The static debug flag switches logging for the callbacks that
 * log; onThumbnail, onStatus and onTransfer never log.
 */
package com.sylato.manager;

import android.graphics.Bitmap;

import callback.DeviceEventListener;
import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;

public class NvrDeviceManager implements DeviceEventListener{
	private static volatile NvrDeviceManager instance;
	private DeviceEventListener listener= null;
	/**
	 * Public and static, so any code can turn the log tips of every logging callback on or off at
	 * run time; it starts as true.
	 */
	public static boolean debug = true;
	
	/**
	 * Being synchronized static, every call holds the class lock, and the inner block re-enters
	 * that same lock, which Java allows without deadlock.
	 */
	public synchronized static NvrDeviceManager getInstance() {
		if (instance == null) {
			synchronized (NvrDeviceManager.class) {
				if (instance == null) {
					instance = new NvrDeviceManager();
				}
			}

		}
		return instance;
	}
	
	@Override
	public void onQueryResult(String uid, boolean isSuccess) {
		// Reading the listener once into a local means the null check and the call use the same
		// object even if setListener swaps it meanwhile.
		DeviceEventListener listener = getListener();
		if (listener != null) {
			if (debug) {
				// Only the flag is logged; the uid goes to the listener but not into the log.
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon addNvrDevice result = " + isSuccess);
			}
			listener.onQueryResult(uid, isSuccess);

		}
	}

	@Override
	public void onVerifyResult(boolean isSuccess) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon startApConnectionListener result = " + isSuccess);
			}
			listener.onVerifyResult(isSuccess);

		}
	}
	
	@Override
	public void onMessage(String uid, boolean isSuccess) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon delNvrDevice result = " + isSuccess);
			}
			listener.onMessage(uid, isSuccess);

		}
	}
	
	@Override
	public void onAuthResult(boolean isSuccess) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon startPlayLive result = " + isSuccess);
			}
			listener.onAuthResult(isSuccess);
			
		}
	}
	
	@Override
	public void onBuffer(String password, boolean isSuccess, int nvrMaxChannelNs, int nvrApMode) {
		// The password is forwarded but left out of the log tip, which carries only the flag, the
		// channel count and the mode.
		DeviceEventListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon getNvrInfo result = " + isSuccess+" , nvrMaxChannelNs = "+nvrMaxChannelNs
						+" , nvrApMode = "+nvrApMode);
			}
			listener.onBuffer(password, isSuccess, nvrMaxChannelNs, nvrApMode);
			
		}
	}
	
	@Override
	public void onWriteResult(String account, String password, boolean isEnd) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			// Only isEnd is logged; account and password reach the listener alone.
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon getNvrApAccout isEnd = "+isEnd);
			}
			listener.onWriteResult(account, password, isEnd);
			
		}
	}
	
	@Override
	public void onThumbnail(String name, int channel, Bitmap bitmap) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			
			// Bitmaps are forwarded without logging, whatever debug is set to.
			listener.onThumbnail(name, channel, bitmap);
			
		}
	}
	
	@Override
	public void onNotify(CameraDevice device, int conectionState) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			// The extra device null test keeps the log from dereferencing a null device; the
			// listener still receives the call, null device included.
			if (debug && device != null) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon nvrChildConectInfo channel = "+device.getChannel()
						+" , ip = "+device.getIp()
						+" , nickName = "+device.name
						+" , conectionState = "+conectionState);
			}
			listener.onNotify(device, conectionState);
			
		}
	}
	
	@Override
	public void onExchangeResult(String channel, boolean isEnd) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon editNvrDevice result = " + isEnd);
			}
			listener.onExchangeResult(channel, isEnd);

		}
	}
	
	@Override
	public void onPlayback(String channel) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon channelHasNewChange uid = " + channel);
			}
			listener.onPlayback(channel);

		}
	}
	
	@Override
	public void onHeaderUpdate(String channel, boolean isEnd) {
		DeviceEventListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon editNvrDevicePwd result = " + isEnd);
			}
			listener.onHeaderUpdate(channel, isEnd);

		}
	}
	
	@Override
	public void onReport(String device, int face, int oldFace, int newFace, boolean isEnd) {
		DeviceEventListener eventListener = getListener();
		if (eventListener != null) {
			if (debug) {
				// The log labels differ from the parameter names: face is logged as result,
				// oldFace as channel and newFace as conState.
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon getNvrChildDeviceConnectionState result = " + face + ", channel = " + oldFace
								+ ", conState = " + newFace + ", isEnd = " + isEnd);
			}
			eventListener.onReport(device, face, oldFace, newFace, isEnd);

		}
	}
	
	@Override
	public void onStatus(String device, boolean mode, CameraDevice cameraDevice) {
		DeviceEventListener listener = getListener();
        if (listener != null) {
        	// No log tip here; the call is forwarded only when a listener is set.
        	listener.onStatus(device, mode, cameraDevice);
        }
	}
	
	@Override
	public void onJoinResult(boolean isEnd) {
		DeviceEventListener eventListener = getListener();
		if (eventListener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon replaceChannel result = " + isEnd);
			}
			eventListener.onJoinResult(isEnd);

		}
	}
	
	@Override
	public void onTransfer(boolean isSuccess, CameraDevice camera) {
		DeviceEventListener listener = getListener();
        if (listener != null) {
        	listener.onTransfer(isSuccess, camera);
        }
	}
	
	/**
	 * Returns the field as it stands: null before any listener is set or after setListener(null).
	 */
	public DeviceEventListener getListener() {
		if (listener != null) {
			return listener;
		}
		return null;
	}
	/**
	 * Replaces any earlier listener; passing null stops forwarding and also silences the debug
	 * tips, since they are written only inside the listener check.
	 */
	public void setListener(DeviceEventListener listener) {
		this.listener = listener;
	}
	
}
