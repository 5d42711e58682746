// Stand-in for Google datatransport's Priority enum (com.google.android.datatransport.Priority),
// used by the merged PriorityMapping table.
package com.google.android.datatransport;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
