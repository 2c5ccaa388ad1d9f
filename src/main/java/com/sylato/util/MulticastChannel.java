package com.sylato.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Joins one fixed multicast group on PORT at construction, and send targets that group and port.
 */
public class MulticastChannel {
	public final static int PORT = 4099;
	private InetAddress group;
	private MulticastSocket socket;
	public MulticastChannel() {
		// Setup failures are printed, and group or socket may then stay null.
		try {
			// Setting multicast.host: where the group's packets go instead (e.g. 127.0.0.1).
			String host = System.getProperty("multicast.host");
			group = InetAddress.getByName(host != null ? host : "239.66.69.18");
			socket = new MulticastSocket(PORT);
			if (host == null) {
				socket.joinGroup(group);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	public InetAddress getGroup() {
		return group;
	}
	
	public MulticastSocket getSocket() {
		return socket;
	}
	
	public void send(byte[] data){
		if (socket == null) {
			return;
		}
		DatagramPacket packet = new DatagramPacket(data, 0, data.length, group, PORT);
		try {
			socket.send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 
}
