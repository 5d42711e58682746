// Stand-in for a Firestore backoff's retry runnable.
package network;

public interface RetryTask extends Runnable {
}
