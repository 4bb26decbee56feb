/*
 * Keeps group objects in a HashMap, with every read and write made under the instance lock.
 */
package app.state;

import java.util.HashMap;
import java.util.Map;

import app.reader.Group2;

/**
 * In-memory cache of the groups read from the database, by GROUP_ID.
 */
public class GroupService {

    private final Map<String, Group2> groups = new HashMap<>();

    public synchronized Group2 findGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void cacheGroup(Group2 group) {
        // The key is getIdentifier(), so caching a second group with the same identifier replaces
        // the first, and a null identifier becomes the HashMap null key.
        groups.put(group.getIdentifier(), group);
    }

    public synchronized void evictGroup(String groupId) {
        groups.remove(groupId);
    }
}
