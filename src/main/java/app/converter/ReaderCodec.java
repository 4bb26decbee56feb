/*
 * Converts values the Groups and Readers tables cannot hold directly. CardMode and ConnState
 * become their ordinal integers and back, while Zone and CardRecord pass through Java object
 * serialization to a byte array and back.
 */
package app.converter;

import com.zenravel.libesmartvirtualcard.external.CardMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.card.CardRecord;
import app.card.ConnState;
import app.reader.Zone;

/**
 * Column converters of the Groups and Readers DAOs. Enums are stored by ordinal, the zone and the
 * session by Java serialization; null stays null both ways.
 */
public class ReaderCodec {

    public Integer fromCardMode(CardMode mode) {
        return mode == null ? null : mode.ordinal();
    }

    public CardMode toCardMode(Integer value) {
        // The stored integer indexes values(), so a number outside the enum throws
        // ArrayIndexOutOfBoundsException, and reordering the constants changes what stored rows
        // mean.
        return value == null ? null : CardMode.values()[value];
    }

    public Integer stateToInt(ConnState state) {
        return state == null ? null : state.ordinal();
    }

    public ConnState intToState(Integer value) {
        return value == null ? null : ConnState.values()[value];
    }

    public byte[] zoneToBytes(Zone zone) {
        return serialize(zone);
    }

    public Zone bytesToZone(byte[] bytes) {
        // The cast throws ClassCastException if the bytes hold some other type.
        return (Zone) deserialize(bytes);
    }

    public byte[] sessionToBytes(CardRecord session) {
        return serialize(session);
    }

    public CardRecord bytesToSession(byte[] bytes) {
        return (CardRecord) deserialize(bytes);
    }

    private static byte[] serialize(Serializable value) {
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream os = new ObjectOutputStream(out)) {
            os.writeObject(value);
        } catch (IOException e) {
            // A value that holds a non-serializable field fails with NotSerializableException, an
            // IOException, which is rethrown here unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Object deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Corrupt bytes, or a class missing at run time, surface as an IllegalStateException
            // wrapping the cause.
            throw new IllegalStateException(e);
        }
    }
}
