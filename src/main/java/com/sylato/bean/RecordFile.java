/*
 * Public-field holder for a recording's name, path, start and end time, size, resolution, frame
 * rate, bitrate, channel and thumbnail path, alongside a second set of account and share fields.
 */
package com.sylato.bean;

public class RecordFile {
   public int flags;
   public int type;
   public String fileName;
   public String filePath;
   public long startTime;
   public long endTime;
   public long size;
   public int width;
   public int height;
   public int fps;
   public int bitrate;

   public int channel;
   public String thumbPath;

   public String extra;

   /** A cloud share of a device: who, which device, its state and times. */
   public int id;
   public int userId;
   public String name;
   public String deviceId;
   public String account;
   public String password;
   public int status;
   public int cid;
   public int share;
   public int flag;
   public Long createTime;
   public Long updateTime;
   public Long lastLoginTime;

   /**
    * fileName, filePath, thumbPath and extra start empty so they are never null at first; name,
    * deviceId, account, password and the three Long times stay null.
    */
   public RecordFile() {
      fileName = "";
      filePath = "";
      thumbPath = "";
      extra = "";
   }

}
