package textview;

/**
 * A link's kind (1 internal, 2 footnote, 3 external) and its target id.
 */
public class Hyperlink {
	public final byte type;
	public final String id;

	public Hyperlink(byte type, String id) {
		this.type = type;
		this.id = id;
	}
}
