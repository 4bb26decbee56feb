/*
 * Three billing address field choices, with a private entries list built once from values().
 */
package com.stripe.android.view;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * entries keeps the constants in declaration order: None, PostalCode, Full.
 */
public enum BillingAddressFields {
    None,
    PostalCode,
    Full;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
