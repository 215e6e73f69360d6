/*
 * Caches files on disk: the factory creates each value as a temp file in the cache directory, and
 * dropping a value deletes it. Since sizeOf is 0, only the entry count limit trims the cache.
 */
package disk.cache;

import java.io.File;
import java.io.Serializable;

public class FileDiskCache extends DiskLruCache<File>
{
	public FileDiskCache(String inName, int maxEntries, File directory)
	{
		super(inName, maxEntries, directory);
	}
	
	@Override public int sizeOf(File f)
	{
		return(0);
	}
	
	@Override
	public void onEntryRemoved(Entry<File> entry)
	{
	}
	
	@Override
	public void onEntryEvicted(Entry<File> entry)
	{
	}

	@Override
	public boolean deleteValue(File value, boolean force)
	{
		// Returning true even if delete fails makes dropValue always clear the value.
		value.delete();
		return(true);
	}
	
	public static class FileKey extends DiskLruCache.Key implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public final Object mFileTag;
	    
		public FileKey(Object inFileTag)
		{
			mFileTag = inFileTag;
		}

		@Override
	    public boolean equals(Object obj)
	    {
	        if(obj instanceof FileKey)
	        	return(mFileTag.equals(((FileKey)obj).mFileTag));
	        return(false);
	    }

		@Override
	    public int hashCode()
	    {
			// This hash names the slot file, so entries reloaded from disk match only if the tag's
			// hash is stable across runs.
			return(mFileTag.hashCode());
	    }
	}
	
	public final DiskLruCache.Factory<File> fileCreator = new DiskLruCache.Factory<File>()
	{
		@Override
		public File create(Object[] args)
		{
			File f = null;
			try
			{
				// On failure f stays null, so get returns null.
				f = File.createTempFile(filePrefix, ".file", directory);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return(f);
		}

		@Override
		public boolean validate(File value, Object[] args)
		{
			// Stored files are never treated as outdated.
			return(true);
		}
	};
}
