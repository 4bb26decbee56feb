/*
 * Handles a select command through three checks taken in order: a lockout for the configured
 * command bytes, selection by AID when P1 bit 0x04 is set, and selection by version name when P1
 * is 0. Every path sets a status word and builds a two-byte reply synchronously.
 */
package app.apdu;

import app.card.CardSession;
import app.card2.HexUtils;
import core.AppSettings;
import app.hce.CardEmulationService;
import com.zenravel.libesmartvirtualcard.R;

import java.util.Arrays;
import java.util.Calendar;

public class SelectAppApdu extends ApduCommand {

    /**
     * These are static, so the lockout set by markSelected() applies to every later instance until
     * it expires.
     */
    private static boolean selected;
    private static long selectedAt;

    public SelectAppApdu(CardEmulationService session, byte[] rawCommand) {
        super(session, rawCommand);
    }

    public static void markSelected() {
        selected = true;
        selectedAt = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void process() {
        byte[] capdu = HexUtils.hexToBytes(session.getString(R.string.APDU));

        // With lockSeconds 30, a matching select 10 s after markSelected() gets 6A82. One arriving
        // 31 s after clears the flag and falls through to the P1 checks.
        if (Arrays.equals(data, capdu)) {
            if (selected) {
                AppSettings appSettings = AppSettings.getInstance();
                int delay = appSettings.getLockSeconds();

                Calendar lockTimeout = Calendar.getInstance();
                lockTimeout.setTimeInMillis(selectedAt);
                lockTimeout.add(Calendar.SECOND, delay);

                if (lockTimeout.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    statusWord[0] = (byte) 0x6A;
                    statusWord[1] = (byte) 0x82;
                    buildResponse();
                    return;
                } else {
                    selected = false;
                    selectedAt = 0;
                }
            }
        }

        if ((p1 & 0x04) == 0x04) {
            CardSession.getInstance().setSelectedAid(data);

            statusWord[0] = (byte) 0x90;
            statusWord[1] = 0x00;

            buildResponse();
        } else {
            if (p1 == 0x00) {
                boolean found = false;

                try {
                    // Versions are compared as bytes in the default charset. The first match names
                    // the session only if it has no name yet, so a later, different version keeps
                    // the earlier name while still answering 9000. Missing data matches nothing.
                    for (String str : CardSession.VERSIONS) {
                        if (Arrays.equals(str.getBytes(), data)) {
                            found = true;

                            if (CardSession.getInstance().getName() == null) {
                                CardSession.getInstance().setName(new String(data));
                            }

                            statusWord[0] = (byte) 0x90;
                            statusWord[1] = 0x00;

                            break;
                        }
                    }

                    if (!found) {
                        statusWord[0] = (byte) 0x6A;
                        statusWord[1] = (byte) 0x82;
                    }
                } finally {
                    buildResponse();
                }
            } else {
                statusWord[0] = (byte) 0x6A;
                statusWord[1] = (byte) 0x82;
                buildResponse();
            }
        }
    }
}
