package app.display;

/**
 * A combination of {@link ObservableDataAdapter} and {@link ExtendedDataAdapter}.
 */
public abstract class BaseExtendedAdapter extends ObservableDataAdapter implements ExtendedDataAdapter
{
}
