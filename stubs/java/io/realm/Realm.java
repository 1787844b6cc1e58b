// Stand-in for Realm: an in-memory object store (one per configuration file path) with the members this app calls.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Objects are stored as they are: a stored (managed) object is the instance the queries return,
 * so changes made to it in a transaction are seen by every holder. copyToRealmOrUpdate of an
 * object whose @PrimaryKey matches a stored one copies its fields into the stored one. Linked
 * objects and RealmList elements are stored with their owner. Transactions serialize writers
 * with one lock per store; cancelTransaction does not roll changes back. Async transactions run
 * at once on the calling thread; their callbacks are posted to the calling thread's Looper (run
 * at once on a thread without one). A closed Realm still answers (only isClosed() tells).
 */
public class Realm implements Closeable {

    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    /** Bumped on every change, so that RealmResults know when to evaluate their query again. */
    static final AtomicLong VERSION = new AtomicLong();

    private final RealmConfiguration configuration;
    final Store store;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = Store.open(configuration.getPath());
    }

    public static synchronized void init(Context context) {
        Realm.context = context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, () -> store.all(clazz));
    }

    public void beginTransaction() {
        store.lock.lock();
    }

    public void commitTransaction() {
        VERSION.incrementAndGet();
        store.lock.unlock();
    }

    public void cancelTransaction() {
        store.lock.unlock();
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    /** Runs the transaction on its own Realm now; the callback is posted to this thread's Looper. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Throwable failure = null;
        Realm bgRealm = new Realm(configuration);
        try {
            bgRealm.executeTransaction(transaction);
        } catch (RuntimeException | Error e) {
            failure = e;
        } finally {
            bgRealm.close();
        }
        final Throwable error = failure;
        Runnable callback = () -> {
            if (error == null) {
                if (onSuccess != null) onSuccess.onSuccess();
            } else if (onError != null) {
                onError.onError(error);
            } else {
                throw new RuntimeException("Async transaction failed", error);
            }
        };
        Looper looper = Looper.myLooper();
        if (looper == null) callback.run();
        else new Handler(looper).post(callback);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        return (E) store.copy(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copyToRealm(object);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add((E) store.copy(object, seen));
        return managed;
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return copyToRealmOrUpdate(objects);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.delete(store.all(clazz));
    }

    public void deleteAll() {
        store.delete(store.all(null));
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    /** Writes every stored object to the file (Java serialization); a Realm opened on it reads them back. */
    public void writeCopyTo(File destination) {
        store.write(destination);
    }

    // ---- reflection on model fields, shared with RealmQuery ----

    /** The stored fields of a model class and its superclasses below RealmObject (static, transient and @Ignore ones left out). */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            return fields;
        });
    }

    /** A field by name: exact name first, then ignoring case. */
    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        for (Field f : fields(clazz)) if (f.getName().equalsIgnoreCase(name)) return f;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    /** A field path such as "contactsModel.id"; links through RealmList fields go to the element class. */
    static Field[] path(Class<?> clazz, String path) {
        String[] names = path.split("\\.");
        Field[] fields = new Field[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = field(clazz, names[i]);
            java.lang.reflect.Type type = fields[i].getGenericType();
            clazz = type instanceof ParameterizedType && List.class.isAssignableFrom(fields[i].getType())
                    ? (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]
                    : fields[i].getType();
        }
        return fields;
    }

    /** Adds the values at the end of the path (every element's, through lists; null through a null link). */
    static void values(Object object, Field[] path, int i, List<Object> out) {
        if (i == path.length || object == null) {
            out.add(object);
            return;
        }
        Object value = get(path[i], object);
        if (value instanceof List && i < path.length - 1) {
            for (Object element : (List<?>) value) values(element, path, i + 1, out);
        } else {
            values(value, path, i + 1, out);
        }
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    /** The objects of one Realm file: per class, keyed by primary key (or by the object itself). */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
        private long fileStamp;

        static Store open(String path) {
            synchronized (STORES) {
                Store store = STORES.get(path);
                if (store == null) STORES.put(path, store = new Store());
                File file = new File(path);
                long stamp = file.exists() ? file.lastModified() * 31 + file.length() : 0;
                if (stamp != 0 && stamp != store.fileStamp) store.read(file);
                store.fileStamp = stamp;
                return store;
            }
        }

        /** A copy of the stored objects of the class (of every class for null), in insertion order. */
        @SuppressWarnings("unchecked")
        synchronized <E> List<E> all(Class<E> clazz) {
            List<E> objects = new ArrayList<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> table : tables.entrySet()) {
                if (clazz == null || table.getKey() == clazz) objects.addAll((Collection<E>) table.getValue().values());
            }
            return objects;
        }

        private Object keyOf(Object object) {
            Field key = primaryKey(object.getClass());
            return key == null ? object : get(key, object);
        }

        /** Stores the object with its links, or copies it into the stored one with the same key; returns the stored one. */
        synchronized Object copy(Object object, Map<Object, Object> seen) {
            if (object == null) return null;
            Object done = seen.get(object);
            if (done != null) return done;
            LinkedHashMap<Object, Object> table = tables.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>());
            Object key = keyOf(object);
            Object target = table.get(key);
            if (target == null) {
                target = object;
                table.put(key, object);
                if (object instanceof RealmObject) ((RealmObject) object).realm$store = this;
            }
            seen.put(object, target);
            for (Field f : fields(object.getClass())) {
                Object value = get(f, object);
                if (value instanceof RealmModel) {
                    value = copy(value, seen);
                } else if (value instanceof RealmList) {
                    @SuppressWarnings("unchecked") RealmList<Object> list = (RealmList<Object>) value;
                    for (int i = 0; i < list.size(); i++) list.set(i, copy(list.get(i), seen));
                    list.store = this;
                }
                if (target != object) set(f, target, value);
            }
            VERSION.incrementAndGet();
            return target;
        }

        /** Removes the objects, and takes them out of the lists and links of the objects left. */
        synchronized void delete(Collection<?> objects) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object object : objects) {
                LinkedHashMap<Object, Object> table = tables.get(object.getClass());
                Object key = keyOf(object);
                if (table != null && table.get(key) == object) table.remove(key);
                if (object instanceof RealmObject) ((RealmObject) object).realm$deleted = true;
                gone.add(object);
            }
            for (Object object : all(null)) {
                for (Field f : fields(object.getClass())) {
                    Object value = get(f, object);
                    if (value instanceof RealmList) ((RealmList<?>) value).removeIf(gone::contains);
                    else if (value != null && gone.contains(value)) set(f, object, null);
                }
            }
            VERSION.incrementAndGet();
        }

        synchronized void write(File file) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(tables);
            } catch (IOException e) {
                throw new IllegalStateException("Could not write " + file, e);
            }
        }

        @SuppressWarnings("unchecked")
        private synchronized void read(File file) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    return Class.forName(desc.getName(), false, Realm.class.getClassLoader());
                }
            }) {
                tables = (Map<Class<?>, LinkedHashMap<Object, Object>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Could not read " + file, e);
            }
            for (Object object : all(null)) {
                if (object instanceof RealmObject) ((RealmObject) object).realm$store = this;
                for (Field f : fields(object.getClass())) {
                    Object value = get(f, object);
                    if (value instanceof RealmList) ((RealmList<?>) value).store = this;
                }
            }
            VERSION.incrementAndGet();
        }
    }
}
