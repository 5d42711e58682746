// Stand-in for Google Play Billing's check that no product details parameter is null.
package u0;

import java.util.function.Consumer;

public final class s_2 implements Consumer<Object> {
    @Override
    public void accept(Object params) {
        if (params == null) {
            throw new NullPointerException("ProductDetailsParams cannot be null.");
        }
    }
}
