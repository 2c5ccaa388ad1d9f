/*
 * Replaces a device's UID over UDP in a fixed exchange run on a background thread. runUpdateThread
 * asks the device at the given IP for its info, pulls a MAC string from the reply, sends the old
 * UID and MAC to the configured server, validates its framed reply and extracts a new UID, writes
 * that UID to the device and, when the device acknowledges, sends a reboot, updates the database
 * and device list and notifies the handler. The socket field is shared between that thread and
 * stop, which closes it to end a blocked receive. Any failure ends the exchange and no message is
 * sent.
 */
package com.sylato.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.ByteUtil;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UidUpdater {

	public String lastIp = "";
	public String lastUid = "";

	public String serverHost = "203.0.113.10";
	private Context context;
	private DatagramSocket socket;
	public Handler handler;
	/**
	 * Lazily created by getInstance with the application object as context.
	 */
	static volatile UidUpdater instance;
	public int state = 0;

	public static final int MSG_UID_UPDATED = 1118495;
	public static final int MSG_UID_STATUS = 1118767;

	/**
	 * Port paired with serverHost for the UID request.
	 */
	int serverPort =  30052;

	/**
	 * Set true by startUpdate and false by stop.
	 */
	public static boolean running = true;
	public static boolean active = true;

	public UidUpdater(Context context) {
		this.context = context;
	}

	public static synchronized UidUpdater getInstance() {
		if (instance == null) {
			synchronized (UidUpdater.class) {
				if (instance == null) {
					if (instance == null) {
						instance = new UidUpdater(WTWAT_UbiaApplication.getInstance());
					}
				}
			}
		}
		return instance;
	}

	/** 校验和 **/
	private int checksum(byte[] msgBytes, int len) {
		// Sums bytes read as unsigned 0-255, e.g. {0x01, 0xFF} gives 256; len 0 returns 0 without
		// reading the array.
		int allSum = 0;
		for (int i = 0; i < len; i++) {
			allSum += msgBytes[i] & 0xff;
		}
		return allSum;
	}

	private final static int TYPE_PRIMARY = 1;
	private final static int TYPE_SECONDARY = 2;

	/**
	 * 获取新UID
	 **/
	private byte[] buildUidRequest(String oldUid, byte[] macBytes) {
		// The 38-byte body holds the old UID at offset 0 (up to 32 bytes) and the MAC at 32 (room
		// for 6); longer inputs make arraycopy throw. The framed packet is 20 + 38 = 58 bytes.
		byte[] body = new byte[6 + 32];
		byte[] oldUidByte = oldUid.getBytes();
		System.arraycopy(oldUidByte, 0, body, 0, oldUidByte.length);
		System.arraycopy(macBytes, 0, body, 32, macBytes.length);
		return buildPacket(TYPE_PRIMARY, body, 6 + 32);
	}

	/**
	 * 重启
	 */
	private byte[] buildRebootPacket() {
		// 20 zero bytes except the frame header and the reboot command byte.
		byte[] data = new byte[20];
		data[0] = (byte) 0xA8; // 帧头
		data[1] = 0x11; // 重启
		return data;
	}

	/**
	 * 设置新UID 将UID写入模块
	 */
	private byte[] buildWriteUidPacket(String UID) {
		byte[] data = new byte[20 + 20];
		data[0] = (byte) 0xA8; // 帧头
		data[1] = 0x13; // 设置UID
		// Copies UID.length() bytes to offset 16, so the UID must be single-byte characters and at
		// most 24 long to fit the 40-byte buffer.
		System.arraycopy(UID.getBytes(), 0, data, 16, UID.length());
		return data;
	}

	public void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLog.v("test", "停止接收接收数据.....<<<<======..");
	}

	/**
	 * Checks a reply against the buildPacket layout: magic at 0, type at 4, payload length at 8,
	 * checksum at 12, payload from 20.
	 */
	public boolean isValidReply(byte[] dataBytes, int paramType) {
		int checkSum;
		int type = ByteUtil.bytesToInt(dataBytes, 0x04);
		int len = ByteUtil.bytesToInt(dataBytes, 0x08);
		// The bound uses the array length, which in runUpdateThread is the whole 1024-byte receive
		// buffer rather than the received length; a negative or oversized length returns false
		// before copying.
		if (len < 0 || len > dataBytes.length - 0x14) {
			return false;
		}
		byte[] payload = new byte[len];
		System.arraycopy(dataBytes, 0x14, payload, 0x00, len);
		int sum = checksum(payload, len);
		checkSum = ByteUtil.bytesToInt(dataBytes, 0x0c);
		if (ByteUtil.bytesToInt(dataBytes, 0x00) == 0x23568942 && checkSum == sum && type == paramType) {
			return true;
		} else {
			return false;
		}
	}

	public byte[] buildInfoRequest() {
		// 32-byte device query: header byte, command byte at 1, a short at 2, an int at 8, 'c' at
		// 13, and the same int at 16 and at 20, each in ByteUtil's encoding.
		byte[] data = new byte[0x00 + 32];
		byte[] newData;
		data[0] = (byte) 0xA8;
		data[13] = (byte) 'c';
		data[1] = (byte) 0x1A;
		newData = ByteUtil.shortToBytes((short) 16);
		System.arraycopy(newData, 0x00, data, 0x02, 0x02);

		newData = ByteUtil.intToBytes(4148);
		System.arraycopy(newData, 0x00, data, 0x08, 0x04);
		newData = ByteUtil.intToBytes(65537);
		System.arraycopy(newData, 0x00, data, 0x10, 0x04);
		newData = ByteUtil.intToBytes(65537);
		System.arraycopy(newData, 0x00, data, 0x14, 0x04);
		return data;
	}

	byte[] buildPacket(int command, byte[] data, int len) {
		// A 20-byte header then len payload bytes, with bytes 16-19 left zero; e.g. len 38 gives
		// 58 bytes.
		byte[] newData = new byte[0x14 + len];
		byte[] buf;
		buf = ByteUtil.intToBytes(0x23568942);
		System.arraycopy(buf, 0x00, newData, 0x00, 0x04);
		buf = ByteUtil.intToBytes(command);
		System.arraycopy(buf, 0x00, newData, 0x04, 0x04);
		buf = ByteUtil.intToBytes(len);
		System.arraycopy(buf, 0x00, newData, 0x08, 0x04);
		buf = ByteUtil.intToBytes(checksum(data, len));
		System.arraycopy(buf, 0x00, newData, 0x0c, 0x04);
		// Null or empty data with len 0 yields a bare header whose checksum is 0.
		if (data != null && data.length > 0 && len > 0) {
			System.arraycopy(data, 0x00, newData, 0x14, len);
		}
		return newData;
	}
	

	public void setHandler(Handler mHandler) {
		// Must be set before an update succeeds, since the success path calls handler.sendMessage
		// without a null check.
		handler = mHandler;
	}

	public void runUpdateThread(final String uid, final String ip) {
		new Thread(new Runnable() {
			public void run() {
				DatagramSocket own = null;
				try {
					// Each thread keeps its own reference so it closes exactly the socket it
					// opened, even if stop or a later run replaces the shared field.
					own = new DatagramSocket(null);
					synchronized (UidUpdater.this) {
						socket = own;
					}
					// A lost or missing reply ends the receive, and with it the update, after 5 s.
					own.setSoTimeout(5000);
					own.setReuseAddress(true);
					// Bound to the same local port used to address the device; reuse address is
					// set before bind, which it must be to take effect.
					own.bind(new InetSocketAddress(24216));
				} catch (SocketException e) {
					e.printStackTrace();
				}
				try {
					int count = 0;
					byte[] getInfodata;
					byte[] resUIDdata;
					InetAddress address = null;

					address = InetAddress.getByName(ip);
					getInfodata = buildInfoRequest();
					Log.d("监听数据", ip + "   监听数据 getInfodata：" + StringUtils.bytesToHex(getInfodata));	
					DatagramPacket sendPacket = new DatagramPacket(getInfodata,
							getInfodata.length, address, 24216);
					// 发送 查询信息请求
					socket.send(sendPacket);
					// 2。接收信息
					byte[] b = new byte[1024];
					DatagramPacket recPacket = new DatagramPacket(b,
							b.length);
					socket.receive(recPacket);
					byte[] macb = new byte[32];
					// The MAC string comes from 32 bytes at offset 124 of the device's reply.
					System.arraycopy(recPacket.getData(), 124, macb, 0, 32);
					String mac = StringUtils.bytesToString(macb);
					// Pads with '0' to at least 12 characters, e.g. "A1B2C3" becomes
					// "A1B2C3000000"; strings of 12 or more are left unchanged.
					while (count < 12) {
						if (mac.length() < 12) {
							mac += "0";
						} else {
							Log.d("监听数据", "   监听数据 getInfodata  hexMac："+mac);	
							break;
						}
						count++;
					}
					byte[] macByte = StringUtils.hexToBytes(mac);

					Log.d("监听数据", ip + "   监听数据 getInfodata："
							+ StringUtils.bytesToString(macb) + "   "+StringUtils.bytesToHex(macByte, macByte.length) );

					// 获取新UID
					resUIDdata = buildUidRequest(uid, macByte);

					Log.d("监听数据", ip + "   获取新UID data：" + StringUtils.bytesToHex(resUIDdata));
					// The UID request goes to the configured server, not the device.
					address = InetAddress.getByName(serverHost);
					sendPacket = new DatagramPacket(resUIDdata, resUIDdata.length,
							address, serverPort);

					// 发送 获取新UID请求
					socket.send(sendPacket);
					// 2。接收信息
					b = new byte[1024];
					recPacket = new DatagramPacket(b,
							b.length);
					socket.receive(recPacket);

				
					Log.d("监听数据", recPacket.getAddress() + " 获取新UID 监听数据返回：" + StringUtils.bytesToHex(recPacket.getData(), recPacket.getLength()));
					// The reply must exceed the 20-byte header and carry type 2 with matching
					// magic and checksum.
					if (recPacket.getLength() > 0x14
							&& isValidReply(recPacket.getData(), TYPE_SECONDARY)) {// type=2
								// The 21-byte buffer takes 20 UID bytes from offset 0x18, four
								// bytes into the payload; its last byte stays zero.
								byte[] newUID = new byte[0x15];
					System.arraycopy(recPacket.getData(), 0x18, newUID, 0, 20);
					
					String newUid = StringUtils.bytesToString(newUID);

					Log.d("监听数据", recPacket.getAddress() + " 获取新UID 监听数据返回：" + StringUtils.bytesToHex(recPacket.getData(), recPacket.getLength()) +"  newUID:"+newUid);

					// 写UID
					try {
						// 将IP地址字符串转换成InetAddress对象
						InetAddress _address = InetAddress.getByName(ip);
						resUIDdata = buildWriteUidPacket(newUid);
						Log.d("监听数据", "监听数据 writeUIDdata："
								+ StringUtils.bytesToHex(resUIDdata));
						DatagramPacket pkt = new DatagramPacket(resUIDdata, resUIDdata.length,_address, 24216);
						socket.send(pkt);
					} catch (Exception e) {
						e.printStackTrace();
						// Rethrown so the outer catch ends the exchange without waiting for a
						// reply.
						throw e;
					}
					// 2。接收信息
					b = new byte[1024];

					recPacket = new DatagramPacket(b, b.length);

					socket.receive(recPacket);
					Log.d("监听数据", "监听数据返回 修改UID：" + StringUtils.bytesToHex(b));

					// Byte 1 of the device's reply is compared, as unsigned, with 's'; any other
					// value ends the run with no update.
					int retCode = b[1];
					if ((retCode & 0xff) == 's') {
						// 重启
						try {
							// 将IP地址字符串转换成InetAddress对象
							InetAddress _address = InetAddress.getByName(ip);
							resUIDdata = buildRebootPacket();
							Log.d("监听数据", "监听数据 重启 rebootB："
									+ StringUtils.bytesToHex(resUIDdata));
							DatagramPacket pkt = new DatagramPacket(
									resUIDdata, resUIDdata.length, _address,
									24216);
							socket.send(pkt);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Database and device list are updated even if the reboot send failed,
						// since that failure is only printed.
						DatabaseManager.getInstance().updateUID(uid, newUid);
						DeviceListFragment.getInstance().updateDeviceUid(uid,
								newUid);

						Message msg = new Message();
						Bundle bundle = new Bundle();
						msg.what = MSG_UID_UPDATED;
						bundle.putString("UID", newUid);
						// The DevIP entry carries a fixed string, not the device address.
						bundle.putString("DevIP", "writeIP");
						msg.setData(bundle);
						// Called on this worker thread; the handler delivers the message on its
						// own looper.
						handler.sendMessage(msg);
					} 

				} else {
					Log.d("监听数据", recPacket.getAddress() + " 无效 监听数据返回：" + StringUtils.bytesToHex(recPacket.getData(), recPacket.getLength()));
				}}
				catch (IOException e) {
					e.printStackTrace();
				}	catch (Exception e) {
					e.printStackTrace();
				}
				// Closes only this run's socket and clears the shared field only if it still
				// points to it, so a newer run's socket is left alone.
				if (own != null) {
					own.close();
				}
				synchronized (UidUpdater.this) {
					if (socket == own) {
						socket = null;
					}
				}
			}
		}).start();
	}

	public void startUpdate(String uid, String ip) {
		// Each call starts a new thread and socket; runs that overlap share the bound port and the
		// socket field.
		running = true;
		active = true;
		runUpdateThread(uid, ip);
	}

	public void stop() {
		running = false;
		active = false;
		DatagramSocket s;
		// Takes the socket under the lock and closes it outside; closing makes a receive blocked
		// in the worker throw SocketException, which ends that run.
		synchronized (this) {
			s = socket;
			socket = null;
		}
		if (s != null) {
			s.close();
		}
	}


}
