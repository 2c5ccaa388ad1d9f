/*
 * Parses a packet header: a sequence number from offset 0, a one-byte index at 4 and a 16-bit
 * length at 5, then logs them; reserved stays 0.
 */
package com.sylato.bean;

public class PacketHeader
{
  public int packetSeq;
  public byte packetIndex;
  public short packetLen;
  public byte reserved;

  public PacketHeader(byte[] buffer)
  {
    this.packetSeq = com.tutk.IOTC.ByteUtil.bytesToInt(buffer, 0);
    this.packetIndex = buffer[4];
    this.packetLen = com.tutk.IOTC.ByteUtil.byteArrayToShort(buffer, 5);
    com.sylato.util.AppLog.logCaller(" 信息头 packet_ns:" + this.packetSeq + "  packet_index:" + this.packetIndex + "    curr_packet_len:" + this.packetLen);
  }
}
