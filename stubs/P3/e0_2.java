// Stand-in for Firestore's protobuf Value (minified P3.e0): G() = its array value, whose a() lists
// the elements.
package P3;

import java.util.ArrayList;
import java.util.List;

public final class e0_2 {
    private final ArrayValue arrayValue = new ArrayValue();

    public ArrayValue G() {
        return arrayValue;
    }

    public static final class ArrayValue {
        private final List<e0_2> values = new ArrayList<>();

        public List<e0_2> a() {
            return values;
        }
    }
}
