// Stand-in for Firestore's Target (a query's target).
package query;

public final class QueryTarget {
}
