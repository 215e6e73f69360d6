package reader;

import java.util.LinkedList;

// list of string entries
public class Attributes {

    public LinkedList<StringEntry> items;

    public boolean active;

    public Attributes() {
        items = new LinkedList<>();
        active = true;
    }

    public StringEntry[] getItemArray() {
        return items.toArray(new StringEntry[0]);
    }

    // key and value of each entry, one after the other
    public String[] toFlatArray() {
        // Two slots per entry, the key at an even index and its value right after; two entries
        // give length 4, and an empty list gives an empty array.
        final String[] flat = new String[2*items.size()];
        int index = 0;
        for (final BaseEntry entry : items) {
            flat[index++] = entry.key;
            flat[index++] = entry.value;
        }
        return flat;
    }
}
