/*
 * Manages group rows in the Room database and keeps the GroupService cache in step: reads go to
 * the cache first, and writes that report a row count or id evict or recache the affected group. A
 * java.util.Timer runs GroupExpirationTask, which marks groups expired once their import time plus
 * expire seconds has passed, saves and recaches them, and can broadcast one expired group per run.
 * ContentValues writes go straight to the Groups table through the writable SupportSQLiteDatabase.
 * addPinnedGroup combines loadGroupFromDb, insertGroup and updateGroup to keep one pinned group
 * row current.
 */
package app.card.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.external.Group;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import core.AppSettings;
import app.reader.Group2;
import com.zenravel.libesmartvirtualcard.R;
import app.state.GroupService;
import registry.ServiceLocator;

public class GroupRepository extends ServiceComponent {

    public static class GroupExpirationTask extends TimerTask {

        /**
         * When true, a run stops at the first group it finds expired and broadcasts it; later
         * groups wait for the next run.
         */
        private final boolean notifyOnExpire;

        GroupExpirationTask(boolean notifyOnExpire) {
            this.notifyOnExpire = notifyOnExpire;
        }

        public void run() {
            LibLorbevikVirtualCard.Log("GroupExpirationCheckTimerTask run");
            boolean expired = false;
            Group expiredGroup = null;
            // Each run reads all groups from the database, not the cache; groups already expired
            // are skipped, and groups with expire 0 or below never expire.
            for (Group2 group : (List<Group2>) RoomDB.Companion.getInstance().groupDao().getAllGroups()) {
                if (group.isExpired()) {
                    continue;
                }

                if (group.getExpire() > 0) {
                    // Setting the time zone does not change getTimeInMillis, which stays epoch
                    // milliseconds, so the comparisons below do not depend on the zone.
                    Calendar currentTs = Calendar.getInstance();
                    String tz = group.getExpireTimeZoneId();
                    if (tz == null) {
                        tz = "GMT";
                    }
                    currentTs.setTimeZone(TimeZone.getTimeZone(tz));
                    // In the normal case the last check lies in the past, and the group expires
                    // once import time plus expire seconds is before now. An import at T with
                    // expire 3600 expires on the first run after T + 3,600,000 ms.
                    if (group.getExpireCheckTimeStamp() < currentTs.getTimeInMillis()) {
                        Calendar importTs = Calendar.getInstance();
                        importTs.setTimeZone(TimeZone.getTimeZone(tz));
                        importTs.setTimeInMillis(group.getImportTimeStamp());
                        importTs.add(Calendar.SECOND, group.getExpire());
                        if (importTs.getTimeInMillis() < currentTs.getTimeInMillis()) {
                            group.setExpired(true);
                        }
                        // Recording the check time lets the next run detect a clock that has moved
                        // back.
                        group.setExpireCheckTimeStamp(currentTs.getTimeInMillis());
                    }
                    else {
                        // A last check at or after the current time, as after the device clock is
                        // set back, expires the group at once.
                        group.setExpired(true);
                    }

                    // Every checked group is written and recached, even when only its check
                    // timestamp changed.
                    RoomDB.Companion.getInstance().groupDao().updateGroup(group);
                    ((GroupService) ServiceLocator.get(GroupService.class)).cacheGroup(group);

                    LibLorbevikVirtualCard.Log("GroupExpirationCheckTimerTask expired:" + group);

                    if (group.isExpired() && notifyOnExpire) {
                        expired = true;
                        expiredGroup = group.toGroup();
                        break;
                    }
                }
            }

            if (expired) {
                LibLorbevikVirtualCard.Log("GroupExpirationCheckTimerTask postNotify");
                Context appContext = LibLorbevikVirtualCard.getCurrentRuntimeContext();
                LocalBroadcastManager bm = LocalBroadcastManager.getInstance(appContext);
                // The expired group goes as the EXTRA_RETURN_RESULT extra of a local SERVICE_EVENT
                // broadcast, with GROUP_EXPIRED set.
                bm.sendBroadcast(new Intent(IntentActions.SERVICE_EVENT)
                        .putExtra(IntentActions.GROUP_EXPIRED, true)
                        .putExtra(Intent.EXTRA_RETURN_RESULT, expiredGroup));
            }
        }
    }

    /**
     * Only one timer exists at a time; startExpirationCheck cancels the previous one before
     * replacing it.
     */
    private Timer expirationTimer;
    /**
     * Remembers whether the last started schedule used the one-second period; read through
     * isImmediateCheck.
     */
    private boolean immediateCheck;


    private boolean isGroupValid(Group2 group) {
        boolean result = true;
        return result;
    }

    /**
     * A non-empty selection uses its first element as the group id; a closed database returns
     * null.
     */
    public Cursor queryGroups(String[] selectionArgs) {
        if (RoomDB.Companion.isOpen()) {
            if (selectionArgs.length > 0) {
                return RoomDB.Companion.getInstance().groupDao().getGroupCursor(selectionArgs[0]);
            } else {
                return RoomDB.Companion.getInstance().groupDao().getAllGroupsCursor();
            }
        }
        return null;
    }

    /**
     * Looks in the cache first, then the database; a database hit is cached so the next call skips
     * the query. Returns null when neither has the group.
     */
    public Group2 getGroup(String groupId) {
        Group2 group = ServiceLocator.get(GroupService.class).findGroup(groupId);

        if (group == null) {
            group = loadGroupFromDb(groupId);
            if (group != null) {
                ServiceLocator.get(GroupService.class).cacheGroup(group);
            }
        }
        return group;
    }

    public void onGroupChanged(ContentValues values) {
        // The NOT NULL columns that Group.instanceToValues leaves out take Group2's defaults
        ContentValues row = new ContentValues();
        // Defaults go in before putAll, so any of these keys present in values wins.
        row.put("KEY_ID", 0);
        row.put("UPDATED_BY_LAST_IMPORT", 0);
        row.put("EXPIRE_CHECK_TIME_STAMP", 0);
        row.putAll(values);
        SupportSQLiteDatabase db = RoomDB.Companion.getInstance().getOpenHelper().getWritableDatabase();
        // CONFLICT_REPLACE turns an insert that clashes with an existing row into a replace. A
        // positive row id evicts the cached copy so getGroup reloads it.
        if (db.insert("Groups", SQLiteDatabase.CONFLICT_REPLACE, row) > 0) {
            ServiceLocator.get(GroupService.class).evictGroup(values.getAsString("GROUP_ID"));
        }
    }

    public void insertGroup(Group2 groupRel) {
        if (isGroupValid(groupRel)) {
            // The generated row id is set on the object before caching, so later updateGroup calls
            // can match the row by _id.
            long id = RoomDB.Companion.getInstance().groupDao().insertGroup(groupRel);
            if (id > 0) {
                groupRel.setTableId(id);
                ServiceLocator.get(GroupService.class).cacheGroup(groupRel);
            }
        }
    }

    public void startExpirationCheck(boolean immediate, boolean notifyOnExpire) {
        // Does nothing until library initialisation has reached READY.
        if (AppSettings.getInstance().initState == LibLorbevikVirtualCard.LibraryInitState.READY) {
            if (expirationTimer != null) {
                expirationTimer.cancel();
                expirationTimer = null;
            }

            expirationTimer = new Timer();
            int delay = 1000 * 60; // once in a minute
            if (immediate) {
                delay = 1000; // once in a second
            }
            // The first run happens at once with delay 0, then every 60000 ms, or every 1000 ms
            // when immediate.
            expirationTimer.scheduleAtFixedRate(new GroupExpirationTask(notifyOnExpire), 0, delay);
            immediateCheck = immediate;
        }
    }

    public int updateGroup(ContentValues values) {
        SupportSQLiteDatabase db = RoomDB.Companion.getInstance().getOpenHelper().getWritableDatabase();
        // Rows are matched by _id, which values must carry, and the cache is evicted by GROUP_ID
        // from the same values.
        String where = String.format("%s = ?", "_id");
        String[] whereReplacements = new String[] {values.getAsString("_id")};
        int result = db.update("Groups", SQLiteDatabase.CONFLICT_REPLACE, values, where, whereReplacements);
        if (result > 0) {
            ServiceLocator.get(GroupService.class).evictGroup(values.getAsString("GROUP_ID"));
        }
        return result;
    }

    public int deleteGroup(String[] selectionArgs) {
        int result = 0;
        String groupId = selectionArgs[0];
        // The group object comes from the cache or the database; eviction and the GROUP_DELETED
        // broadcast happen only when the DAO reports a deleted row.
        Group2 group = getGroup(groupId);
        if (group != null) {
            result = RoomDB.Companion.getInstance().groupDao().deleteGroup(group);
            if (result > 0) {
                ServiceLocator.get(GroupService.class).evictGroup(groupId);
                Context appContext = LibLorbevikVirtualCard.getCurrentRuntimeContext();
                LocalBroadcastManager bm = LocalBroadcastManager.getInstance(appContext);
                bm.sendBroadcast(new Intent(IntentActions.SERVICE_EVENT)
                        .putExtra(IntentActions.GROUP_DELETED, true));
            }
        }
        return result;
    }

    public Group2 loadGroupFromDb(String groupId) {
        return RoomDB.Companion.getInstance().groupDao().getGroupById(groupId);
    }

    public void saveGroup(Group2 group) {
        if (isGroupValid(group)) {
            // The cache is refreshed only when the DAO reports an updated row.
            long saved = RoomDB.Companion.getInstance().groupDao().updateGroup(group);
            if (saved > 0) {
                ServiceLocator.get(GroupService.class).cacheGroup(group);
            }
        }
    }

    /**
     * Null returns all groups and "COMPLETE" returns the user groups cursor. Any other status, or
     * a closed database, returns null.
     */
    public Cursor queryGroupsByStatus(String status) {
        Cursor result = null;
        if (RoomDB.Companion.isOpen()) {
            if (status == null) {
                result = RoomDB.Companion.getInstance().groupDao().getAllGroupsCursor();
            } else if (status.equals("COMPLETE")) {
                result = RoomDB.Companion.getInstance().groupDao().getUserGroupsCursor();
            }
        }
        return result;
    }

    public boolean hasPendingGroup() {
        boolean result = false;
        List<Group2> groups = RoomDB.Companion.getInstance().groupDao().getAllGroups();
        for (Group2 g : groups) {
            // A group counts as pending when it has non-empty key data, is enabled and is not
            // expired; the first match ends the scan.
            if (g.getKeyData() != null && g.getKeyData().length > 0 && g.isEnabled() && !g.isExpired()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isImmediateCheck() {
        return immediateCheck;
    }

    public int addPinnedGroup() {
        Context context = LibLorbevikVirtualCard.getApplicationDelegate().getApplicationContext();
        // The pinned group id comes from a string resource, so the same id is looked up and
        // written on every call.
        String libPinnedGroupId = context.getString(R.string.libPinnedGroupId);

        final ContentValues values = new ContentValues();
        values.put("GROUP_ID", libPinnedGroupId);
        values.put("GROUP_NAME", "Example Access");
        values.put("ADMIN_EMAIL", "access@vendor.example");
        values.put("ADMIN_PHONE", "80000000000");
        values.put("USER_ID", (String) null);
        values.put("DEF_TAP_AREA", 254);
        values.put("DEF_NOTIFICATION_AREA", 253);
        values.put("UPDATED_BY_LAST_IMPORT", 0);
        values.put("IMPORT_TIME_STAMP", (long) Calendar.getInstance().getTimeInMillis());
        values.put("ENABLED", 1);
        values.put("EXCHANGE_VERSION", "3.0");
        values.put("KEY_DATA_GENERATE_DATE_TIME", 0);
        values.put("VERIFY_DONE_TIME_STAMP", 0);
        values.put("EXPIRE", 0);
        values.put("EXPIRED", false);
        values.put("EXPIRE_CHECK_TIME_STAMP", 0);
        // The update matches by _id: the stored group with the pinned GROUP_ID, added first when
        // there is none.
        Group2 pinned = loadGroupFromDb(libPinnedGroupId);
        if (pinned == null) {
            pinned = new Group2();
            pinned.setIdentifier(libPinnedGroupId);
            insertGroup(pinned);
        }
        values.put("_id", pinned.getTableId());

        // updateGroup overwrites the row's columns with the values above and evicts the cached
        // copy. GROUP_CRUTCH_CLEARED is broadcast only when a row changed.
        int result = updateGroup(values);
        if (result > 0) {
            Context appContext = LibLorbevikVirtualCard.getCurrentRuntimeContext();
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(appContext);
            bm.sendBroadcast(new Intent(IntentActions.SERVICE_EVENT)
                    .putExtra(IntentActions.GROUP_CRUTCH_CLEARED, true));
        }
        return result;
    }

}
