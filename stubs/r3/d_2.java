// Stand-in for Firestore's core CompositeFilter (minified r3.d): a = the member filters, b = the
// operator, e() = isConjunction.
package r3;

import com.google.firebase.firestore.core.CompositeFilter$Operator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class d_2 extends i_2 {
    public final List<i_2> a;
    public final CompositeFilter$Operator b;

    public d_2(List<i_2> filters, CompositeFilter$Operator operator) {
        this.a = new ArrayList<>(filters);
        this.b = operator;
    }

    public boolean e() {
        return b == CompositeFilter$Operator.AND;
    }

    @Override
    public List<i_2> b() {
        return Collections.unmodifiableList(a);
    }
}
