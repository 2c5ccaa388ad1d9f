/*
 * Callback contract for event details, enabled and on/off state, naming results and integer pair
 * or triple values. The detail, naming and pair results carry a success flag.
 */
package callback;

import com.sylato.EventPlaybackFragment.EventInfo;

public interface EventDetailCallback {
    void onDetail(String id, EventInfo eventInfo, boolean success);

    void onEnable(boolean enabled);

    void onNamed(String name, boolean success);

    void onPair(int first, int second, boolean success);

    void onState(boolean state);

    void onTriple(int first, int second, int third);
}
