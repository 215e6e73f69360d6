/*
 * Abstract base for reader commands that also need the FBReader instance. It passes the controller
 * up to ReaderCommand and keeps the reader for subclasses.
 */
package app.reader3;

import org.geometerplus.android.fbreader.FBReader;

import app.reader.scroll.ReaderCommand;
import app.reader.scroll.ReaderController;

public abstract class ReaderAction extends ReaderCommand {

	public final FBReader reader;

	public ReaderAction(FBReader fbreader, ReaderController controller) {
		super(controller);
		this.reader = fbreader;
	}

}
