// Stand-in for Firestore's core FieldFilter (minified r3.h): c = the field path, b = the value;
// e(path, operator, value) = FieldFilter.create.
package r3;

import com.google.firebase.firestore.core.FieldFilter$Operator;

import java.util.Collections;
import java.util.List;

import P3.e0_2;

public class h_2 extends i_2 {
    public final Object c;
    public final FieldFilter$Operator operator;
    public final e0_2 b;

    public h_2(Object path, FieldFilter$Operator operator, e0_2 value) {
        this.c = path;
        this.operator = operator;
        this.b = value;
    }

    public static h_2 e(Object path, FieldFilter$Operator operator, e0_2 value) {
        return operator == FieldFilter$Operator.IN ? new l_2(path, value) : new h_2(path, operator, value);
    }

    @Override
    public List<i_2> b() {
        return Collections.singletonList(this);
    }
}
