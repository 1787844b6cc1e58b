// Stand-in for Realm: the interface of generated proxy classes; no object here is a proxy.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
