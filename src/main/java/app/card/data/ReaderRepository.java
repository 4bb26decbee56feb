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

import app.ble.BleService;
import app.broadcast.LocalBroadcaster;
import app.card.ReaderProperties;
import app.card2.HexUtils;
import app.card2.ReaderEvents;
import app.config.ReaderConfigurator;
import app.core.TaskScheduler;
import app.reader.ReaderRel;
import app.state.ReaderService;
import app.state.ServiceLocator;

public class ReaderRepository extends ServiceComponent {

    // deletes stored duplicates without an address and drops them from the list
    private void removeIncompleteReaders(List readers) {
        List removed = new ArrayList<>();
        for (ReaderRel reader : (List<ReaderRel>) readers) {
            if (reader.getAddress() == null) {
                RoomDB.Companion.getInstance().readerDao().delete(reader);
                removed.add(reader);
            }
        }
        if (removed.size() > 0) {
            readers.removeAll(removed);
        }
    }

    public ReaderRel getReader(BluetoothDevice device) {
        String address = new String(device.getAddress().getBytes());
        ReaderRel reader = ((ReaderService) ServiceLocator.getService(ReaderService.class)).findReader(address);
        if (reader == null) {
            List readers = RoomDB.Companion.getInstance().readerDao().findByAddress(device.getAddress());
            if (readers.size() > 0) {
                if (readers.size() > 1) {
                    removeIncompleteReaders(readers);
                }
                reader = (ReaderRel) readers.get(0);
            }
            if (reader == null) {
                reader = new ReaderRel();
                reader.setReaderId(address);
                reader.setLastSeen(Calendar.getInstance().getTimeInMillis());
                reader.setAddress(address);
                reader.setNew(true);
            }
            if (reader.getProperties() == null) {
                reader.setProperties(new ReaderProperties());
            }
            ((ReaderService) ServiceLocator.getService(ReaderService.class)).addReader(reader);
        }
        return reader;
    }

    public ReaderRel findStoredReader(String readerId) {
        List readers = RoomDB.Companion.getInstance().readerDao().findByReaderId(readerId);
        if (readers.size() > 0) {
            return (ReaderRel) readers.get(0);
        }
        return null;
    }

    public void insertReader(ReaderRel reader) {
        RoomDB.Companion.getInstance().readerDao().insert(reader);
    }

    public void restoreReader(ReaderRel reader, String readerId) {
        ReaderRel stored = findStoredReader(reader.getReaderId());
        if (stored == null) {
            stored = findStoredReader(readerId);
        }
        if (stored != null) {
            reader.setId(stored.getId());
            if (stored.getTapArea() != 0) {
                reader.setTapArea(stored.getTapArea());
            }
            if (stored.getNotificationArea() != 0) {
                reader.setNotificationArea(stored.getNotificationArea());
            }
            ReaderConfigurator.configure(reader);
            reader.setLastSeen(stored.getLastSeen());
            reader.setName(stored.getName());
            reader.setFirmwareVersion(stored.getFirmwareVersion());
            reader.setModel(stored.getModel());
            reader.setNew(stored.isNew());
            reader.setGroupId(stored.getGroupId());
            reader.setActive(stored.isActive());
            reader.setSerialNumber(stored.getSerialNumber());
            reader.setVendorConfig(stored.getVendorConfig());
        }
    }

    public void saveReader(ReaderRel reader) {
        if (reader.getReaderId() != null && reader.getAddress() != null) {
            if (reader.getId() != null && reader.getId().longValue() != 0L) {
                RoomDB.Companion.getInstance().readerDao().update(reader);
            } else {
                reader.setId(RoomDB.Companion.getInstance().readerDao().insert(reader));
            }
        }
    }

    // makes the reader with the strongest signal the current one
    public void selectStrongestReader() {
        for (ReaderRel reader : ((ReaderService) ServiceLocator.getService(ReaderService.class)).getReaders()) {
            if (((ReaderService) ServiceLocator.getService(ReaderService.class)).getCurrentReader() == null) {
                ((ReaderService) ServiceLocator.getService(ReaderService.class)).setCurrentReader(reader);
            }
            if (reader.getRssi() > ((ReaderService) ServiceLocator.getService(ReaderService.class)).getCurrentReader().getRssi()) {
                ((ReaderService) ServiceLocator.getService(ReaderService.class)).setCurrentReader(reader);
            }
        }
    }

    public void startReaderTimeoutCheck() {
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
            ReaderRel[] readers = ((ReaderService) ServiceLocator.getService(ReaderService.class)).getReaders();
            boolean changed = false;
            for (ReaderRel reader : readers) {
                long now = Calendar.getInstance().getTimeInMillis();
                if (reader.getLastSeen() < now - 30000L) {
                    Calendar lastSeen = Calendar.getInstance();
                    lastSeen.setTimeInMillis(reader.getLastSeen());
                    LibLorbevikVirtualCard.Log(String.format(Locale.getDefault(), "Remove (LastSeen: %s) Reader:%s",
                            HexUtils.formatDate(lastSeen.getTimeInMillis(), "dd.MM.yyyy HH:mm:ss"), reader));
                    reader.setActive(false);
                    ((ReaderRepository) ComponentRegistry.getInstance(ReaderRepository.class)).saveReader(reader);
                    ((ReaderService) ServiceLocator.getService(ReaderService.class)).removeReader(reader);
                    LocalBroadcaster.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext())
                            .send(new Intent(IntentActions.BLE_SERVICE_EVENT).putExtra("Activity", true)
                            .putExtra("READER_LOST", true).putExtra("READER_ID", reader.getReaderId()));
                    changed = true;
                }
            }
            if (BleService.isRunning()) {
                TaskScheduler.getInstance().schedule(instance, 10);
            } else {
                instance = null;
                ((ReaderService) ServiceLocator.getService(ReaderService.class)).clear();
                LibLorbevikVirtualCard.Log("Scheduled task stop");
                changed = true;
            }
            if (changed) {
                ReaderEvents.notifyChanged();
            }
        }
    }

}
