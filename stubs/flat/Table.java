// Stand-in for FlatBuffers' Table as emoji2's metadata reads it.
package flat;

public class Table {
    public Object buffer;
    public int position;

    public int fieldOffset(int field) {
        return 0;
    }
}
