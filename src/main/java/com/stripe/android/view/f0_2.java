package com.stripe.android.view;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface f0_2 {
    public abstract void a();

    public abstract void b();

    public abstract void c();

    /**
     * Takes a constant of the nested a_2 card field enum.
     */
    public abstract void d(a_2 field);

    public abstract void e();

    /**
     * The card form fields. entries lists them in declaration order.
     */
    public enum a_2 {
        CardNumber,
        ExpiryDate,
        Cvc,
        PostalCode;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
