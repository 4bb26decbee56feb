/*
 * AppSettings stores the mode by name, so renaming a constant breaks reading saved settings.
 */
package com.zenravel.libesmartvirtualcard.external;

/**
 * How the card is presented; stored by ordinal in the Groups table, so keep the order.
 */
public enum CardMode {
    UNDETERMINED,
    TOUCH_AS_CARD,
    HANDS_FREE
}
