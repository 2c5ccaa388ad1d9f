/*
 * Represents one alarm event that sorts newest first, either decoded from a device byte buffer or
 * filled in by callers. Each of the three byte-array constructors reads the type and a time in
 * seconds, and then reads either a flag-plus-temperature word or a 32-byte info string; each also
 * resolves typeName through CommonUtil with the application context. formatDate fills dateText,
 * month, time and, for model group 0, year and day, which getWeekdayName then reads, so it has to
 * run first. The display helpers turn type 56 into a temperature text and fall back to typeName
 * for every other type.
 */
package com.sylato.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class AlarmRecord implements Serializable, Comparable<AlarmRecord>
{
  private byte version;
  public boolean alarmFlag;
  public int alarmType;
  public long alarmTime;
  private String place;
  public float temperature;
  public String info = "";
  public int sourceId;
  public int sensorId = -1;
  public int count = 0;
  public int amount;
  public int extra;
  public long reserved;
  public boolean local;
  public String extraInfo = "";
  public int seq;
  public int flag;
  public boolean enabled;
  public int subType;
  public boolean read;
  public String typeName = "";
  public int transactionTagType;
  public int transactionStatus;
  public int transactionId;
  /**
   * These fixed 16-byte buffers are only read here by logDetails, which turns them into text.
   */
  public byte[] transactionTag = new byte[16];
  public byte[] posType = new byte[16];
  public long rawTime;
  /**
   * Chooses the temperature format: when true the raw value gets a ℃ suffix, otherwise
   * StringUtils.formatTemperature is used.
   */
  public boolean visible = true;
  /**
   * Transient, so serialization leaves it out, and weak, so the bitmap can be reclaimed; callers
   * must expect null or a cleared reference.
   */
  public transient WeakReference<Bitmap> thumbnail;
  public String label;
  public int year;
  public int month;
  public int day;
  public String time;
  public String dateText;
  /** Cloud events: the NVR channel, whether the device is an NVR, the account's unread count, the detection area. */
  public int channel;
  public boolean isNvr;
  public int unreadCount;
  public int detectArea;

  public AlarmRecord(byte version, byte type, int time) {
    this.version = version;
    // Adding 256 before the modulo maps the signed byte to 0..255, e.g. byte -1 gives 255 and byte
    // 5 gives 5.
    this.alarmType = ((type + 256) % 256);
    this.alarmTime = time;
    // rawTime starts equal to alarmTime; setAlarmTime keeps the two in step, and the other setters
    // do not touch it.
    this.rawTime = time;
    this.typeName = CommonUtil.getAlarmTypeName(WTWAT_UbiaApplication.appContext, this.alarmType, "");
  }

  public AlarmRecord()
  {
  }

  public String getWeekdayName()
  {
    DateFormatSymbols symbols;
    // Weekday names come from Chinese symbols when the app language is Chinese and from English
    // otherwise.
    if (WTWAT_UbiaApplication.isChineseLanguage())
      symbols = DateFormatSymbols.getInstance(Locale.CHINA);
    else
      symbols = DateFormatSymbols.getInstance(Locale.ENGLISH);
    // Only year, month and day are overwritten, so the weekday depends on whatever formatDate or a
    // caller last stored in those fields.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, this.year);
    // Calendar months are 0-based, so month 1 becomes 0.
    calendar.set(Calendar.MONTH, -1 + this.month);
    calendar.set(Calendar.DAY_OF_MONTH, this.day);

    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
    String[] weekdays = symbols.getWeekdays();
    // DAY_OF_WEEK runs from 1 for Sunday to 7, and getWeekdays is indexed the same way with an
    // empty slot at 0.
    return weekdays[weekday];
  }

  /**
   * Sorts by alarmTime descending: a later time gives -1 and sorts first, e.g. 200 against 100
   * gives -1 and 100 against 200 gives 1; equal times or a null argument give 0.
   */
  public int compareTo(AlarmRecord another)
  {
    int result = 0;
    if (another != null) {
      if (alarmTime - another.alarmTime >= 1L)
        result = -1;
      else if (alarmTime - another.alarmTime < 0L)
        result = 1;
    }
    return result;
  }

  /**
   * Layout: byte 0 is the version, byte 1 the type, bytes 2-3 a 16-bit word and the time starts at
   * offset 4.
   */
  public AlarmRecord(byte[] buf)
  {
    this.version = buf[0];

    this.alarmType = (buf[1] & 0xff);
    this.alarmTime = com.tutk.IOTC.ByteUtil.bytesToInt(buf, 4);
    this.rawTime = this.alarmTime;

    short wRet = com.tutk.IOTC.ByteUtil.byteArrayToShort(buf, 2);
    // The top bit of the word is the alarm flag and the low 15 bits are hundredths of a degree,
    // e.g. 0x8E10 gives flag true and 0x0E10 = 3600, so 36.0.
    this.alarmFlag = ((wRet >>> 15 & 0x1) == 1);
    this.temperature = ((wRet & 0x7FFF) / 100.0F);

    this.typeName = CommonUtil.getAlarmTypeName(WTWAT_UbiaApplication.appContext, this.alarmType, "");
  }

  /**
   * Decodes the same layout as the one-argument constructor; isIPC does not change the result.
   */
  public AlarmRecord(byte[] buf, boolean isIPC)
  {
    this.version = buf[0];

    this.alarmType = (buf[1] & 0xff);
    this.alarmTime = com.tutk.IOTC.ByteUtil.bytesToInt(buf, 4);
    this.rawTime = this.alarmTime;
    short wRet = com.tutk.IOTC.ByteUtil.byteArrayToShort(buf, 2);
    this.alarmFlag = ((wRet >>> 15 & 0x1) == 1);
    this.temperature = ((wRet & 0x7FFF) / 100.0F);

    this.typeName = CommonUtil.getAlarmTypeName(WTWAT_UbiaApplication.appContext, this.alarmType, "");
  }

  /**
   * Layout: the time at offset 0, the type at byte 4, the version at byte 7 and a 32-byte info
   * string at bytes 8-39, so buf needs at least 40 bytes.
   */
  public AlarmRecord(byte[] buf, boolean isLocal, boolean isMonitor)
  {
    this.alarmTime = com.tutk.IOTC.ByteUtil.bytesToInt(buf, 0);

    if (isMonitor) {
      // Monitor records are offset by 999, e.g. raw type 1 becomes 1000, which keeps them apart
      // from the 0..255 range of other records.
      this.alarmType = ((buf[4] & 0xFF) + 999);
    }
    else
    {
      this.alarmType = (buf[4] & 0xff);
    }
    this.version = buf[7];
    this.local = isLocal;
    byte[] data = new byte[32];
    System.arraycopy(buf, 8, data, 0, 32);

    this.info = StringUtils.bytesToString(data);

    this.typeName = CommonUtil.getAlarmTypeName(WTWAT_UbiaApplication.appContext, this.alarmType, "");
  }

  /**
   * Narrows alarmTime to int; values set by the constructors and by setAlarmTime come from ints,
   * so nothing is lost for them.
   */
  public int getAlarmTimeInt()
  {
    return (int)this.alarmTime;
  }
  public long getAlarmTime() {
	return this.alarmTime;  
  }
  
  /**
   * Returns the stored value unscaled, the same as getAlarmTime.
   */
  public long getAlarmTimeMillis() {
    return this.alarmTime;
  }

  public String getPlace()
  {
    return this.place;
  }

  /**
   * For type 56 both flag branches give the same text, the temperature in the format chosen by
   * visible.
   */
  public String getTemperatureText() {
    if (alarmType == 56) {
      if (this.alarmFlag)
      {
        float dis = this.temperature;
        return visible ? dis + "℃" : StringUtils.formatTemperature(dis);
      }
      float dis = this.temperature;
      return visible ? dis + "℃" : StringUtils.formatTemperature(dis);
    }

    return this.typeName;
  }

  public String getTimeText()
  {
    // Treats alarmTime as a count of seconds for the clock format.
    return DateUtil2.formatSecondsClock((int)this.alarmTime);
  }

  /**
   * For type 56 one of two string resources is appended after the temperature, chosen by
   * alarmFlag.
   */
  public String getDetailText()
  {
    if (this.alarmType == 56) {
      if (this.alarmFlag)
      {
        float dis = this.temperature;
        return "" + (visible ? dis + "℃" : StringUtils.formatTemperature(dis)) + 
          " " + WTWAT_UbiaApplication.appContext.getString(R.string.MyCameraFcammaxmaxproStringMix_FaRe);
      }
      float dis = this.temperature;
      return "" + (visible ? dis + "℃" : StringUtils.formatTemperature(dis)) + 
        " " + WTWAT_UbiaApplication.appContext.getString(R.string.MyCameraFcammaxmaxproStringMix_TiWenZhengChang);
    }

    return this.typeName;
  }

  public int getAlarmType()
  {
    return this.alarmType;
  }

  public String getAlarmTypeName(Context context) {
    return CommonUtil.getAlarmTypeName(context, getAlarmType(), "");
  }

  public byte getVersion()
  {
    return this.version;
  }

  public String formatDate() {
    // alarmTime holds seconds, hence the multiplication by 1000 before formatting.
    long timeMillis = this.alarmTime * 1000L;

    // Only model group 0 sets year and day here; the other branch leaves both as they were.
    if (DeviceModelGroups.isModelGroupe0()) {
      this.dateText = DateUtil2.formatSlashDate(timeMillis);
      this.year = Integer.parseInt(StringUtils.substring(this.dateText, 0, 4));
      String str = StringUtils.substring(this.dateText, 8, this.dateText.length());
      if (str.startsWith("0")) {
        str = StringUtils.substring(str, 1, str.length());
      }

      this.day = Integer.parseInt(str);
    } else {
      this.dateText = DateUtil2.formatDateUtcToLocal(timeMillis);
    }
    // Characters 5-6 must be the two-digit month and time is everything from character 8 on, so
    // both formatters have to lead with a four-digit year and a separator; a leading zero is
    // stripped before parsing, e.g. 03 gives 3.
    String str = StringUtils.substring(this.dateText, 5, 7);
    if (str.startsWith("0")) {
      str = StringUtils.substring(str, 1, str.length());
    }

    this.month = Integer.parseInt(str);
    this.time = StringUtils.substring(this.dateText, 8, this.dateText.length());

    return this.dateText;
  }

  public void setAlarmTime(int alarmTime)
  {
    this.alarmTime = alarmTime;
    this.rawTime = alarmTime;
  }

  public void setPlace(String place)
  {
    this.place = place;
  }

  public void setAlarmType(int alarmType)
  {
    this.alarmType = alarmType;
  }

  public void setVersion(byte version)
  {
    this.version = version;
  }

  /**
   * Sends the type, time, transaction fields and both 16-byte buffers as text to the app log.
   */
  public void logDetails() {
    AppLog.logCaller("this.bAlarmType:" + this.alarmType + "  dwAlarmTime:" + this.alarmTime + "  transcationStatus:" + 
      this.transactionStatus + "  transactionTagType:" + this.transactionTagType + "  transcationID:" + 
      this.transactionId + "  transactionAmount:" + this.amount + "  transactionTag:" + StringUtils.bytesToString(this.transactionTag) + "  posType:" + StringUtils.bytesToString(this.posType));
  }
}
