/*
 * Two-way lookup between transport Priority values and integers, built once in the static
 * initializer. The forward HashMap is filled first, and the SparseArray is then derived from it.
 * Both lookups throw when input is unmapped.
 */
package app.scheduling;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;
import java.util.Iterator;

/** Contains mapping logic for transport API priorities. */
public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    /** Maps a Priority to a primitive integer. */
    public static int priorityToValue(Priority priority) {
        // Any Priority other than DEFAULT, VERY_LOW and HIGHEST has no entry and ends in
        // IllegalStateException.
        Integer valueBoxed = (Integer) valueByPriority.get(priority);
        if (valueBoxed == null) {
            throw new IllegalStateException(
                    "PriorityMapping is missing known Priority value " + priority);
        } else {
            return valueBoxed.intValue();
        }
    }

    /** Maps an integer value to a priority enum value. */
    public static Priority valueToPriority(int value) {
        // For example, 1 yields VERY_LOW, while 3 has no entry and throws
        // IllegalArgumentException.
        Priority priority = (Priority)priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        } else {
            return priority;
        }
    }

    static {
        priorityByValue = new SparseArray();
        valueByPriority = new HashMap();
        // Values must stay distinct, or the reverse map keeps only one priority per value.
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // Deriving the reverse map from the forward one keeps them in step. SparseArray.append
        // accepts keys in any order, so HashMap's unspecified order is harmless.
        Iterator iterator = valueByPriority.keySet().iterator();

        while(iterator.hasNext()) {
            Priority priority = (Priority)iterator.next();
            priorityByValue.append(((Integer)valueByPriority.get(priority)).intValue(), priority);
        }

    }
}
