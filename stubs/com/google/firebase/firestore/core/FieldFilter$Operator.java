// Stand-in for Firestore's FieldFilter.Operator, under the binary name the merged code uses.
package com.google.firebase.firestore.core;

public enum FieldFilter$Operator {
    EQUAL,
    IN
}
