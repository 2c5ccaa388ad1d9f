package com.example.mulicast;

import com.sylato.util.ByteConverter;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;

/**
 * 将密钥和名称编码进组播组地址，并向每个地址发送空数据包。
 */
public class MulticastSender2 {

	private final int port = 6840;
	private InetAddress address;
	private final int timeoutMs = 2000;
	private final int maxWaitMs = 5 * 1000;
	private String secret;
	private int keyLength = 0;
	private int nameLength = 0;
	private int count;
	private String name;
	private int groupA;
	private int groupB;
	private int groupC;

	public MulticastSender2(String secret, String name, int groupC, int groupA, int groupB) {
		this.secret = secret;
		this.name = name;
		this.groupC = groupC;
		this.groupA = groupA;
		this.groupB = groupB;
	}

	private String buildSpecialAddress(int xor) {
		int i = xor;
		int j = i ^ 1;
		int k = j ^ 0x5e;
		int l = k ^ 0x40;
		return "224.64." + i + "." + l;
	}

	private String makeAddress(int byte1, int byte2, int byte3) {
		return "224." + byte1 + "." + byte2 + "." + byte3;

	}

	public String makeTrailAddress(int byte1, int byte2, int byte3) {
		return "224." + byte1 + "." + byte2 + "." + byte3;
	}

	public String makeTailAddress(int byte1, int byte2, int byte3) {
		return "224." + byte1 + "." + byte2 + "." + byte3;
	}

	public String addressWithGroupB(int byte1, int byte2) {
		return "224." + groupB + "." + byte1 + "." + byte2;
	}

	public String addressWithGroupA(int byte1, int byte2) {
		return "224." + groupA + "." + byte1 + "." + byte2;
	}

	public void sendDiscovery() throws Exception {
		MulticastSocket socket = null;
		InetAddress groupAddress = InetAddress.getByName("224.0.0.111");
		try {
			ArrayList<InetAddress> addresses = new ArrayList<InetAddress>();
			socket = new MulticastSocket(port);
			// Setting multicast.host: where the packets go instead of the groups (e.g. 127.0.0.1).
			String host = System.getProperty("multicast.host");
			if (host == null) {
				socket.joinGroup(groupAddress);
			}
			byte[] bytes = new byte[8];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = 0;
			}
			keyLength = secret.getBytes().length;
			nameLength = name.length();
			// The first three fixed group addresses
			makeAddress(0X0, 0x48, 0x35);
			addresses.add(InetAddress.getByName(makeAddress(0x0, 0x48, 0x35)));

			makeAddress(0x1, 0x68, 0x2B);
			addresses.add(InetAddress.getByName(makeAddress(0x1, 0x68, 0x2B)));
			makeAddress(0x2, 0x5C, 0x31);
			addresses.add(InetAddress.getByName(makeAddress(0x2, 0x5C, 0x31)));
			makeTailAddress(0X3, keyLength, nameLength);
			addresses.add(InetAddress.getByName(makeTailAddress(0X3, keyLength, nameLength)));

			count = Math.max(keyLength, nameLength);
			int xor = 0;
			for (int i = 0; i < count; i++) {
				int c1 = i < secret.getBytes().length ? (secret.getBytes()[i] & 0xFF) : 0;
				int c2 = i < name.length() ? name.charAt(i) : 0;
				xor = xor ^ c1 ^ c2;
			}

			String passport = String.format("%s%08x",
					secret.substring(0, secret.getBytes().length - 8), ByteConverter.swapIntEndian(xor));

			for (int i = 0; i < count; i++) {
				int c1 = i < passport.getBytes().length ? (passport.getBytes()[i] & 0xFF) : 0x0;
				int c2 = i < name.length() ? name.charAt(i) : 0x0;
				addresses.add(InetAddress.getByName(makeTrailAddress(i + 4, c1, c2)));
			}

			addresses.add(InetAddress.getByName(buildSpecialAddress(xor)));

			for (int i = 0; i < addresses.size(); i++) {
				InetAddress address = host != null ? InetAddress.getByName(host) : addresses.get(i);
				DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);
				socket.send(packet);
			}

			socket.disconnect();
			socket.close();
			socket = null;
			System.gc();
		} catch (Exception e) {
			if (socket != null) {
				socket.disconnect();
				socket.close();
				System.gc();
			}
			e.printStackTrace();
		}
	}

	public void trySend() {
		try {
			sendDiscovery();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void release() {
	}
}
