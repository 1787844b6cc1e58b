// Stand-in for Realm: the marker interface of storable models.
package io.realm;

public interface RealmModel {
}
