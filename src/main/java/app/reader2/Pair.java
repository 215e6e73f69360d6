package app.reader2;

import androidx.core.util.ObjectsCompat;

/**
 * equals and hashCode both go through ObjectsCompat on first and second, so a change to one must be matched
 * in the other.
 */
public class Pair<T1, T2> {
    public final T1 first;
    public final T2 second;

    public Pair(T1 first, T2 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> other = (Pair<?, ?>) o;
        return ObjectsCompat.equals(this.first, other.first) && ObjectsCompat.equals(this.second, other.second);
    }

    @Override
    public int hashCode() {
        int firstHash = ObjectsCompat.hashCode(this.first);
        return ObjectsCompat.hashCode(this.second) * 23 + firstHash;
    }
}
