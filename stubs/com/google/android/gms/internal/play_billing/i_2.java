// Stand-in for Play Billing's ToStringHelper value holder (minified i_2): a = value, b = next.
package com.google.android.gms.internal.play_billing;

public final class i_2 {
    public Object a;
    public i_2 b;
}
