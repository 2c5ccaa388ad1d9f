/*
 * Holds a timer setting made of an interval, an offset, a period in seconds and a prompt type. The
 * one-argument constructor sets the period to one day and the prompt type to a constant from
 * SoundTriggerCallback_Manager, and leaves the offset at 0. The empty constructor leaves all four
 * fields at 0.
 */
package com.sylato.bean;

import com.baidu.push.SoundTriggerCallback_Manager;

public class TimerConfig {
  private int interval;
  private int offset;
  private int periodSeconds;
  private int promptType;

  public TimerConfig(int interval)
  {
    this.interval = interval;
    //1day:24*3600s=86400s
    this.periodSeconds = 86400;
    this.promptType = SoundTriggerCallback_Manager.eTRIGGER_ALARM_CTRL_TYPE_PROMPT;
  }

  public TimerConfig()
  {
  }

  public int getInterval()
  {
    return this.interval;
  }

  public int getPromptType()
  {
    return this.promptType;
  }

  public int getPeriodSeconds() {
    return this.periodSeconds;
  }

  public int getOffset()
  {
    return this.offset;
  }

  public void setInterval(int interval)
  {
    this.interval = interval;
  }

  public void setPromptType(int promptType)
  {
    this.promptType = promptType;
  }

  public void setPeriodSeconds(int periodSeconds) {
    this.periodSeconds = periodSeconds;
  }

  public void setOffset(int offset)
  {
    this.offset = offset;
  }
}
