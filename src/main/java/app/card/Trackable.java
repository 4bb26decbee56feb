package app.card;

/**
 * Marks entities that import strategies and the importer track (groups and readers).
 */
public interface Trackable {
}
