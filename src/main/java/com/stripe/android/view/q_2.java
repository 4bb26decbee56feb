/*
 * Declares three accessors: two return strings, one returns a boxed Integer.
 */
package com.stripe.android.view;

public interface q_2 {
    public abstract String e();

    public abstract String getId();

    public abstract Integer h();
}
