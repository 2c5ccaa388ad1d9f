/*
 * Unchecked exception carrying an integer error code. The constructor stores the code as given,
 * without checking it against the defined range, and setCode can replace it later.
 */
package exception;

public class AddDownloadException extends RuntimeBaseException {
    public static final int CODE_BASE;
    public static final int CODE_TWO;
    public static final int CODE_THREE;
    public static final int CODE_FOUR;
    public static final int CODE_FIVE;
    public static final int CODE_SIX;
    private static int nextCode;
    public static final int CODE_LAST;
    /**
     * Mutable through setCode; toString reads whatever value is current.
     */
    private int code;

    // Error codes are numbered consecutively; CODE_LAST marks the end of the range.
    static {
        CODE_BASE = 0 + 1;
        CODE_TWO = CODE_BASE + 1;
        CODE_THREE = CODE_TWO + 1;
        CODE_FOUR = CODE_THREE + 1;
        CODE_FIVE = CODE_FOUR + 1;
        CODE_SIX = CODE_FIVE + 1;
        nextCode = CODE_SIX + 1;
        // Worked through: CODE_BASE is 1 and CODE_SIX is 6, so nextCode and CODE_LAST are both 7.
        CODE_LAST = nextCode;
    }

    public AddDownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AddDownloadException{code=" + this.code + " ;message = " + getMessage() + '}';
    }
}
