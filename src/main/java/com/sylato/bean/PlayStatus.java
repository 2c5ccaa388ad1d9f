/*
 * Decodes a media player status block from a device buffer and keeps it for display. The byte
 * constructor reads the current index, the duration, four one-byte state fields, two 16-bit second
 * counts and a 100-byte file name. It derives baseName by cutting off the extension and then logs
 * the result. The setters let callers fill or change the same fields directly, and label is only
 * set through setLabel.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;

import java.io.Serializable;

public class PlayStatus implements Serializable
{
  private int duration;
  private int curIndex;
  private String fileName;
  private int mode;
  private int playOrder;
  private int playState;
  private int volume;
  private int currentSec;
  private int secNs;
  private String label;
  private String baseName;

  public PlayStatus(byte[] data)
  {
    // The name occupies bytes 20-119, so data must hold at least 120 bytes or arraycopy throws.
    byte[] nameBytes = new byte[100];

    System.arraycopy(data, 20, nameBytes, 0, 100);

    this.curIndex = com.tutk.IOTC.ByteUtil.bytesToInt(data, 0);
    this.duration = com.tutk.IOTC.ByteUtil.bytesToInt(data, 4);
    // These single bytes are sign-extended, so raw values 128..255 come out negative.
    this.playState = data[8];
    this.playOrder = data[9];
    this.volume = data[10];
    this.mode = data[11];
    this.currentSec = com.tutk.IOTC.ByteUtil.byteArrayToShort(data, 12);
    this.secNs = com.tutk.IOTC.ByteUtil.byteArrayToShort(data, 14);
    this.fileName = StringUtils.bytesToString(nameBytes);
    // Cuts at the last dot, e.g. clip.mp3 gives clip and a.b.mp3 gives a.b; with no dot, baseName
    // stays null.
    int lastIndex = fileName.lastIndexOf(".");
    if(lastIndex >= 0){
    	this.baseName = fileName.substring(0 , lastIndex);
    }
    AppLog.logCaller(this.fileName + "  playState:" + this.playState + "  playOrder:" + this.playOrder + "  bVol:" + this.volume + "  curIndex:" + this.curIndex + "  wCurrSec:" + this.currentSec + "  wSecNs:" + this.secNs + "   mode：" + this.mode);
  }

  public PlayStatus()
  {
  }

  public int getDuration()
  {
    return this.duration;
  }

  public int getCurIndex()
  {
    return this.curIndex;
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public int getMode()
  {
    return this.mode;
  }

  public int getPlayOrder()
  {
    return this.playOrder;
  }

  public int getPlayState()
  {
    return this.playState;
  }
  
  public String getLabel(){
	return this.label;  
  }
  public String getBaseName(){
	return this.baseName;  
  }
  public int getVolume() {
	return volume;
  }

public int getCurrentSec() {
	return currentSec;
}

public int getSecNs() {
	return secNs;
}

  public void setDuration(int duration)
  {
    this.duration = duration;
  }

  public void setCurIndex(int curIndex)
  {
    this.curIndex = curIndex;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public void setPlayOrder(int playOrder)
  {
    this.playOrder = playOrder;
  }

  public void setPlayState(int playState)
  {
    this.playState = playState;
  }
  
  public void setLabel(String label){
	this.label = label;  
  }
  
 public void setBaseName(String name){
	 this.baseName = name;
 }

public void setVolume(int volume) {
	this.volume = volume;
}

public void setCurrentSec(int currentSec) {
	this.currentSec = currentSec;
}

public void setSecNs(int wSecNs) {
	this.secNs = wSecNs;
}

}
