/*
 * Builds an Android NotificationChannel by passing the id, visible name and importance level
 * straight to its constructor.
 */
package com.sylato.service;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance){
        return new NotificationChannel(id,name,importance);
    }
}
