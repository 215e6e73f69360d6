package reader;

/**
 * A key with its value and a description.
 */
public class BaseEntry {
    public final String key;
    public final String value;
    public final String desc;

    public BaseEntry(String key, String value, String desc) {
        this.key = key;
        this.value = value;
        this.desc = desc;
    }
}
