// Stand-in for the push services (Xiaomi, Baidu, FCM, Huawei): delivers a device's pass-through alarm push to the app's receiver.
package push;

import android.content.Context;

import com.calmedor.MessageDealReceiver;

/** The push channel of this machine: what a push service would hand the app for one alarm. */
public final class PushChannel {

    private PushChannel() {
    }

    /** Delivers one alarm push of the device uid: its event type and text. */
    public static void deliver(Context context, String uid, int messageType, String text) {
        MessageDealReceiver.getInstance().handlePassThroughMessage(context, uid, messageType, text);
    }
}
