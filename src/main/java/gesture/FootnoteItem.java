package gesture;

import com.syteria.kernel.epublib.QzeFootnoteInfo;

import position.ListPosition;

/**
 * A tapped footnote, handed on as the place it was tapped at.
 */
public class FootnoteItem extends ListPosition {

    public final QzeFootnoteInfo info;

    public FootnoteItem(QzeFootnoteInfo info) {
        super(0);
        this.info = info;
    }

    @Override
    public boolean isBefore(ListPosition other) {
        return false;
    }

    @Override
    public boolean isAfter(ListPosition other) {
        return false;
    }
}
