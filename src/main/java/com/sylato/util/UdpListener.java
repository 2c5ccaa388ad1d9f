/*
 * Waits on a UDP port, in a task on ExecutorHelper, for the first packet whose first byte is 90,
 * then reports the sender to the handler and stops. The task binds the socket with address reuse,
 * falling back to a fixed port if that fails, and holds the Wi-Fi multicast lock around each
 * receive. A matching packet is echoed to the sender on port 24242. Its 32-byte ID is extracted,
 * an optional capability flag is read, the sender's IP is stored in ProfileStore, and MSG_SUCCESS
 * is posted. stopListening() closes the shared socket to unblock a pending receive, and failures
 * post MSG_ERROR.
 */
package com.sylato.util;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.tutk.IOTC.ByteUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

public class UdpListener {

	public static final int MSG_ERROR = 1;
	public static final int MSG_SUCCESS = 2;
	public Handler handler;
	
	public int port;

	/**
	 * Prevents a second receive task while one is active; reset by stopListening and when the task
	 * ends.
	 */
	public Boolean listening = false;
	public Boolean stopRequested = false;
	InetAddress address;
	volatile DatagramSocket socket = null;
	/**
	 * Each listener has its own lock, so it only ever releases what it acquired.
	 */
	private WifiManager.MulticastLock multicastLock;

	public UdpListener(int port,WifiManager wifiManager) {
		this.port = port;
		// Each listener creates its own lock, so it only releases what it acquired.
		multicastLock = wifiManager.createMulticastLock("UDPwifi");
	}

	public void startListening() {
		if (listening) {
			AppLog.logErrorAt("","准备接收数据接收中，StartListen返回");
			return;
		}
		listening = true;
		stopRequested = false;
		ExecutorHelper.instance.execute(new Runnable() {
			public void run() {
				byte[] lmessage = new byte[1024];
				DatagramPacket packet;
				try {
					//尝试占用细节端口
					try{
						// Created unbound so that address reuse can be enabled before binding.
						socket = new DatagramSocket(null);
						socket.setReuseAddress(true);
						socket.bind(new InetSocketAddress(port));
					}catch(Exception e){
						if (socket != null) {
							socket.close();
						}
						// On fallback, the port field becomes 24240 while the socket binds 24244.
						port = 24240;
						socket = new DatagramSocket(port + 4);
					}
					socket.setBroadcast(true);
					packet = new DatagramPacket(lmessage, lmessage.length);

					while (stopRequested == false) {
						// The lock is taken before each blocking receive and released after it; if
						// receive throws, the finally block releases it.
						multicastLock.acquire();
						if (socket != null && socket.isClosed()) {
							break;
						}
						// Zeroing the buffer makes bytes past a short packet read as 0.
						Arrays.fill(lmessage, (byte) 0);
						socket.receive(packet);
						multicastLock.release();
						byte[] data = packet.getData();
						int s = Log.d("", "监听数据返回："+StringUtils.formatBytes(data)+"   Length"+packet.getLength());
						if (data[0] == 90) {//如果第一个字节不是90 就不管这个包
							if (handler != null) {
								// The whole 1024-byte buffer, not just the received length, is
								// echoed to the sender on port 24242.
								DatagramPacket sendPack = new DatagramPacket(data, data.length,
										packet.getAddress(), 24242);
								socket.send(sendPack);
							
								// The array has 33 bytes so the 32 copied ID bytes from offset 4
								// are followed by a zero byte.
								byte[] did = new byte[33];
								System.arraycopy(data, 4, did, 0, 32);
								Message msg = new Message();
								Bundle bundle = new Bundle();
								msg.what = MSG_SUCCESS;
								String Did = StringUtils.bytesToString(did);

								// Bytes 36..111 form the capability block. Bit 18 of what ByteUtil.bytesToInt
								// returns for offset 72 sets isDanaDevice.
								if(s > 111 && packet.getLength() > 111){
									byte[] ablitity = new byte[76];
									System.arraycopy(data, 36, ablitity, 0, 76);
									int suport = ByteUtil.bytesToInt(ablitity, 72);

									boolean support = (suport >> 18 & 1) == 1 ? true:false;
									bundle.putBoolean("isDanaDevice", support);
									if(support){
										did = new byte[33];
										System.arraycopy(data, 4, did, 0, 32);
										Did = StringUtils.bytesToString(did);
									}
									AppLog.logCaller(" yi一键配置--- "+packet.getLength() + "  isDanaDevice:   "+support+"    "+StringUtils.formatBytes(data));
									ProfileStore.getInstance().putString(Did+"DevSupportType",StringUtils.formatBytes(ablitity));
								}

								bundle.putString("UID", Did);
								bundle.putString("DevIP", packet.getAddress().getHostAddress());
								// Always 65535, whatever the capability block holds.
								bundle.putInt("ablitity", 65535);
								ProfileStore.getInstance().putString(Did+"IP",packet.getAddress().getHostAddress());

								AppLog.logCaller(" yi一键配置--- "+packet.getLength() + "    UID: " + Did + "  IP:" + packet.getAddress().getHostAddress());
								msg.setData(bundle);
								handler.sendMessage(msg);
								// Leaves the loop after the first accepted packet, so one device
								// is reported per startListening call.
								break;
							}
						}
					}

				} catch (SocketException e) {
					// This includes the exception raised when stopListening closes the socket
					// during receive, so a stop also posts MSG_ERROR.
					if (handler != null) {
						handler.sendEmptyMessage(MSG_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					stopRequested = true;
					if (handler != null) {
						handler.sendEmptyMessage(MSG_ERROR);
					}
				} finally {
					if (socket != null) {
						socket.close();
						socket = null;
						listening = false;
					}
					if (multicastLock != null && multicastLock.isHeld()) {
						multicastLock.release();
					}
				}
				listening = false;
			}
		});
		// Blocks the caller for one second, giving the task time to bind before the caller goes
		// on.
		SystemClock.sleep(1000);
	}

	public void stopListening() {
		stopRequested = true;
		listening = false;
		// A local copy of the volatile field keeps the null check and the close on the same
		// socket.
		DatagramSocket current = socket;
		if (current != null) {
			current.close();
		}
		AppLog.logVerbose("test", "停止接收接收数据.....<<<<======..");
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
