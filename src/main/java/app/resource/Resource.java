package app.resource;

/**
 * A loaded resource holding one value.
 */
public interface Resource<T> {

    T get();
}
