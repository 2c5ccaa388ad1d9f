/*
 * Finds devices on the local network over UDP. listen() starts a thread that binds a datagram
 * socket, keeps receiving, and posts each accepted reply to the handler as a MSG_RESULT message
 * holding a LanSearchResult. sendBroadcast() uses its own thread to send a 4-byte request three
 * times to port 24218 at the Wi-Fi broadcast address. close() sets stopped and closes the shared
 * socket, which makes the blocking receive throw and ends the listener. pendingListener marks a
 * listener that has not yet bound, so startSearch does not start a second one.
 */
package com.sylato.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.ByteUtil;
import com.sylato.WTWAT_UbiaApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Arrays;

public class LanSearcher {
   /**
    * Values of Message.what sent to the handler: MSG_RESULT for each accepted reply, MSG_FAILED
    * when the socket fails while not stopped.
    */
   public static final int MSG_FAILED = 18;
   public static final int MSG_RESULT = 17;
   InetAddress address;
   public Handler handler;
   public String hostAddress;
   private MulticastSocket multicastSocket;
   /**
    * The thread started by listen() until that thread calls listenerReady(), which it does after
    * binding or when it exits.
    */
   private volatile Thread pendingListener;
   public int port;
   /**
    * Set true by close() or an unexpected error, and read by the listener before each receive. The
    * listener sets it back to false after binding, so a close() made just before listen() does not
    * end the new listener.
    */
   public Boolean stopped = false;
   /**
    * The listener's socket, shared with close(); null while no listener holds one.
    */
   DatagramSocket socket = null;


   public LanSearcher(int port) {
      this.port = port;
   }

   public synchronized void startSearch(Activity activity) {
      // A new listener starts only if no socket is bound and no listener is still binding.
      // Repeated calls otherwise just send the request again.
      if(this.socket == null && this.pendingListener == null) {
         this.close();
         this.listen();
      }

      this.sendBroadcast(activity);
   }

   public void listen() {
      Thread listener = new Thread(new Runnable() {
         public void run() {
            byte[] buffer = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            DatagramSocket own = null;

            try {
               try {
                  // The socket is created unbound so that address reuse can be turned on before
                  // bind. The local reference lets the finally block close this thread's own
                  // socket even if the field has since changed.
                  LanSearcher.this.socket = own = new DatagramSocket(null);
                  own.setReuseAddress(true);
                  own.bind(new InetSocketAddress(LanSearcher.this.port));
                  LanSearcher.this.stopped = Boolean.valueOf(false);
               } catch (Exception bindError) {
                  // the requested port could not be bound, fall back to a fixed one
                  if(own != null) {
                     own.close();
                  }
                  // After the fallback the port field reads 24220 but the socket is bound to 24220
                  // + 4 = 24224. If this bind also throws, the SocketException handler below runs.
                  LanSearcher.this.port = 24220;
                  LanSearcher.this.socket = own = new DatagramSocket(LanSearcher.this.port + 4);
                  LanSearcher.this.stopped = Boolean.valueOf(false);
               }

               // Clears pendingListener once the socket exists, so startSearch now relies on the
               // socket field.
               LanSearcher.this.listenerReady();
               own.setBroadcast(true);

               do {
                  if(LanSearcher.this.stopped.booleanValue()) {
                     return;
                  }

                  if(LanSearcher.this.socket != null && LanSearcher.this.socket.isClosed()) {
                     LanSearcher.this.stopped = Boolean.valueOf(false);
                  } else {
                     // Zeroing stops leftover bytes from passing the header check. Without it, a
                     // 1-byte datagram would keep bytes 1 and 2 of an earlier reply.
                     Arrays.fill(buffer, (byte)0);
                     own.receive(packet);
                     // getData returns the whole 1024-byte buffer, so the logged data.length is
                     // always 1024, while getLength is the datagram's size.
                     byte[] data = packet.getData();
                     StringBuilder logLine = new StringBuilder();
                     logLine.append(data.length);
                     logLine.append("    datagramPacket.getLength: ");
                     logLine.append(packet.getLength());
                     AppLog.logCaller(logLine.toString());
                     InetAddress sender = packet.getAddress();
                     // Records the sender of every received datagram, whether or not it is
                     // accepted.
                     LanSearcher.this.hostAddress = sender.getHostAddress();
                     // A reply is accepted only if ByteUtil.byteArrayToShort reads 4660 at offset 0, byte 2 equals 187
                     // (replyCode) and a handler is set. Other datagrams are dropped silently.
                     if(ByteUtil.byteArrayToShort(data, 0) == 4660 && LanSearcher.this.handler != null && (data[2] & 255) == 187) {
                        Message message = new Message();
                        message.what = MSG_RESULT;
                        message.obj = new LanSearchResult(packet);
                        LanSearcher.this.handler.sendMessage(message);
                     }
                  }
               } while(true);
            } catch (SocketException socketError) {
               // Also reached when close() interrupts receive; a deliberate stop reports nothing.
               Handler currentHandler = LanSearcher.this.handler;
               if(currentHandler != null && !LanSearcher.this.stopped.booleanValue()) {
                  currentHandler.sendEmptyMessage(MSG_FAILED);
               }
            } catch (Exception error) {
               error.printStackTrace();
               LanSearcher.this.stopped = Boolean.valueOf(true);
            } finally {
               if(own != null) {
                  own.close();
                  // The field is cleared only if it still holds this thread's socket, so a newer
                  // listener's socket is left alone.
                  if(LanSearcher.this.socket == own) {
                     LanSearcher.this.socket = null;
                  }
               }
               // Runs on every exit path. If binding failed, pendingListener is still cleared, and
               // startSearch can start a listener again.
               LanSearcher.this.listenerReady();

            }

         }
      });
      // Set before start() so that startSearch sees the pending listener even before its run()
      // begins.
      this.pendingListener = listener;
      listener.start();
   }

   public void sendBroadcast(final Activity activity) {
      (new Thread(new Runnable() {
         public void run() {
            String broadcastAddress;
            MulticastSocket sendSocket = null;
            try {
               sendSocket = new MulticastSocket();
               WifiManager wifiManager = (WifiManager)WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
               // Turns Wi-Fi on if it is off, before asking for the broadcast address.
               if(!wifiManager.isWifiEnabled()){
                  wifiManager.setWifiEnabled(true);
               }
               broadcastAddress = (new WifiAdmin(activity)).getBroadcastAddress();
            } catch (Exception error) {
               error.printStackTrace();
               // If any step above fails, the request goes to 255.255.255.255. If creating the
               // socket itself failed, sendSocket stays null and the send below throws, which the
               // next catch swallows.
               broadcastAddress = "255.255.255.255";
            }

            try {
               byte[] searchData = LanSearcher.SearchPacket.buildSearchPacket();
               InetAddress target = InetAddress.getByName(broadcastAddress);
               System.out.println(target.isMulticastAddress());
               // The destination port is fixed at 24218, apart from the port this searcher listens
               // on.
               DatagramPacket packet = new DatagramPacket(searchData, searchData.length, target, 24218);
               StringBuilder logLine = new StringBuilder();
               logLine.append("发送广播数据..............ipAddress：");
               logLine.append(broadcastAddress);
               AppLog.logVerbose("test", logLine.toString());
               sendSocket.send(packet);
               // Three copies go out 500 ms apart, so each sender thread lives about one second.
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
      // stopped is set before the socket closes, so the listener's SocketException path sends no
      // MSG_FAILED for a deliberate stop.
      this.stopped = Boolean.valueOf(true);
      if(this.socket != null) {
         this.socket.close();
         this.socket = null;
      }

   }

   /**
    * Unlike startSearch, this always closes the current listener and starts a fresh one.
    */
   public void startSearchWithHandler(Handler handler, Activity activity) {
      this.handler = handler;
      this.close();
      this.listen();
      this.sendBroadcast(activity);
   }

   private synchronized void listenerReady() {
      // The thread identity is compared so that a listener finishing late cannot clear the mark of
      // a newer pending listener.
      if(this.pendingListener == Thread.currentThread()) {
         this.pendingListener = null;
      }
   }

   public void setHandler(Handler handler) {
      this.handler = handler;
   }

   public static class SearchPacket {
      static int typeCode = 58;
      byte headerByte1;
      byte headerByte2;
      short headerShort;
      /**
       * Holds the same value the listener requires at byte 2 of a reply.
       */
      int replyCode = 187;

      /**
       * Builds a 4-byte request with bytes 0-1 from ByteUtil.shortToBytes(4660), byte 2 set to typeCode 58 and
       * byte 3 left at zero.
       */
      public static byte[] buildSearchPacket() {
         byte[] packet = new byte[4];
         System.arraycopy(ByteUtil.shortToBytes((short)4660), 0, packet, 0, 2);
         packet[2] = (byte)typeCode;
         return packet;
      }
   }
}
