// Stand-in for the HAICH alarm-host library's alarm codes: packs an alarm's fields and names them.
package com.haich.api;

public class AlarmCodec {
    static final int LANGUAGE_CHINESE = 0;

    /** Packs one alarm: version, event type, channel, area, two reserved values, language, flags. */
    public static int[] buildAlarmCode(int version, int type, int channel, int area, int reserved1, int reserved2,
                                       int language, int flags) {
        return new int[]{version, type, channel, area, reserved1, reserved2, language, flags};
    }

    /** The alarm's text: its event name, then the channel and the area when they are set. */
    public static String encodeAlarmCode(int[] code) {
        int type = code[1], channel = code[2], area = code[3];
        boolean chinese = code[6] == LANGUAGE_CHINESE;
        StringBuilder text = new StringBuilder(eventName(type, chinese));
        if (channel > 0) {
            text.append(chinese ? " 通道" : " CH").append(channel);
        }
        if (area > 0) {
            text.append('(').append(area).append(')');
        }
        return text.toString();
    }

    static String eventName(int type, boolean chinese) {
        if (type >= 0 && type <= 8) {
            return chinese ? "防区报警" : "Zone alarm";
        }
        if (type == 18) {
            return chinese ? "撤防" : "Disarmed";
        }
        if (type == 19) {
            return chinese ? "布防" : "Armed";
        }
        return (chinese ? "事件" : "Event ") + type;
    }
}
