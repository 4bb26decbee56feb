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

import entity.Group;
import app.reader.GroupActivations;

/**
 * Provides approach for import Group data from XML
 */

public class GroupImportStrategy implements ImportStrategy {

    private int mode;

    public GroupImportStrategy(int strategyMode) {
        mode = strategyMode;
    }

    @Override
    public void clear() {
        RoomDB.Companion.getDatabase().importedGroupDao().deleteAll();
    }

    @Override
    public Group find(Trackable data) {
        Group group = (Group) data;
        Group search = ((GroupRepository) ComponentRegistry.getInstance(GroupRepository.class)).loadGroupFromDb(group.getGroupId());
        if (mode == 2 && (search == null || search.getExpiresAt() == 0)) {
            return null;
        } else {
            return search;
        }
    }

    @Override
    public boolean isStrict() {
        return mode == 1;
    }

    @Override
    public boolean isNew(Trackable data) {
        Group group = (Group) data;
        return RoomDB.Companion.getDatabase().groupActivationDao().count(group.getGroupId(), group.getActivationCode()) == 0;
    }

    @Override
    public void insert(Trackable data) {
        Group group = (Group) data;
        long importDate = Calendar.getInstance().getTimeInMillis();

        group.setCreatedAt(importDate);
        group.setImported(true);
        group.setImportedAt(importDate);
        ((GroupRepository) ComponentRegistry.getInstance(GroupRepository.class)).insertGroup((Group) data);
    }

    @Override
    public void update(Trackable base, Trackable replace) {
        Group group = (Group) base;
        Group backupGroup = (Group) replace;

        if (backupGroup.getActivation() == null) {
            group.setCreatedAt(Calendar.getInstance().getTimeInMillis());

        } else {
            group.setReactivated(true);
        }
        group.setDescription(backupGroup.getDescription());
        group.setName(backupGroup.getName());
        group.setActivation(backupGroup.getActivation());

        group.setStyle(backupGroup.getStyle());
        group.setLogo(backupGroup.getLogo());
        group.setImported(true);
        group.setImportedAt(Calendar.getInstance().getTimeInMillis());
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

        if (backupGroup.getActivation() == null) {
            group.setExpiresAt(backupGroup.getExpiresAt());
        }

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

        if (group.getActivatedAt() == 0 && group.getActivation() != null) {
            group.setLocale(backupGroup.getLocale());
            group.setTimeZoneId(backupGroup.getTimeZoneId());

            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(backupGroup.getTimeZoneId()));
            group.setActivatedAt(cal.getTimeInMillis());
            group.setActivationCode(backupGroup.getActivationCode());
        }

        ((GroupRepository) ComponentRegistry.getInstance(GroupRepository.class)).saveGroup(group);
        GroupActivations groupActivations = new GroupActivations(null, backupGroup.getGroupId(), backupGroup.getActivationCode(), Calendar.getInstance().getTimeInMillis());
        RoomDB.Companion.getDatabase().groupActivationDao().insert(groupActivations);
    }

    public Map buildSummary() {
        List<Group> groups = RoomDB.Companion.getDatabase().importedGroupDao().getAll();

        Map summary = new HashMap();
        if (groups.listIterator().hasNext()) {
            HashMap namesList = new HashMap();

            ListIterator<Group> it = groups.listIterator();
            int counter = 0;
            while (it.hasNext()) {
                Group group = (Group) it.next();
                if (counter == 0) {
                    summary.put("FirstAffectedGroupId", group.getGroupId());
                }

                namesList.put(group.getName(), group.getGroupId());
                counter++;
            }
            summary.put("GroupsAffected", namesList.size());
            summary.put("GroupsNames", namesList);
        }

        return summary;
    }
}
