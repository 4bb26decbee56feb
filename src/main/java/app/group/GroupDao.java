/*
 * Declares group access in two shapes: Cursor queries (all groups, one group by id, user groups),
 * and List or single Group2 reads alongside insert, update and delete.
 */
package app.group;

import android.database.Cursor;

import java.util.List;

import app.reader.Group2;

/**
 * Data access for the `Groups` table (implemented by GroupDaoImpl).
 */
public interface GroupDao {
    void resetImportFlags();

    List<Group2> getImportedGroups();

    Cursor getAllGroupsCursor();

    Cursor getGroupCursor(String id);

    Group2 getGroupById(String groupId);

    int deleteGroup(Group2 group);

    long insertGroup(Group2 group);

    List<Group2> getAllGroups();

    int updateGroup(Group2 group);

    Cursor getUserGroupsCursor();

    List<Group2> getUserGroups();
}
