// Stand-in for the support library's SimpleArrayMap, called by its shrunken name: put, d (the
// size), h(i) the key and k(i) the value at index i, in the order they were first put.
package b.e;

import java.util.ArrayList;
import java.util.List;

public class h<K, V> {
    private final List<K> keys;
    private final List<V> values;
    public int d;

    public h(int capacity) {
        keys = new ArrayList<>(capacity);
        values = new ArrayList<>(capacity);
    }

    public V put(K key, V value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        d = keys.size();
        return null;
    }

    public K h(int index) {
        return keys.get(index);
    }

    public V k(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < d; i++) {
            s.append(i == 0 ? "" : ", ").append(keys.get(i)).append('=').append(values.get(i));
        }
        return s.append('}').toString();
    }
}
