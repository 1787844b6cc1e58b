// Stand-in for Realm: the sort orders.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
