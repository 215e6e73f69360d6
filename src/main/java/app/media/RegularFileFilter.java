/*
 * File filter that accepts only regular files; the constructor argument is ignored.
 */
package app.media;

import java.io.File;
import java.io.FileFilter;

public class RegularFileFilter implements FileFilter {

		public RegularFileFilter( Object cache ) {
		}

		@Override
		public boolean accept( File file ) {
			return file.isFile() && !file.getName().equalsIgnoreCase(".") && !file.getName().equalsIgnoreCase("..");
		}
		
	}
