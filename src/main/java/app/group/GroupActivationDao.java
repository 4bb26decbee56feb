/*
 * Declares a count lookup keyed by a group id and activation id pair, and an insert returning a
 * long.
 */
package app.group;

import app.reader.GroupActivations;

/**
 * Data access for the `GroupActivations` table: which activation of a group was imported.
 */
public interface GroupActivationDao {
    int count(String groupId, String activationId);

    long insert(GroupActivations activation);
}
