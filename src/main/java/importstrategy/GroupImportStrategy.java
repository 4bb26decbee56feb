/*
 * Applies imported group records to the stored groups, one item at a time, as
 * DataImporter.importItems drives it. clear resets import flags before a run, isNew checks the
 * activation table, and find returns the stored match that update then overwrites with the
 * imported values; insert handles groups with no match when the mode allows it. After the run,
 * buildSummary reads back the groups flagged by the import and reports the count, the first group
 * id and a name-to-id map.
 */
package importstrategy;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

import app.card.Trackable;

import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;

import app.reader.Group2;
import app.reader.GroupActivations;

/**
 * Provides approach for import Group data from XML
 */

public class GroupImportStrategy implements ImportStrategy {

    /**
     * A value of 1 lets unmatched groups be inserted; a value of 2 forbids inserts and also makes
     * find ignore stored groups whose expire is 0.
     */
    private int mode;

    public GroupImportStrategy(int strategyMode) {
        mode = strategyMode;
    }

    @Override
    public void clear() {
        // importItems calls this before touching any item, so flags from an earlier run are reset
        // before this run sets updatedByLastImport again.
        RoomDB.Companion.getInstance().groupDao().resetImportFlags();
    }

    @Override
    public Group2 find(Trackable data) {
        Group2 group = (Group2) data;
        Group2 search = ((GroupRepository) ComponentRegistry.getInstance(GroupRepository.class)).loadGroupFromDb(group.getIdentifier());
        // Example: in mode 2, a stored group with expire 0 yields null, inserts are not allowed,
        // and importItems stops with the strict-mode error.
        if (mode == 2 && (search == null || search.getExpire() == 0)) {
            return null;
        } else {
            return search;
        }
    }

    @Override
    public boolean isInsertAllowed() {
        return mode == 1;
    }

    @Override
    public boolean isNew(Trackable data) {
        Group2 group = (Group2) data;
        // In strict mode an item is accepted only when no activation row exists yet for its
        // identifier and activation id pair.
        return RoomDB.Companion.getInstance().groupActivationDao().count(group.getIdentifier(), group.getActivationId()) == 0;
    }

    @Override
    public void insert(Trackable data) {
        Group2 group = (Group2) data;
        // One timestamp is used for both fields, so the creation and import times of a new group
        // are equal.
        long importDate = Calendar.getInstance().getTimeInMillis();

        group.setCreationTimeStamp(importDate);
        group.setUpdatedByLastImport(true);
        group.setImportTimeStamp(importDate);
        ComponentRegistry.getInstance(GroupRepository.class).insertGroup(group);
    }

    @Override
    public void update(Trackable base, Trackable replace) {
        Group2 group = (Group2) base;
        Group2 backupGroup = (Group2) replace;

        // Without an activation id the group gets a fresh creation time and, further down, the
        // imported expire; with one it is marked reactivated and keeps its stored expire.
        if (backupGroup.getActivationId() == null) {
            group.setCreationTimeStamp(Calendar.getInstance().getTimeInMillis());

        } else {
            group.setReactivated(true);
        }
        group.setHelpText(backupGroup.getHelpText());
        group.setGroupName(backupGroup.getGroupName());
        group.setActivationId(backupGroup.getActivationId());

        group.setStyle(backupGroup.getStyle());
        group.setLogo(backupGroup.getLogo());
        group.setUpdatedByLastImport(true);
        group.setImportTimeStamp(Calendar.getInstance().getTimeInMillis());
        // Image, start time and end time keep their stored values unless the import gives a
        // non-null image or a positive time.
        if (backupGroup.getImage() != null) {
            group.setImage(backupGroup.getImage());
        }
        group.setFlags(backupGroup.getFlags());
        if (backupGroup.getStartTime() > 0) {
            group.setStartTime(backupGroup.getStartTime());
        }
        if (backupGroup.getEndTime() > 0) {
            group.setEndTime(backupGroup.getEndTime());
        }

        if (backupGroup.getActivationId() == null) {
            group.setExpire(backupGroup.getExpire());
        }

        // Title, subtitle, details and terms change only when the imported text is non-empty.
        if (backupGroup.getTitle() != null && backupGroup.getTitle().length() > 0) {
            group.setTitle(backupGroup.getTitle());
        }

        if (backupGroup.getSubtitle() != null && backupGroup.getSubtitle().length() > 0) {
            group.setSubtitle(backupGroup.getSubtitle());
        }

        if (backupGroup.getDetails() != null && backupGroup.getDetails().length() > 0) {
            group.setDetails(backupGroup.getDetails());
        }

        if (backupGroup.getTerms() != null && backupGroup.getTerms().length() > 0) {
            group.setTerms(backupGroup.getTerms());
        }

        // Runs once per group: after the verify timestamp is set it is no longer 0, so later
        // updates skip this block. Because the activation id was copied above, the second test
        // depends on the imported activation id.
        if (group.getVerifyDoneTimeStamp() == 0 && group.getActivationId() != null) {
            group.setLocale(backupGroup.getLocale());
            group.setExpireTimeZoneId(backupGroup.getExpireTimeZoneId());

            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(backupGroup.getExpireTimeZoneId()));
            group.setVerifyDoneTimeStamp(cal.getTimeInMillis());
            group.setActivationId(backupGroup.getActivationId());
        }

        ComponentRegistry.getInstance(GroupRepository.class).saveGroup(group);
        // An activation row is written on every update, even with a null activation id; together
        // with isNew this makes a repeat strict import of the same pair fail.
        GroupActivations groupActivations = new GroupActivations(null, backupGroup.getIdentifier(), backupGroup.getActivationId(), Calendar.getInstance().getTimeInMillis());
        RoomDB.Companion.getInstance().groupActivationDao().insert(groupActivations);
    }

    /**
     * Returns an empty map when no group is flagged, so importData then broadcasts a null group
     * id.
     */
    public Map buildSummary() {
        List<Group2> groups = RoomDB.Companion.getInstance().groupDao().getImportedGroups();

        Map summary = new HashMap();
        if (groups.listIterator().hasNext()) {
            HashMap namesList = new HashMap();

            ListIterator<Group2> it = groups.listIterator();
            int counter = 0;
            while (it.hasNext()) {
                Group2 group = it.next();
                if (counter == 0) {
                    summary.put("FirstAffectedGroupId", group.getIdentifier());
                }

                // Groups sharing a name overwrite each other here, so the names map can hold fewer
                // entries than GroupsAffected.
                namesList.put(group.getGroupName(), group.getIdentifier());
                counter++;
            }
            summary.put("GroupsAffected", counter);
            summary.put("GroupsNames", namesList);
        }

        return summary;
    }
}
