// Stand-in for Realm: the base class of stored models.
package io.realm;

import java.io.Serializable;
import java.util.Collections;

public abstract class RealmObject implements RealmModel, Serializable {

    /** The store holding this object; null while unmanaged. */
    transient Realm.Store realm$store;
    transient boolean realm$deleted;

    public void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public boolean isValid() {
        return isValid(this);
    }

    /** Queries here are synchronous, so every object is loaded. */
    public boolean isLoaded() {
        return true;
    }

    public boolean isManaged() {
        return realm$store != null;
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmObject o = (RealmObject) object;
        if (o.realm$store == null || o.realm$deleted) {
            throw new IllegalStateException("Only valid, managed objects can be deleted.");
        }
        o.realm$store.delete(Collections.singletonList(o));
    }

    /** Unmanaged objects are valid; managed ones until deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || !((RealmObject) object).realm$deleted;
    }
}
