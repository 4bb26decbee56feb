/*
 * Declares the reader-device operations: lookups by device address, identifier or group id each
 * return a list, insert returns a long, and delete and update return ints.
 */
package app.group;

import java.util.List;

import app.reader.ReaderDevice;

/**
 * Data access for the `Readers` table (implemented by ReaderDaoImpl).
 */
public interface ClipBoardDao {
    void resetImportFlags();

    List<ReaderDevice> getUpdatedReaders();

    List<ReaderDevice> findByDeviceAddress(String deviceAddress);

    List<ReaderDevice> findByIdentifier(String identifier);

    long insert(ReaderDevice item);

    int delete(ReaderDevice item);

    int update(ReaderDevice item);

    List<ReaderDevice> findByGroupId(String groupId);
}
