// Stand-in for an unidentified merged library listener that receives a named list of values.
package listeners;

import java.util.List;

public interface ValuesReceiver {
    void receive(String name, List values);
}
