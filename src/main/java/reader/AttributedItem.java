/*
 * View item that carries its own Attributes list, created empty and active for each instance.
 */
package reader;

public class AttributedItem extends ViewItem {

    public Attributes attributes = new Attributes();
}
