/*
 * Marker interface extending ImageSource with no members of its own.
 */
package app.reader4;

public interface ExtendedItem extends ImageSource {

}
