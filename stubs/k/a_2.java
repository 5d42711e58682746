// Stand-in for an AppCompat view whose close action the merged SelectionClickListener (kind 2)
// calls. Nothing in the app builds one.
package k;

public class a_2 {
    public void b() {
    }
}
