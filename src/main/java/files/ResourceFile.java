package files;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * A file that comes with the app rather than from the reader's storage.
 */
public class ResourceFile extends ZLFile {
	public ResourceFile(String path) {
		super(path);
	}
}
