/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.push;

public class MyPushMessageReceiver {
}
