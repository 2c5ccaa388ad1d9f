package com.sylato.util;

/** AppLog under the name some callers use. */
public class LogUtil extends AppLog {
}
