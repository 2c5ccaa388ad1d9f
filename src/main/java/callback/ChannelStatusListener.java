package callback;

import com.tutk.IOTC.IotcJsonCommand;

/**
 * Listener relayed by ChannelEventDispatcher.
 */
public interface ChannelStatusListener {
    void onChannelStatus(String uid, int channelNo, boolean status);

    void onChannelData(String uid, int cmd, boolean success, int type, IotcJsonCommand jsonCommand);
}
