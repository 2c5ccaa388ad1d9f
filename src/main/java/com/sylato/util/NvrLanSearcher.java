/*
 * Searches the local network for NVR devices over UDP, the same way as LanSearcher but with a
 * different packet format. listen() starts a thread that binds the shared socket field. It accepts
 * datagrams of at least 24 bytes with byte 0 equal to 104 and byte 4 equal to 9, and posts each
 * one as a MSG_RESULT LanSerchNVRResult. sendBroadcast() sends a 24-byte request three times to
 * port 34226. close() sets stopped and closes the socket to end the listener. There is no
 * pending-listener tracking: the thread works directly on the socket field.
 */
package com.sylato.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.WTWAT_UbiaApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class NvrLanSearcher {
   public static final int MSG_FAILED = 18;
   public static final int MSG_RESULT = 17;
   InetAddress address;
   public Handler handler;
   private MulticastSocket multicastSocket;
   public int port;
   /**
    * Set true by close() or an unexpected error and checked before each receive. The listener
    * resets it to false after binding.
    */
   public Boolean stopped = false;
   DatagramSocket socket = null;


   public NvrLanSearcher(int port) {
      this.port = port;
   }

   public void startSearch(Activity activity) {
      // Only the socket field is checked. A new listener sets that field as soon as it creates its
      // socket.
      if(this.socket == null) {
         this.close();
         this.listen();
      }

      this.sendBroadcast(activity);
   }

   public void listen() {
      (new Thread(new Runnable() {
         public void run() {
            byte[] buffer = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

            try {
               try {
                  NvrLanSearcher.this.socket = new DatagramSocket(null);
                  NvrLanSearcher.this.socket.setReuseAddress(true);
                  NvrLanSearcher.this.socket.bind(new InetSocketAddress(NvrLanSearcher.this.port));
                  NvrLanSearcher.this.stopped = Boolean.valueOf(false);
               } catch (Exception bindError) {
                  // the requested port could not be bound, fall back to a fixed one
                  if(NvrLanSearcher.this.socket != null) {
                     NvrLanSearcher.this.socket.close();
                  }
                  NvrLanSearcher.this.stopped = Boolean.valueOf(false);
                  NvrLanSearcher.this.port = 24220;
                  // The port field becomes 24220 while the socket binds to 24220 + 4 = 24224. A
                  // failure here reaches the SocketException handler.
                  NvrLanSearcher.this.socket = new DatagramSocket(NvrLanSearcher.this.port + 4);
               }

               NvrLanSearcher.this.socket.setBroadcast(true);

               do {
                  if(NvrLanSearcher.this.stopped.booleanValue()) {
                     return;
                  }

                  if(NvrLanSearcher.this.socket != null && NvrLanSearcher.this.socket.isClosed()) {
                     NvrLanSearcher.this.stopped = Boolean.valueOf(false);
                  } else {
                     NvrLanSearcher.this.socket.receive(packet);
                     // Only this datagram's bytes are copied, from its offset, into a fresh
                     // 1024-byte array. A 10-byte datagram therefore leaves header bytes 10 to 23
                     // at zero, and the length check rejects it.
                     byte[] data = new byte[buffer.length];
                     System.arraycopy(packet.getData(), packet.getOffset(), data, 0, packet.getLength());
                     byte[] header = new byte[24];
                     System.arraycopy(data, 0, header, 0, 24);
                     // The test uses the same offsets and values that buildSearchPacket writes
                     // into the request.
                     if(packet.getLength() >= 24 && header[0] == 104 && header[4] == 9) {
                        Message message = new Message();
                        message.what = MSG_RESULT;
                        // A 1024-byte copy holding only this datagram's bytes, zero-padded, is
                        // passed on.
                        message.obj = new LanSerchNVRResult(data);
                        // There is no null check on the handler here. If it is null, the
                        // NullPointerException goes to the general catch, which sets stopped and
                        // ends the listener.
                        NvrLanSearcher.this.handler.sendMessage(message);
                     }
                  }
               } while(true);
            } catch (SocketException socketError) {
               Log.i("port", "2222eeeeport=" + NvrLanSearcher.this.port + socketError.getLocalizedMessage());
               Handler currentHandler = NvrLanSearcher.this.handler;
               // A close() during receive also lands here. It sets stopped first, so only
               // unexpected socket failures report MSG_FAILED.
               if(currentHandler != null && !NvrLanSearcher.this.stopped.booleanValue()) {
                  currentHandler.sendEmptyMessage(MSG_FAILED);
               }
            } catch (Exception error) {
               error.printStackTrace();
               // Any other error ends the listener. stopped is set true, and the port and message
               // are logged.
               NvrLanSearcher.this.stopped = Boolean.valueOf(true);
               StringBuilder logLine = new StringBuilder();
               logLine.append("333eeeeport=");
               logLine.append(NvrLanSearcher.this.port);
               logLine.append(error.getLocalizedMessage());
               AppLog.logErrorAt("port", logLine.toString());
            } finally {
               // Closes whatever socket the field holds on exit and clears it, so a later
               // startSearch sees null and starts a new listener.
               DatagramSocket current = NvrLanSearcher.this.socket;
               if(current != null) {
                  current.close();
                  NvrLanSearcher.this.socket = null;
               }

            }

         }
      })).start();
   }

    public void sendBroadcast(final Activity activity) {
      (new Thread(new Runnable() {
         public void run() {
            String broadcastAddress;
            MulticastSocket sendSocket = null;
            try {
               sendSocket = new MulticastSocket();
               WifiManager wifiManager = (WifiManager)WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
               if(!wifiManager.isWifiEnabled()){
                  wifiManager.setWifiEnabled(true);
               }
               broadcastAddress = (new WifiAdmin(activity)).getBroadcastAddress();
            } catch (Exception error) {
               error.printStackTrace();
               broadcastAddress = "255.255.255.255";
            }

            try {
               // Sets a time-to-live of 60 for the outgoing request packets.
               sendSocket.setTimeToLive(60);
               byte[] searchData = NvrLanSearcher.NvrSearchPacket.buildSearchPacket();
               InetAddress target = InetAddress.getByName(broadcastAddress);
               System.out.println(target.isMulticastAddress());
               // The destination port is fixed at 34226, apart from the listening port.
               DatagramPacket packet = new DatagramPacket(searchData, searchData.length, target, 34226);
               Log.i("test", "发送广播数据..............");
               sendSocket.send(packet);
               Thread.sleep(500L);
               sendSocket.send(packet);
               Thread.sleep(500L);
               sendSocket.send(packet);
            } catch (Exception error) {
               error.printStackTrace();
            } finally {
               if(sendSocket != null) {
                  sendSocket.close();
               }
            }

         }
      })).start();
   }

   public void close() {
      // stopped is set before closing, so the listener's SocketException path stays silent.
      this.stopped = Boolean.valueOf(true);
      if(this.socket != null) {
         this.socket.close();
         this.socket = null;
      }

   }

   public void startSearchWithHandler(Handler handler, Activity activity) {
      this.handler = handler;
      // Starts a new listener without closing an earlier one first, unlike
      // LanSearcher.startSearchWithHandler.
      this.listen();
      this.sendBroadcast(activity);
   }

   public static class NvrSearchPacket {
      static int typeCode = 58;
      byte headerByte1;
      byte headerByte2;
      short headerShort;
      int replyCode = 187;

      public static byte[] buildSearchPacket() {
         // A 24-byte request in which only byte 0 (104) and byte 4 (9) are non-zero.
         byte[] packet = new byte[24];
         packet[0] = (byte)104;
         packet[4] = (byte)9;
         return packet;
      }
   }
}
