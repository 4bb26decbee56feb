/*
 * Ties each of two flow pages to the string resource it was constructed with; the id is final and
 * set once per constant.
 */
package com.stripe.android.view;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.zenravel.libesmartvirtualcard.R;

/**
 * Each constant carries a string resource id for its title. h() returns that id.
 */
public enum PaymentFlowPage {
    ShippingInfo(R.string.stripe_title_add_an_address),
    ShippingMethod(R.string.stripe_title_select_shipping_method);

    /**
     * The value is a resource id, not text: it must be resolved through a Context to get the title
     * string.
     */
    private final int titleResId;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    PaymentFlowPage(int titleResId) {
        this.titleResId = titleResId;
    }

    public final int h() {
        return titleResId;
    }
}
