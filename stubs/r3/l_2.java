// Stand-in for Firestore's core InFilter (minified r3.l): a field filter whose value is an array.
package r3;

import com.google.firebase.firestore.core.FieldFilter$Operator;

import P3.e0_2;

public final class l_2 extends h_2 {
    public l_2(Object path, e0_2 value) {
        super(path, FieldFilter$Operator.IN, value);
    }
}
