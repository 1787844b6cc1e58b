// Stand-in for Realm: the results of a query, a read-only list that evaluates its query again after each change to the store.
package io.realm;

import java.util.ArrayList;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/** Iterating walks a snapshot, so objects can be changed or deleted while looping, as in Realm. */
public class RealmResults<E> extends AbstractList<E> {

    private final Class<E> clazz;
    private final Supplier<List<E>> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(Class<E> clazz, Supplier<List<E>> query) {
        this.clazz = clazz;
        this.query = query;
    }

    private synchronized List<E> rows() {
        long now = Realm.VERSION.get();
        if (rows == null || version != now) {
            version = now;
            rows = query.get();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E first() {
        List<E> rows = rows();
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(0);
    }

    public E last() {
        List<E> rows = rows();
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(rows.size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(clazz, this::rows);
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = new ArrayList<>(rows());
        if (rows.isEmpty()) return false;
        ((RealmObject) rows.get(0)).realm$store.delete(rows);
        return true;
    }

    public void deleteFromRealm(int location) {
        RealmObject.deleteFromRealm((RealmModel) get(location));
    }

    /**
     * This always returns true because no query here runs asynchronously, while in Realm the
     * results of an async query report false until they have loaded.
     */
    public boolean isLoaded() {
        return true;
    }
}
