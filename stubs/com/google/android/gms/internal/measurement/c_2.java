// Stand-in for a Google measurement parameter bundle (minified c_2) that merged code clones.
package com.google.android.gms.internal.measurement;

public class c_2 implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
