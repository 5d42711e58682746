// Stand-in for Firestore's CompositeFilter.Operator, under the binary name the merged code uses.
package com.google.firebase.firestore.core;

public enum CompositeFilter$Operator {
    AND,
    OR
}
