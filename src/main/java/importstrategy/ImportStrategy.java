/*
 * Contract driven by DataImporter.importItems: clear once, then for each item isNew, find, and
 * either update or insert.
 */
package importstrategy;

import app.card.Trackable;

/**
 * Provides strategy for import data from XML
 */

public interface ImportStrategy {
    void clear();
    boolean isInsertAllowed();
    void insert(Trackable data);
    Trackable find(Trackable data);
    boolean isNew(Trackable data);
    void update(Trackable base, Trackable replace);
}
