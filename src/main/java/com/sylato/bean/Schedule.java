/*
 * Stores a time window as start and end TimeOfDay values plus an int of days, identified by a
 * random UUID string assigned at creation. Identity rests only on the id: equals and hashCode
 * compare it alone, and copyFrom transfers the window while keeping the target's id. The nested
 * TimeOfDay converts between hour-and-minute form and a total minute count, and prints as
 * zero-padded text.
 */
package com.sylato.bean;

import java.io.Serializable;
import java.util.UUID;

public class Schedule implements Serializable {
    public static final int MODE_DISABLED = 0;
    public static final int MODE_ENABLED = 1;
    private static final long serialVersionUID = 1;
    private int days;
    private TimeOfDay endTime;
    private String id = UUID.randomUUID().toString();
    private TimeOfDay startTime;

    /**
     * Copies references, so both schedules then share the same TimeOfDay objects, and a setHour on
     * one shows in the other.
     */
    public void copyFrom(Schedule s) {
        this.startTime = s.startTime;
        this.endTime = s.endTime;
        this.days = s.days;
    }

    public TimeOfDay getEndTime() {
        return this.endTime;
    }

    public String getId() {
        return this.id;
    }

    public TimeOfDay getStartTime() {
        return this.startTime;
    }

    public int getDays() {
        return this.days;
    }

    public void setEndTime(TimeOfDay endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(TimeOfDay startTime) {
        this.startTime = startTime;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Two schedules with equal ids are equal even if their times or days differ, which matches
     * hashCode.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Schedule other = (Schedule) obj;
        if (this.id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return 31 + (this.id == null ? 0 : this.id.hashCode());
    }

    public static class TimeOfDay implements Serializable {
        private static final long serialVersionUID = 1;
        private int hour;
        private int minute;

        public TimeOfDay(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        /**
         * Splits a total minute count: 135 gives hour 2 and minute 15, and toMinutes turns that
         * back into 135.
         */
        public TimeOfDay(int time) {
            this.hour = time / 60;
            this.minute = time % 60;
        }

        public int getHour() {
            return this.hour;
        }

        public int getMinute() {
            return this.minute;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public int toMinutes() {
            return (this.hour * 60) + this.minute;
        }

        /**
         * Pads single digits with a leading zero, so hour 9 and minute 5 print as "09:05".
         */
        public String toString() {
            StringBuilder append = new StringBuilder().append(this.hour < 10 ? "0" : "").append(this.hour).append(":");
            return append.append(this.minute < 10 ? "0" : "").append(this.minute).toString();
        }
    }
}
