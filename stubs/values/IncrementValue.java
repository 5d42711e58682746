// Stand-in for Firebase Firestore: the field value of FieldValue.increment(long). The Firestore
// stand-in adds it to the stored number.
package values;

public class IncrementValue {
    public final long amount;

    public IncrementValue(long amount) {
        this.amount = amount;
    }
}
