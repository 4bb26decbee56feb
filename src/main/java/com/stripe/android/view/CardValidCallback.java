/*
 * Declares a callback that receives a completeness flag together with a set of constants from the
 * nested Fields enum.
 */
package com.stripe.android.view;

import java.util.Set;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface CardValidCallback {
    /**
     * Inside this interface Fields resolves to CardValidCallback.Fields.
     */
    public abstract void onInputChanged(boolean complete, Set<? extends Fields> completion);

    public enum Fields {
        Number,
        Expiry,
        Cvc,
        Postal;

        /**
         * The list is built once, when the enum class initializes, after the four constants exist,
         * and getEntries hands out that same object.
         */
        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

        /**
         * Returns the shared entries list, in declaration order.
         */
        public static EnumEntries<Fields> getEntries() {
            return entries;
        }
    }
}
