/*
 * Unchecked exception carrying an integer code and an optional Track. Codes 1 and 2 are defined,
 * and CODE_LAST is 3, one past them. The track is set only by the three-argument constructor or by
 * setTrack. toString reports the code and track but not the message.
 */
package exception;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class TransferSavePathException extends RuntimeBaseException {
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_LAST = (CODE_TWO + 1);
    private static int nextCode = CODE_LAST;
    private int code;
    private Track track;

    public TransferSavePathException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public Track getTrack() {
        return this.track;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public String toString() {
        return "TransferSavePathException{code=" + this.code + ", track=" + this.track + '}';
    }

    public TransferSavePathException(int code, String message, Track track) {
        super(message);
        this.code = code;
        this.track = track;
    }
}
