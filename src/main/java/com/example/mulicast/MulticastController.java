package com.example.mulicast;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class MulticastController {

	private DatagramSocket socket;
	private final int bufferSize = 40000;
	private byte[] buffer;

	private final int port = 6830;
	private DatagramPacket packet;
	private InetAddress remoteAddress;

	private Thread sendThread; // 发送广播线程

	private Thread receiveThread; // 接收回复线程

	private Thread monitorThread; // 监视线程
	private Thread workerThread;
	private final int sendIntervalMs = 2 * 1000;
	MulticastSender2 sender;

	public static volatile Boolean running = false;

	private static int seedA;
	private static int seedB;
	private static int seedC;

	private final int timeoutMs = 5 * 1000;

	private void clearBuffer() {
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}
	}

	private byte[] receivePacket() {
		clearBuffer();
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		try {
			socket.receive(packet);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		int length = packet.getLength();
		byte[] data = new byte[length];
		if (length == 0)
			return null;
		for (int i = 0; i < packet.getLength(); i++) {
			data[i] = packet.getData()[i];
		}
		return data;
	}

	public void start2(String da, String db) {
		running = true;
		String device_uid = da;
		String device_pass = db;

		sender = new MulticastSender2(device_uid, device_pass, seedA, seedB, seedC);

		running = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.i("fr", "启动线程");
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				monitorThread = new Thread(monitorTask);
				sendThread = new Thread(sendTask);
				monitorThread.start();
				sendThread.start();
			}
		}).start();
		buffer = new byte[bufferSize];
		remoteAddress = null;
		packet = null;

		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(port));
			socket.setBroadcast(true);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	// 发送广播线程
	private Runnable sendTask = new Runnable() {

		@Override
		public void run() {
			int sendCount = 0; // 重发次数
			int temp = 0;
			while (running) {
				if (sendCount > (20 * 12)) {
					Log.i("WQ", "---------------------");
					running = false;
					break;
				}

				try {
					Thread.sleep(100); // 100个毫秒
					temp++;
					if (temp % 10 == 0) {
						sendCount++; // 每1秒计数一次
					}

					Log.i("fr", "进入线程");
					sender.trySend();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.i("fr", "结束发送线程");
		}
	};

	private Runnable monitorTask = new Runnable() { // 监视线程
		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(100);
					sender.trySend();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				socket.disconnect();
				socket.close();
			}
			sender.release();
		}
	};

	// 接收回复线程
	private Runnable receiveTask = new Runnable() {
		@Override
		public void run() {
			while (running) {
				byte[] data = null;

				data = receivePacket();

				if (data != null) {
					if (data[0] == 0x06 && data[1] == 0x64 && data[2] == 0x04 && data[3] == 0x18 && data[4] == 0x4c
							&& data[5] == 0x4b && data[6] == (byte) 0x94 && data[7] == 0x01 && data[8] == 0x00) {
						running = true;
						Log.i("fr", "收到回复");
					}
				}
			}
		}
	};

}
