// Stand-in for the sound-wave Wi-Fi encoder library (native, not served): turns text into tone symbols.
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {

    /** Symbol alphabet: index i stands for the i-th of the player's frequencies. */
    static final String SYMBOLS = "0123456789abcdefghi";

    /**
     * Each byte becomes two base-16 symbols (0..15); symbol 16 starts and ends the message, 17
     * separates equal neighbours so every tone differs from the one before.
     */
    public static String encodeString(String text) {
        StringBuilder out = new StringBuilder();
        out.append(SYMBOLS.charAt(16));
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            append(out, (b >> 4) & 0xF);
            append(out, b & 0xF);
        }
        out.append(SYMBOLS.charAt(16));
        return out.toString();
    }

    private static void append(StringBuilder out, int symbol) {
        char c = SYMBOLS.charAt(symbol);
        if (out.charAt(out.length() - 1) == c) {
            out.append(SYMBOLS.charAt(17));
        }
        out.append(c);
    }
}
