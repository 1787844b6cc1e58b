// Stand-in for Realm: a query over one class's stored objects, evaluated on the named fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions are AND-ed; or() starts a new alternative in the current group (AND binds tighter,
 * as in Realm); beginGroup()/endGroup() nest. A field name may be a path through links
 * ("contactsModel.id"); through a RealmList any element matches. A value whose type does not fit
 * the field is refused, as Realm does.
 */
public class RealmQuery<E> {

    private final Class<E> clazz;
    private final Supplier<? extends Collection<E>> source;
    /** Open groups, innermost first; a group is a list of OR-ed terms, each a list of AND-ed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<Comparator<Object>> orders = new ArrayList<>();

    RealmQuery(Class<E> clazz, Supplier<? extends Collection<E>> source) {
        this.clazz = clazz;
        this.source = source;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static Predicate<Object> matchOf(List<List<Predicate<Object>>> group) {
        return o -> group.stream().anyMatch(term -> term.stream().allMatch(p -> p.test(o)));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> on(String fieldName, Object value, Predicate<Object> test) {
        Field[] path = Realm.path(clazz, fieldName);
        Class<?> type = path[path.length - 1].getType();
        if (value != null && !fits(type, value)) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + type.getSimpleName()
                    + ", got " + value.getClass().getSimpleName() + ".");
        }
        return add(o -> {
            List<Object> values = new ArrayList<>();
            Realm.values(o, path, 0, values);
            return values.stream().anyMatch(test);
        });
    }

    private static boolean fits(Class<?> type, Object value) {
        if (value instanceof Number) {
            return type.isPrimitive() ? type != boolean.class && type != char.class : Number.class.isAssignableFrom(type);
        }
        if (value instanceof Boolean) return type == boolean.class || type == Boolean.class;
        return type.isInstance(value);
    }

    /**
     * Numbers are compared as doubles, so distinct long values above 2^53 can count as equal here
     * (9007199254740993 matches 9007199254740992), unlike Realm, which compares integer fields
     * exactly.
     */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> text(String fieldName, String value, Case casing, BiPredicate<String, String> test) {
        boolean insensitive = casing == Case.INSENSITIVE;
        String wanted = value == null || !insensitive ? value : value.toLowerCase();
        return on(fieldName, value, v -> v instanceof String && wanted != null
                && test.test(insensitive ? ((String) v).toLowerCase() : (String) v, wanted));
    }

    /** Takes String, Integer/int, Long/long, Boolean/boolean and the other field types. */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return on(fieldName, value, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return value == null ? equalTo(fieldName, (Object) null) : text(fieldName, value, casing, String::equals);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return on(fieldName, value, v -> !same(v, value));
    }

    /**
     * An empty array gives a condition that no object meets and skips the type check, unlike
     * Realm, which throws IllegalArgumentException when no values are given.
     */
    public RealmQuery<E> in(String fieldName, Object[] values) {
        return on(fieldName, values.length == 0 ? null : values[0], v -> {
            for (Object value : values) if (same(v, value)) return true;
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::contains);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::startsWith);
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(matchOf(groups.pop()));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field[] path = Realm.path(clazz, fieldName);
        Comparator<Object> order = (a, b) -> compare(first(a, path), first(b, path));
        orders.add(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return this;
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (int i = 0; i < fieldNames.length; i++) sort(fieldNames[i], sortOrders[i]);
        return this;
    }

    private static Object first(Object o, Field[] path) {
        List<Object> values = new ArrayList<>();
        Realm.values(o, path, 0, values);
        return values.isEmpty() ? null : values.get(0);
    }

    public RealmResults<E> findAll() {
        Predicate<Object> match = matchOf(groups.getLast());
        Comparator<Object> order = orders.stream().reduce(Comparator::thenComparing).orElse(null);
        Supplier<? extends Collection<E>> from = source;
        return new RealmResults<>(clazz, () -> {
            List<E> rows = new ArrayList<>();
            for (E e : from.get()) if (match.test(e)) rows.add(e);
            if (order != null) rows.sort(order);
            return rows;
        });
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return sort(fieldName).findAll();
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return sort(fieldName, sortOrder).findAll();
    }

    public E findFirst() {
        List<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return findAll().size();
    }
}
