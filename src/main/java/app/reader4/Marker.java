/*
 * ImageSource subtype that declares no members of its own.
 */
package app.reader4;

public interface Marker extends ImageSource {
}
