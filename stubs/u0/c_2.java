// Stand-in for Google Play Billing's BillingFlowParams: a = package given, b = subscription
// update parameters, c = the product details parameters (u0.b_2) to buy, d = extra parameters.
package u0;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    public boolean a;
    public T1.B_2 b;
    public List c;
    public ArrayList d;
}
