/*
 * Turns a raw reader payload into a message object. The first byte selects the message class, and
 * the remaining bytes are copied into a new array passed to that class. A per-type minimum length
 * is checked first, so the constructors' fixed offsets stay in range. Null is returned for a null
 * or empty payload, a payload too short for its type, or an unrecognised type byte.
 */
package app.reader.message;

import app.reader.ReaderDevice;

public abstract class MessageParser
{
    private static final byte READER_SERIAL_MESSAGE = (byte) 0x80;
    private static final byte READER_GROUP_MESSAGE = (byte) 0x81;
    private static final byte CARD_GROUP_MESSAGE = (byte) 0x84;
    private static final byte FIRMWARE_VERSION_MESSAGE = (byte) 0x87;
    private static final byte CARD_ID_MESSAGE = (byte) 0x88;
    private static final byte CARD_DETAILS_MESSAGE = (byte) 0x89;
    private static final byte USER_ID_ACK_MESSAGE = (byte) 0x90;
    private static final byte USER_ID_NACK_MESSAGE = (byte) 0x98;

    public static BaseReaderMessage parse(byte[] payload, ReaderDevice reader)
    {
        if (payload == null || payload.length == 0)
            return null;

        byte messageType = payload[0];
        BaseReaderMessage message;
        // With a one-byte payload this copy is empty; only USER_ID_NACK_MESSAGE and unknown types
        // then pass the length check, through its default.
        byte[] syncPayload = new byte[payload.length - 1];
        System.arraycopy(payload, 1, syncPayload, 0, payload.length - 1);

        if (!hasRequiredLength(messageType, syncPayload))
            return null;

        switch(messageType)
        {
            case READER_SERIAL_MESSAGE:
                message = new SerialNumberMessage(syncPayload, reader);
                break;
            case READER_GROUP_MESSAGE:
            	message = new GroupIdMessage(syncPayload, reader);
            	break;
            case CARD_GROUP_MESSAGE:
            	message = new CardGroupMessage(syncPayload, reader);
            	break;
            case CARD_DETAILS_MESSAGE:
            	message = new CardInfoMessage(syncPayload, reader);
            	break;
            case CARD_ID_MESSAGE:
            	message = new CardIdMessage(syncPayload, reader);
            	break;
            case FIRMWARE_VERSION_MESSAGE:
                message = new VersionMessage(syncPayload, reader);
            	break;
            case USER_ID_ACK_MESSAGE:
                message = new UserIdMessage(syncPayload, reader);
                break;
            case USER_ID_NACK_MESSAGE:
                message = new UserIdNackMessage(syncPayload, reader);
                break;
            default:
                message = null;
        }

        return message;
    }

    private static boolean hasRequiredLength(byte messageType, byte[] syncPayload)
    {
        switch(messageType)
        {
            case READER_SERIAL_MESSAGE:
                // Serial needs its sub-type byte, and when that byte is 0x01, also the eight bytes
                // SerialNumberMessage reads after it.
                return syncPayload.length >= 1 && (syncPayload[0] != 0x01 || syncPayload.length >= 9);
            case READER_GROUP_MESSAGE:
            case USER_ID_ACK_MESSAGE:
                // Both types need two bytes: GroupIdMessage reads a range ending before the last
                // byte, and UserIdMessage skips the first two.
                return syncPayload.length >= 2;
            case CARD_GROUP_MESSAGE:
                return syncPayload.length >= 3;
            case CARD_DETAILS_MESSAGE:
                // Card details needs 11 bytes for its config range, and card ID reads up to offset
                // 17, so it needs 18.
                return syncPayload.length >= 11;
            case CARD_ID_MESSAGE:
                return syncPayload.length >= 18;
            case FIRMWARE_VERSION_MESSAGE:
                // When the first byte is -127, VersionMessage reads up to offset 11, so 12 bytes
                // are needed.
                return syncPayload.length >= 1 && (syncPayload[0] != -127 || syncPayload.length >= 12);
            default:
                // Types without a rule, including USER_ID_NACK_MESSAGE, pass at any length.
                return true;
        }
    }
}
