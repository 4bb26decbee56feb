/*
 * Ordinals matter because ReaderCodec stores them, so reordering the constants changes what stored
 * rows mean.
 */
package app.card;

/**
 * Connection state of a reader session, stored by ordinal in the Readers table.
 */
public enum ConnState {
    ROAMING,
    OPENING
}
