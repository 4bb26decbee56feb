package com.stripe.android.view;

import java.util.Set;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface x0_2 {
    /**
     * Inside this interface a_2 resolves to x0_2.a_2, not f0_2.a_2.
     */
    public abstract void a(boolean complete, Set<? extends a_2> completion);

    public enum a_2 {
        Number,
        Expiry,
        Cvc,
        Postal;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

        /**
         * Returns the shared entries list, in declaration order.
         */
        public static EnumEntries<a_2> h() {
            return entries;
        }
    }
}
