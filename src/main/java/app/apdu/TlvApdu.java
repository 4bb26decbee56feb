/*
 * Answers read-type commands on a background thread, choosing the source by session name. A
 * TLV-1.0 session takes challenge and token values from the stored TLV data and replies with a
 * serialized frame built from the session's group. Any other session reads up to le bytes from the
 * card data content provider, starting at offset. Either way the thread sends the reply itself,
 * broadcasts HCE_SERVICE_EVENT with a SUCCESS flag that is true only for 9000, and then resets.
 */
package app.apdu;

import android.content.ContentResolver;
import android.content.Intent;

import com.zenravel.libesmartvirtualcard.controller.DataProviderRel;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.card.CardSession;
import app.codec.FrameCodec;
import app.frame.Frame;
import app.hce.CardEmulationService;
import app.reader.Group2;
import com.payneteasy.tlv.BerTlv;
import com.payneteasy.tlv.BerTlvParser;

import java.io.EOFException;
import java.io.InputStream;
import java.util.List;

public class TlvApdu extends ExtendedLengthApdu {

    public TlvApdu(CardEmulationService session, byte ins, byte[] rawCommand) {
        super(session, ins, rawCommand);

        // With this off, reset() leaves rawCommand, data, statusWord, p1, p2 and le as they are;
        // only offset is zeroed, by the parent.
        clearOnReset = false;
    }

    private class TlvStoreThread extends Thread {

        /**
         * Parsing happens here in the constructor, so it runs on the thread that calls process().
         * A parse error or missing TLV data therefore throws out of process() before any thread
         * starts.
         */
        public TlvStoreThread(byte[] tlvData) {
            BerTlvParser tlvp = new BerTlvParser();
            List<BerTlv> nodes = tlvp.parse(tlvData, 0, tlvData.length).getList();

            for (BerTlv node : nodes) {
                // Only tags 0x5C and 0x5E are kept and other tags are skipped. A repeated tag
                // leaves its last value.
                switch (node.getTag().bytes[0]) {
                    case (byte) 0x5C:
                        CardSession.getInstance().setChallenge(node.getBytesValue());
                        break;
                    case (byte) 0x5E:
                        CardSession.getInstance().setToken(node.getBytesValue());
                        break;
                }
            }
        }

        @Override
        public void run() {
            try {
                Group2 group = CardSession.getInstance().getGroup();

                if (!group.isExpired()) {
                    Frame frame = FrameCodec.build(group,
                            CardSession.getInstance().getToken(),
                            -1,
                            group.getKeyId());

                    prefix = FrameCodec.serialize(frame, 2);
                    statusWord[0] = (byte) 0x90;
                    statusWord[1] = (byte) 0x00;
                } else {
                    statusWord[0] = (byte) 0x6A;
                    statusWord[1] = (byte) 0x82;
                }
            } catch (Exception e) {
                statusWord[0] = (byte) 0x6A;
                statusWord[1] = (byte) 0x82;
            } finally {
                send();
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(
                        new Intent(IntentActions.HCE_SERVICE_EVENT)
                                .putExtra("SUCCESS", statusWord[0] == (byte) 0x90 && statusWord[1] == 0x00));
                reset();
            }
        }
    }

    private class FileReadThread extends Thread {

        private final int offset;

        public FileReadThread(int offset) {
            this.offset = offset;
        }

        @Override
        public void run() {
            InputStream inputStream = null;

            try {
                ContentResolver resolver = session.getContentResolver();
                inputStream = resolver.openInputStream(DataProviderRel.CONTENT_URI);

                // An le of 0 asks for up to 255 bytes. For example, le 0x80 with offset 288 skips
                // 288 bytes and reads at most 128.
                byte[] buffer = new byte[le == 0 ? 0xFF : le];
                int bytesRead = 0;

                long remaining = offset;

                // skip() may move fewer bytes than asked, so it loops. A return of 0 or less means
                // the offset lies past the data, which answers 6A82.
                while (remaining > 0) {
                    long skipped = inputStream.skip(remaining);
                    if (skipped <= 0) {
                        throw new EOFException("offset past the card data");
                    }
                    remaining -= skipped;
                }

                // This is a single read() call, so the reply may be shorter than le. At end of
                // stream read() gives -1, and the negative array size then lands in the catch as
                // 6A82.
                bytesRead += inputStream.read(buffer);
                inputStream.close();

                prefix = new byte[bytesRead];
                System.arraycopy(buffer, 0, prefix, 0, bytesRead);

                statusWord[0] = (byte)0x90;
                statusWord[1] = 0x00;
            } catch (Exception e) {
                e.printStackTrace();
                statusWord[0] = (byte)0x6A;
                statusWord[1] = (byte)0x82;
            } finally {
                send();
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(
                        new Intent(IntentActions.HCE_SERVICE_EVENT)
                                .putExtra("SUCCESS", statusWord[0] == (byte) 0x90 && statusWord[1] == 0x00));
                reset();
            }
        }
    }

    @Override
    public void process() {
        Thread thread = null;

        if ("TLV-1.0".equals(CardSession.getInstance().getName())) {
            thread = new TlvStoreThread(CardSession.getInstance().getTlvData());
        } else {
            thread = new FileReadThread(offset);
        }

        thread.start();
    }
}
