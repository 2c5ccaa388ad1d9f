package notes;

import com.sylato.bean.PacketInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the recording marks that devices report on to the timelines that listen. */
public class NoteManager {
    private static final NoteManager INSTANCE = new NoteManager();
    private final List<NoteListener> listeners = new CopyOnWriteArrayList<NoteListener>();

    public static NoteManager getInstance() {
        return INSTANCE;
    }

    public void addListener(NoteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NoteListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoading(boolean isLoading) {
        for (NoteListener l : listeners) {
            l.onNoteLoading(isLoading);
        }
    }

    public void notifyNoteData(PacketInfo info, boolean finished) {
        for (NoteListener l : listeners) {
            l.onNoteData(info, finished);
        }
    }
}
