package app.reader2;

import androidx.appcompat.widget.i_2;

/**
 * equals and hashCode both go through i_2 on first and second, so a change to one must be matched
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
        return i_2.g(this.first, other.first) && i_2.g(this.second, other.second);
    }

    @Override
    public int hashCode() {
        int firstHash = i_2.m(this.first);
        return i_2.m(this.second) * 23 + firstHash;
    }
}
