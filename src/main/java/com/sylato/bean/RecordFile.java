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

   /**
    * Strings start empty rather than null. Numeric fields and times start at zero.
    */
   public RecordFile() {
      fileName = "";
      filePath = "";
      thumbPath = "";
      extra = "";
   }

}
