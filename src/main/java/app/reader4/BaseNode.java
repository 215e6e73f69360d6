/*
 * Abstract PathLocator subclass that adds no members of its own.
 */
package app.reader4;

public abstract class BaseNode extends PathLocator {

}
