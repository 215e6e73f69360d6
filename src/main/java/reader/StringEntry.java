/*
 * Entry of a key, a value and a description, passed unchanged to the BaseEntry constructor.
 */
package reader;

public class StringEntry extends BaseEntry {
    public StringEntry(String key, String value, String desc) {
        super(key, value, desc);
    }
}
