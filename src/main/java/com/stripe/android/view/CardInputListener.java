/*
 * Declares a listener with several callbacks, one of which reports focus moving to a card form
 * field of the nested enum.
 */
package com.stripe.android.view;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface CardInputListener {
    public abstract void a();

    public abstract void b();

    public abstract void c();

    /**
     * Takes a constant of the nested FocusField card field enum.
     */
    public abstract void onFocusChange(FocusField field);

    public abstract void e();

    /**
     * The card form fields. entries lists them in declaration order.
     */
    public enum FocusField {
        CardNumber,
        ExpiryDate,
        Cvc,
        PostalCode;

        /**
         * The list is private, and this enum has no getter for it, so only code inside FocusField
         * can use it.
         */
        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
