/*
 * Keeps a list of BLE readers and a separately chosen current reader behind the object's own lock,
 * so every method sees a consistent list. Visibility compares each reader's timestamp with the
 * wall clock, and refresh prunes with the same cut-off that getVisibleReaders uses. Readers are
 * compared by reference, never by equals.
 */
package registry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.reader.ReaderDevice;

/**
 * The readers seen over BLE, kept in memory (one object, served by ServiceLocator). BLE writes register
 * readers here through ReaderRepository.getReader; tasks, the notification and the library calls read them.
 */
public class ReaderRegistry {

    /** A reader counts as visible while it was seen within this time (the reader timeout). */
    public static final long VISIBLE_MILLIS = 30000L;

    private final List<ReaderDevice> readers = new ArrayList<>();
    private ReaderDevice currentReader;

    /** A copy, so callers may sort it. */
    public synchronized ReaderDevice[] getReaders() {
        return readers.toArray(new ReaderDevice[0]);
    }

    /** The readers seen within VISIBLE_MILLIS. */
    public synchronized ReaderDevice[] getVisibleReaders() {
        // Cut-off in epoch milliseconds: at time 100000 it is 70000, so a reader stamped 70000 is
        // visible and one stamped 69999 is not.
        long since = Calendar.getInstance().getTimeInMillis() - VISIBLE_MILLIS;
        List<ReaderDevice> visible = new ArrayList<>();
        for (ReaderDevice reader : readers) {
            if (reader.getTimestamp() >= since) {
                visible.add(reader);
            }
        }
        return visible.toArray(new ReaderDevice[0]);
    }

    /** Drops the readers no longer visible and forgets the current reader, so it is picked again. */
    public synchronized void refresh() {
        long since = Calendar.getInstance().getTimeInMillis() - VISIBLE_MILLIS;
        // Uses < where getVisibleReaders uses >=, so a reader exactly at the cut-off is both
        // visible and kept.
        readers.removeIf(reader -> reader.getTimestamp() < since);
        // Cleared even when the current reader is still visible.
        currentReader = null;
    }

    public synchronized void clear() {
        readers.clear();
        currentReader = null;
    }

    public synchronized ReaderDevice getCurrentReader() {
        return currentReader;
    }

    public synchronized void setCurrentReader(ReaderDevice reader) {
        currentReader = reader;
    }

    /** The reader with this BLE device address (ReaderDevice.alias), or null. */
    public synchronized ReaderDevice findReader(String bleAddress) {
        for (ReaderDevice reader : readers) {
            // equals is called on bleAddress, so a null address throws; with duplicate aliases the
            // first reader added wins.
            if (bleAddress.equals(reader.getAlias())) {
                return reader;
            }
        }
        return null;
    }

    // readers are matched by identity: ReaderDevice.equals compares every (mutable) property
    public synchronized void addReader(ReaderDevice reader) {
        // Two distinct objects with the same alias are both stored.
        for (ReaderDevice r : readers) {
            if (r == reader) {
                return;
            }
        }
        readers.add(reader);
    }

    public synchronized void removeReader(ReaderDevice reader) {
        readers.removeIf(r -> r == reader);
        if (currentReader == reader) {
            currentReader = null;
        }
    }
}
