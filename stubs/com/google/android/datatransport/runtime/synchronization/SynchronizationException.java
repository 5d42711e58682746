// Stand-in for Google datatransport's SynchronizationException (merged uploader code in ImportRunnable).
package com.google.android.datatransport.runtime.synchronization;

public class SynchronizationException extends RuntimeException {
}
