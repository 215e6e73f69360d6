/*
 * Page settings plus a label and visibility flag, which default to no label and hidden; the copy
 * constructor copies both after the base settings.
 */
package reader;

import app.reader4.PageSettings;

public class NamedStyle extends PageSettings {

    public String label;
    public boolean visible;

    public NamedStyle() {
        super();
        label = null;
        visible = false;
    }

    public NamedStyle(final NamedStyle other) {
        super(other);
        label = other.label;
        visible = other.visible;
    }
}
