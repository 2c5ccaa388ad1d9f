package com.sylato.util;

/** AppLog under the name some callers use (AppLog logs with the tag "LogHelper"). */
public class LogHelper extends AppLog {
}
