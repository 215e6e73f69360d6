// Stand-in for FBReader's ZLFile (org.geometerplus.zlibrary.core.filesystem), which no registry
// serves: a file by path; cached files are kept in e by path.
package org.geometerplus.zlibrary.core.filesystem;

import java.io.File;
import java.util.HashMap;

public class ZLFile {
	public static final HashMap<String, ZLFile> e = new HashMap<>();
	public final String path;

	public ZLFile(String path) {
		this.path = path;
	}

	/** The file at the path. */
	public static ZLFile c(String path) {
		return new ZLFile(path);
	}

	/** Whether the file exists. */
	public boolean e() {
		return new File(path).exists();
	}

	/** Keeps the file among the cached ones, or drops it from them. */
	public void n(boolean cached) {
		if (cached) {
			e.put(path, this);
		} else {
			e.remove(path);
		}
	}

	public String getPath() {
		return path;
	}
}
