/*
 * Resolves BLE reader devices against the in-memory ReaderRegistry and the Room reader table, and
 * creates and registers a new reader for an unknown address. restoreReader copies stored fields
 * onto a live reader, and saveReader writes it back by inserting or updating. A single
 * self-rescheduling ReaderTimeoutTask, started through startReaderTimeoutCheck, marks readers not
 * seen for 30 seconds inactive, saves them, drops them from the registry and broadcasts the loss.
 * The task stops and clears the registry once advertising ends.
 */
package app.card.data;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.device.BleEngine;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.card.CardRecord;
import app.card2.HexUtils;
import app.card2.NotificationHelper;
import app.ble.CommandSender;
import app.core.TaskScheduler;
import app.reader.ReaderDevice;
import registry.ReaderRegistry;
import registry.ServiceLocator;

public class ReaderRepository extends ServiceComponent {

    // deletes stored duplicates without an address and drops them from the list
    private void removeIncompleteReaders(List readers) {
        // Removals are collected and applied after the loop, because removing from the list while
        // iterating over it would break the iteration.
        List removed = new ArrayList<>();
        for (ReaderDevice reader : (List<ReaderDevice>) readers) {
            if (reader.getAlias() == null) {
                RoomDB.Companion.getInstance().readerDao().delete(reader);
                removed.add(reader);
            }
        }
        if (removed.size() > 0) {
            readers.removeAll(removed);
        }
    }

    public ReaderDevice getReader(BluetoothDevice device) {
        // This address string is the registry key, and it is also the name and alias of a new
        // reader.
        String address = new String(device.getAddress().getBytes());
        ReaderDevice reader = ServiceLocator.get(ReaderRegistry.class).findReader(address);
        if (reader == null) {
            List readers = RoomDB.Companion.getInstance().readerDao().findByDeviceAddress(device.getAddress());
            if (readers.size() > 0) {
                // Cleanup runs only when an address matches more than one row, and the first
                // remaining row is then used.
                if (readers.size() > 1) {
                    removeIncompleteReaders(readers);
                }
                reader = (ReaderDevice) readers.get(0);
            }
            if (reader == null) {
                // For an unknown address a new reader is named and aliased by its address, stamped
                // with the current time and marked dirty.
                reader = new ReaderDevice();
                reader.setName(address);
                reader.setTimestamp(Calendar.getInstance().getTimeInMillis());
                reader.setAlias(address);
                reader.setDirty(true);
            }
            // Stored readers may lack a session, so every reader returned here has a CardRecord.
            if (reader.getSession() == null) {
                reader.setSession(new CardRecord());
            }
            // Once the reader is registered, the next call for the same address returns it from
            // the registry without a database query.
            ServiceLocator.get(ReaderRegistry.class).addReader(reader);
        }
        return reader;
    }

    public ReaderDevice findStoredReader(String readerId) {
        List readers = RoomDB.Companion.getInstance().readerDao().findByIdentifier(readerId);
        if (readers.size() > 0) {
            return (ReaderDevice) readers.get(0);
        }
        return null;
    }

    public void insertReader(ReaderDevice reader) {
        RoomDB.Companion.getInstance().readerDao().insert(reader);
    }

    public void restoreReader(ReaderDevice reader, String readerId) {
        // The reader's name is tried as the stored identifier first and readerId second; with no
        // match the reader is left as it is.
        ReaderDevice stored = findStoredReader(reader.getName());
        if (stored == null && readerId != null) {
            stored = findStoredReader(readerId);
        }
        if (stored != null) {
            reader.setId(stored.getId());
            // A stored tx power or hop count of 0 keeps the live reader's value instead.
            if (stored.getTxPower() != 0) {
                reader.setTxPower(stored.getTxPower());
            }
            if (stored.getHopCount() != 0) {
                reader.setHopCount(stored.getHopCount());
            }
            // Runs after tx power and hop count are set, so it sees the restored values.
            CommandSender.updateZone(reader);
            reader.setTimestamp(stored.getTimestamp());
            reader.setToken(stored.getToken());
            reader.setSerialNumber(stored.getSerialNumber());
            reader.setSessionKey(stored.getSessionKey());
            reader.setDirty(stored.getDirty());
            reader.setAddress(stored.getAddress());
            reader.setActive(stored.isActive());
            reader.setExpiry(stored.getExpiry());
            reader.setSession(stored.getSession());
        }
    }

    public void saveReader(ReaderDevice reader) {
        // Readers without a name or alias are never written. A null or zero id means the row is
        // new, and the generated id is kept so later saves update it.
        if (reader.getName() != null && reader.getAlias() != null) {
            if (reader.getId() != null && reader.getId().longValue() != 0L) {
                RoomDB.Companion.getInstance().readerDao().update(reader);
            } else {
                reader.setId(RoomDB.Companion.getInstance().readerDao().insert(reader));
            }
        }
    }

    // makes the reader with the strongest signal the current one
    public void selectStrongestReader() {
        for (ReaderDevice reader : ServiceLocator.get(ReaderRegistry.class).getReaders()) {
            if (ServiceLocator.get(ReaderRegistry.class).getCurrentReader() == null) {
                ServiceLocator.get(ReaderRegistry.class).setCurrentReader(reader);
            }
            // Compares getType() values: a reader replaces the current one only when its type is
            // strictly higher, so ties keep the earlier reader. The first reader becomes current
            // when none is set.
            if (reader.getType() > ServiceLocator.get(ReaderRegistry.class).getCurrentReader().getType()) {
                ServiceLocator.get(ReaderRegistry.class).setCurrentReader(reader);
            }
        }
    }

    public void startReaderTimeoutCheck() {
        // The static instance prevents a second chain of timeout runs from being posted. It is
        // cleared when the chain stops, so a later call can start a new one.
        if (ReaderTimeoutTask.getInstance() == null) {
            ReaderTimeoutTask.setInstance(new ReaderTimeoutTask());
            TaskScheduler.getInstance().post(ReaderTimeoutTask.getInstance());
            LibLorbevikVirtualCard.Log("Scheduled task prepared");
        }
    }

    // drops readers not seen for 30 seconds and reschedules itself while the BLE service runs
    private static class ReaderTimeoutTask implements Runnable {

        private static ReaderTimeoutTask instance;

        static ReaderTimeoutTask getInstance() {
            return instance;
        }

        static void setInstance(ReaderTimeoutTask task) {
            instance = task;
        }

        @Override
        public void run() {
            LibLorbevikVirtualCard.Log("Scheduled task start");
            ReaderDevice[] readers = ServiceLocator.get(ReaderRegistry.class).getReaders();
            boolean changed = false;
            for (ReaderDevice reader : readers) {
                long now = Calendar.getInstance().getTimeInMillis();
                // A reader whose timestamp is more than 30000 ms old is marked inactive, saved,
                // removed from the registry and reported through READER_LOST, with its name as
                // READER_ID.
                if (reader.getTimestamp() < now - 30000L) {
                    Calendar lastSeen = Calendar.getInstance();
                    lastSeen.setTimeInMillis(reader.getTimestamp());
                    LibLorbevikVirtualCard.Log(String.format(Locale.getDefault(), "Remove (LastSeen: %s) Reader:%s",
                            HexUtils.formatDate(lastSeen.getTimeInMillis(), "dd.MM.yyyy HH:mm:ss"), reader));
                    reader.setActive(false);
                    ComponentRegistry.getInstance(ReaderRepository.class).saveReader(reader);
                    ServiceLocator.get(ReaderRegistry.class).removeReader(reader);
                    LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext())
                            .sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT).putExtra("Activity", true)
                            .putExtra("READER_LOST", true).putExtra("READER_ID", reader.getName()));
                    changed = true;
                }
            }
            // The task reschedules itself only while advertising continues; otherwise it ends the
            // chain and clears every reader from the registry.
            if (BleEngine.isAdvertising()) {
                TaskScheduler.getInstance().schedule(instance, 10);
            } else {
                instance = null;
                ServiceLocator.get(ReaderRegistry.class).clear();
                LibLorbevikVirtualCard.Log("Scheduled task stop");
                changed = true;
            }
            // The notification is refreshed only when something changed, and every stop counts as
            // a change.
            if (changed) {
                NotificationHelper.updateNotification();
            }
        }
    }

}
