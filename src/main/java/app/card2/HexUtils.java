/*
 * Hex and text formatting helpers for logging byte buffers and for parsing hex strings back into
 * bytes, plus a date formatter and a stack-trace logger. All members are static and stateless.
 * hexDump and hexDumpWithAscii build on byteToHex, toHex builds on toHexRange, and hexToBytes
 * builds on charToNibble. Dumping a null buffer also writes the current call stack to the library
 * log.
 */
package app.card2;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public abstract class HexUtils {

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Non-hex characters silently become 0, so hexToBytes never fails on bad digits. For example,
     * "G1" parses as 0x01.
     */
    private static byte charToNibble(char c) {
        int result = Character.digit(c, 16);
        return (result < 0) ? 0 : (byte)result;
    }

    /**
     * Plain ASCII arithmetic: 0–9 plus 48 gives '0'–'9', and 10–15 plus 7 plus 48 gives 'A'–'F'.
     * For example, 11 becomes 66, which is 'B'.
     */
    private static char nibbleToChar(int nibble) {
        if (nibble > 9) {
            nibble += 7;
        }
        nibble += 48;
        return Character.toChars(nibble)[0];
    }

    public static String byteToHex(byte b) {
        char[] c = new char[2];
        c[0] = nibbleToChar((b & 0xF0) >>> 4);
        c[1] = nibbleToChar(b & 0x0F);
        return new String(c);
    }

    public static String formatDate(long millis, String format)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(millis));
    }


    public final static String toHex(byte[] buf) {
				return buf != null ? toHexRange(buf,0,buf.length) : "";
    }


    /**
     * Emits two uppercase digits per byte, so {0x0A, (byte)0xFF} becomes "0AFF". There are no
     * bounds checks: a range past the end of data throws, and len 0 gives "". Masking with 0xF0
     * before the shift keeps negative bytes from producing an index below zero.
     */
    public final static String toHexRange(byte[] data, int startIdx, int len) {
        char[] out = new char[len << 1];

        // two characters form the hex value.
        for (int j = 0, i = startIdx, k = 0; j < len; j++, i++) {
            out[k++] = HEX_CHARS[(0xF0 & data[i]) >> 4 ];
            out[k++] = HEX_CHARS[0x0F & data[i]];
        }

        return new String(out);
    }


    /**
     * With withAscii set, each byte becomes "XX " and every 20 bytes close a line with four spaces
     * and the ASCII column. Without it, the digits run together with no separators or line breaks.
     */
    public static String hexDumpWithAscii(byte[] buf, boolean withAscii) {
        int c=0;
        StringBuilder _out = new StringBuilder();
        StringBuilder _ascii = new StringBuilder();

        if(buf != null) {
            for (final byte b : buf) {
                _out.append(byteToHex(b));
                if(withAscii) {
                    c++;
                    // Bytes are signed, so values 0x80 and above are negative, fail the first test
                    // and print as '.'.
                    if(b>=0x20 && b<=0x7F) {
                        _ascii.append(Character.toChars(b));
                    }
                    else {
                        _ascii.append(".");
                    }
                    _out.append(" ");
                    if(c>19) {
                            _out.append("    ".concat(_ascii.toString()));
                            _ascii.setLength(0);
                            _out.append("\n");
                            c = 0;
                    }
                }
            }
            // Pads the last partial line so its ASCII column lines up with full rows. With 5 bytes
            // on the line, c is 5, so 15 missing bytes × 3 gives 45 spaces, and the ASCII text is
            // then padded to 20 characters.
            if(_ascii.length()>0 && withAscii) {
                if(c<20) {
                    char[] fill = new char[(20-c)*3]; // fill the last line with spaces
                    Arrays.fill( fill, ' ' );
                    _out.append(fill);
                }
                if(_ascii.length()<20) {
                    int ln = _ascii.length();
                    for(int i=0;i<20-ln;i++) _ascii.append(" ");
                }
                _out.append("    ".concat(_ascii.toString()));
            }
        }
        else {
            _out.append("null");
            logStackTrace();
        }
        return _out.toString();
    }


    /**
     * Logs one entry per frame as class.method.line, from the innermost frame outward. This
     * includes getStackTrace and this method itself.
     */
    public static void logStackTrace() {
        StackTraceElement[] s_t = Thread.currentThread().getStackTrace();
        for(StackTraceElement s : s_t) {
            LibLorbevikVirtualCard.Log(s.getClassName() + "." + s.getMethodName() + "." + s.getLineNumber());
        }
    }

    /**
     * An odd-length string gets a leading '0', so "ABC" becomes "0ABC" and then {0x0A,
     * (byte)0xBC}. An empty string gives an empty array, and null throws when its length is read.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        if((len&1)==1) { // odd length, prepend 0
            s = "0" + s;
            len = s.length();
        }

        char[] sc = new char[len];
        s.getChars(0, len, sc, 0);
        byte[] b = new byte[len >> 1];

        for (int i = 0; i < len; i += 2) {
            b[i >> 1] = (byte)((charToNibble(sc[i]) << 4) | charToNibble(sc[i+1]));
        }

        return b;
    }


    // shortcut
    public static String hexDump(byte[] response) {
        return hexDumpWithAscii(response, true);
    }
}
