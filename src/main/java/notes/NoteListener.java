package notes;

import com.sylato.bean.PacketInfo;

/** Receives the recording marks of a day for the timeline. */
public interface NoteListener {
    void onNoteLoading(boolean isLoading);

    /** packetInfo.tag is the device uid; finished is true on the last packet of a query. */
    void onNoteData(PacketInfo packetInfo, boolean finished);
}
