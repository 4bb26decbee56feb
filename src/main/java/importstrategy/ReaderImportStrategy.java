/*
 * Applies imported reader devices to the stored readers. Readers are matched by name; a match is
 * overwritten with the imported settings and marked active, while an unmatched reader is inserted
 * as active with its last-used time set to now. Inserts are always allowed and no reader is ever
 * rejected as not new, so strict mode places no limit here. buildSummary counts the readers the
 * DAO reports as updated.
 */
package importstrategy;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.Trackable;

import app.card.data.ComponentRegistry;
import app.card.data.ReaderRepository;

import app.reader.ReaderDevice;

/**
* Provides approach for import Reader data from XML
**/

public class ReaderImportStrategy implements ImportStrategy {

    @Override
    public void clear() {
        RoomDB.Companion.getInstance().readerDao().resetImportFlags();
    }

    @Override
    public ReaderDevice find(Trackable data) {
        ReaderDevice reader = (ReaderDevice) data;
        // A null result sends the item to insert, since isInsertAllowed is always true.
        return ComponentRegistry.getInstance(ReaderRepository.class).findStoredReader(reader.getName());
    }

    @Override
    public boolean isInsertAllowed() {
        return true;
    }

    @Override
    public boolean isNew(Trackable data) {
        // Always true, so the strict-mode check in importItems never rejects a reader.
        return true;
    }

    @Override
    public void insert(Trackable data) {
        ReaderDevice reader = (ReaderDevice) data;
        reader.setActive(true);
        reader.setLastUsed(Calendar.getInstance().getTimeInMillis());
        ComponentRegistry.getInstance(ReaderRepository.class).insertReader(reader);
    }

    @Override
    public void update(Trackable base, Trackable replace) {
        ReaderDevice reader = (ReaderDevice) base;
        ReaderDevice backupReader = (ReaderDevice) replace;

        // Every listed field is replaced, including name and address, and the reader is forced
        // active whatever its stored state.
        reader.setName(backupReader.getName());
        reader.setTxPower(backupReader.getTxPower());
        reader.setHopCount(backupReader.getHopCount());
        reader.setPaired(backupReader.isPaired());
        reader.setContinuousRssi(backupReader.isContinuousRssi());
        reader.setAutoOpen(backupReader.isAutoOpen());
        reader.setManualOpen(backupReader.isManualOpen());
        reader.setAddress(backupReader.getAddress());
        reader.setActive(true);
        RoomDB.Companion.getInstance().readerDao().update(reader);
    }

    public Map buildSummary() {
        // Only the count goes into the result, under ReadersAffected.
        List<ReaderDevice> readers = RoomDB.Companion.getInstance().readerDao().getUpdatedReaders();

        Map summary = new HashMap();
        summary.put("ReadersAffected", readers.size());

        return summary;
    }
}
