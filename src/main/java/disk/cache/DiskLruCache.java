package disk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

/**
 * LRU cache whose entries are keyed by Key.hashCode() and saved one per slot file
 * "<name>.<hash>.slot" in directory. Values are read back lazily by restore(). Keys sharing a hash
 * code share one slot.
 */
public abstract class DiskLruCache<T>
{
	public static class Entry<T>
	{
		public boolean inUse = false;
		public boolean stale = false;
		public Key key = null;
		public T value = null;
		
		// Arguments are ignored; key and value are filled in later
		public Entry(Key inKey, T inValue)
		{
		}
	}
	
	public static interface Factory<T>
	{
		public T create(Object[] args);
		public boolean validate(T value, Object[] args);
	}
	
	public final String name;						// File id
	public final int maxEntries;					// Maximum number of cached entries
	public final File directory;					// Cache file directory
	/**
	 * Access order is on, so get() and put() move an entry to the tail, and iteration starts at
	 * the least recently used entry.
	 */
	public final LinkedHashMap<Integer, Entry<T>> entries = new LinkedHashMap<Integer, Entry<T>>(0, 0.75f, true); // LRU entry map
	public int entryCount = 0;						// Current number of cached entries
	public int totalSize = 0;						// Current total size of all cached entries
	public int maxSize = Integer.MAX_VALUE;			// Maximum total size of all cached entries
	/**
	 * Holds maxEntries permits. acquire() and create() take one and release() returns it, so at
	 * most maxEntries entries are in use at once.
	 */
	public final Semaphore semaphore;				// Semaphore controlling entry acquisition
	public volatile boolean initialized = false;	// Set once initialize() has started
	public final String filePrefix;				// Prefix for cache file names
	
	public DiskLruCache(String inName, int inMaxEntries, File inDirectory)
	{
		name = inName;
		maxEntries = inMaxEntries;
		directory = inDirectory;
		filePrefix = inName + ".";
		semaphore = new Semaphore(inMaxEntries);
	}
	
	abstract public void onEntryRemoved(Entry<T> entry);
	abstract public void onEntryEvicted(Entry<T> entry);
	
	/**
	 * Returns null if the key's slot is in use, no slot can be freed, or the factory yields null.
	 */
	public synchronized Entry<T> get(Key key, Factory<T> valueFactory, Object... valueFactoryArgs)
	{
		initialize();
		
		// Restore entry from disk cache
		int keyHashCode = key.hashCode();
		Entry<T> entry = entries.get(keyHashCode);
		if(entry != null)
		{
			if(entry.inUse)
				return(null);
			else
			{
				// An entry found under this hash is taken out of the map and reused. If
				// deleteValue() keeps the old value, it is validated below instead of recreated.
				restore(entry, keyHashCode);
				if(entry.value != null)
					evict(entry, false);
				entries.remove(keyHashCode);
				--entryCount;
			}
		}

		// Get new entry
		if((entry == null) && (entries.size() < maxEntries))
			entry = new Entry<T>(null, null);

		// Get unused stale entry
		if(entry == null)
			for(Iterator<Map.Entry<Integer, Entry<T>>> it = entries.entrySet().iterator(); it.hasNext(); )
			{
				// Stale entries are reused first because evict() has already deleted their slot
				// file.
				Entry<T> e = it.next().getValue();
				if(e.stale)
				{
					it.remove();
					--entryCount;
					entry = e;
					break;
				}
			}

		// Get unused LRU entry
		if(entry == null)
		{
			for(Iterator<Map.Entry<Integer, Entry<T>>> it = entries.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry<Integer, Entry<T>> e = it.next();
				entry = e.getValue();
				int hashCode = e.getKey();
				// Entries in use are never reclaimed.
				if(!entry.inUse)
				{
					// Load entry to remove its cache file
					restore(entry, hashCode);
					if(entry.value != null)
					{
						initialize();
						onEntryRemoved(entry);
						
						// Delete file
						deleteFile(entry);

						dropValue(entry.value, true);
						entry.value = null;
					}
					it.remove();
					--entryCount;
					break;
				}
				// Resets entry so a loop that finds only entries in use leaves it null.
				entry = null;
			}
		}
		
		// Give up if entry is not available
		if(entry == null)
			return(null);

		// Validate entry or create if empty
		if(entry.value == null)
		{
			entry.key = key;
			initialize();
			T newValue = valueFactory.create(valueFactoryArgs);
			if(newValue != null)
				totalSize += sizeOf(newValue);
			entry.value = newValue;
		}
		else
		{
			entry.key = key;
			initialize();
			if(!valueFactory.validate(entry.value, valueFactoryArgs)) // Create new value if existing value is outdated
			{
				dropValue(entry.value, true);
				initialize();
				T newValue = valueFactory.create(valueFactoryArgs);
				if(newValue != null)
					totalSize += sizeOf(newValue);
				entry.value = newValue;
			}
		}
		
		entry.stale = false;
		
		// Give up if value is not available
		if(entry.value == null)
			return(null);
			
		// Leaves room for the new value. For example, maxSize 100 and a value of size 30 trim the
		// others until they total at most 70, as totalSize already includes the new value.
		int maxMemSize = maxSize;
		if(maxMemSize < 0)
			maxMemSize = 0;
		
		// Remove least recently used entries if total size or number of entries reached limit
		int count = maxEntries;
		synchronized(this)
		{
			initialize();
			Iterator<Map.Entry<Integer, Entry<T>>> it = entries.entrySet().iterator();
			while(((entryCount > count) || (totalSize > maxMemSize)) && it.hasNext())
			{
				Map.Entry<Integer, Entry<T>> lru = it.next();
				int hashCode = lru.getKey();
				Entry<T> e = lru.getValue();
				if(!e.inUse)
				{
					// Skip stale or empty entries
					if((e.key != null) && !e.stale)
					{
						initialize();
						
						onEntryRemoved(e);
						
						// Delete file
						deleteFile(e);

						dropValue(e.value, true);
						e.value = null;
					}
					it.remove();
					--entryCount;
				}
			}
		}
		
		// Put after trimming, so the trim loop cannot pick the new entry.
		entries.put(keyHashCode, entry);
		
		// Store to disk cache
		++entryCount;
		if(directory != null)
		{
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try
			{
				// Named by the key hash so initialize() can parse the slot back. Write errors are
				// only printed, and the entry is still returned.
				fos = new FileOutputStream(slotFile(entry.key.hashCode()));
				oos = new ObjectOutputStream(fos);
				oos.writeObject(entry.key);
				oos.writeObject(entry.value);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(oos != null)
				{
					try
					{
						oos.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				if(fos != null)
				{
					try
					{
						fos.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		return(entry);
	}
	
	/**
	 * Blocks while maxEntries entries are held. On null the permit is given back; otherwise the
	 * caller must call release().
	 */
	public Entry<T> acquire(Key key)
	{
		initialize();

		semaphore.acquireUninterruptibly();
		
		synchronized(this)
		{
			// Retrieve entry from cache for using
			Entry<T> e = find(key, false);
			if(e == null)
			{
				semaphore.release();
				return(null);
			}
			if(!e.inUse)
			{
				e.inUse = true;
				return(e);
			}
			
			semaphore.release();
			return(null);
		}
	}
	
	/**
	 * Any unused entry for the key is evicted first, so finding one afterwards means it is in use.
	 * The lock is held across get(), so the factory runs under it. A returned entry keeps its
	 * permit until release().
	 */
	public Entry<T> create(Key key, Factory<T> valueFactory, Object... valueFactoryArgs)
	{
		initialize();

		semaphore.acquireUninterruptibly();
		
		synchronized(this)
		{
			remove(key);
			if(find(key, false) != null)
			{
				semaphore.release();
				return(null);
			}
			
			Entry<T> e = get(key, valueFactory, valueFactoryArgs);
			if(e == null)
			{
				semaphore.release();
				return(null);
			}
			e.inUse = true;
			
			return(e);
		}
	}
	
	/**
	 * Reads key then value, the order get() writes them. Returns false when there is no directory
	 * or the read fails, leaving the entry unchanged.
	 */
	public final boolean restore(Entry<T> entry, int keyHashCode)
	{
		if(entry.key != null)
			return(true);
		
		if(directory != null)
		{
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try
			{
				fis = new FileInputStream(slotFile(keyHashCode));
				ois = new ObjectInputStream(fis);
				Key key = (Key)ois.readObject();
				@SuppressWarnings("unchecked")
				T value = (T)ois.readObject();
				entry.key = key;
				entry.value = value;
				return(true);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(ois != null)
				{
					try
					{
						ois.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				if(fis != null)
				{
					try
					{
						fis.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		return(false);
	}
	
	// Drops entry's value and cache file and marks it stale; the entry itself stays in the map.
	// The "force" flag is passed on to deleteValue().
	public void evict(Entry<T> entry, boolean force)
	{
		initialize();

		onEntryEvicted(entry);

		deleteFile(entry);
		if(dropValue(entry.value, force))
			entry.value = null;
		entry.stale = true;
	}
	
	public boolean dropValue(T value, boolean force)
	{
		initialize();

		// Size is taken before deleteValue(), and totalSize drops only when deletion reports
		// success.
		int size = sizeOf(value);
		boolean result = deleteValue(value, force);
		if(result)
			totalSize -= size;
		
		return(result);
	}

	public abstract int sizeOf(T value);
	public abstract boolean deleteValue(T value, boolean force);
	
	public abstract static class Key
	{
		public Key()
		{
		}
		
	    @Override
		public abstract int hashCode();

	    @Override
	    public abstract boolean equals(Object obj);

	    /**
	     * find() uses this to tell apart keys that share a hash code.
	     */
	    public boolean isSuitable(Object obj)
	    {
	    	return(equals(obj));
	    }
	}
	
	// Removes entry from cache.
	// If entry is acquired then its cache file will not be removed/deleted in other words entry won't be completely removed from cache.
	public synchronized void remove(Key key)
	{
		initialize();

		Entry<T> e = find(key, false);
		if((e == null) || e.inUse)
			return;

		evict(e, false);
	}
	
	public final void initialize()
	{
		if(initialized)
			return;
		
		synchronized(this)
		{
			if(!initialized)
			{
				// Set before loading, so the nested initialize() calls below return at once.
				initialized = true;
				
				// Create folder if needed
				if((directory != null) && !directory.exists())
					directory.mkdirs();
				// Fill initial cache from disk and remove older files
				if(directory != null)
				{
					try
					{
						File[] files = directory.listFiles(new FilenameFilter()
						{
							private final Pattern pattern = Pattern.compile(name + "\\..*\\.slot");
							@Override
							public boolean accept(File dir, String filename)
							{
								return(pattern.matcher(filename).matches());
							}
						});
						
						if(files == null)
							files = new File[0];
						
						final Map<File, Long> lastModified = new HashMap<File, Long>();
						for(File f : files)
							lastModified.put(f, f.lastModified());
						
						// Oldest first. Timestamps are read once, so the ordering cannot shift
						// during the sort.
						Arrays.sort(files, new Comparator<File>()
						{
							@Override
							public int compare(File lhs, File rhs)
							{
								long l = lastModified.get(lhs);
								long r = lastModified.get(rhs);
								return((l == r) ? 0 : ((l > r) ? 1 : -1));
							}
						});
						
						for(int i = 0; i < files.length; ++i)
						{
							File f = files[i];
							// For example, 12 slot files and maxEntries 10 delete the two oldest.
							if(i < (files.length - maxEntries)) // Delete files of extra entries
							{
								f.delete();
								continue;
							}
							try
							{
								String fs = f.getName();
								// Strips the prefix and ".slot" (5 chars), so "img.42.slot" with
								// name "img" gives 42. Names that do not parse are printed and
								// skipped.
								int key = Integer.valueOf(fs.substring(filePrefix.length(), fs.length() - 5));
								entries.put(key, new Entry<T>(null, null)); // Values are loaded lazily by restore()
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					entryCount = entries.size();
				}
			}
		} // synchronized
	}
	
	/**
	 * Returns null if the slot cannot be restored, the stored key is not suitable, or the entry is
	 * stale and includeStale is false.
	 */
	public Entry<T> find(Key key, boolean includeStale)
	{
		initialize();
		
		// Restore entry from disk cache
		int keyHashCode = key.hashCode();
		Entry<T> entry = entries.get(keyHashCode);
		if(entry != null)
		{
			if(!restore(entry, keyHashCode))
				return(null);

			if(entry.key.isSuitable(key) && (includeStale || ! entry.stale))
				return(entry);
		}
		
		return(null);
	}
	
	public final File slotFile(int keyHashCode)
	{
		return(new File(directory, filePrefix + keyHashCode + ".slot"));
	}
	
	/**
	 * Must follow a non-null result from acquire() or create().
	 */
	public synchronized void release(Entry<T> e)
	{
		initialize();

		e.inUse = false;
		semaphore.release();
	}
	/**
	 * entry.key must be non-null.
	 */
	public final void deleteFile(Entry<T> entry)
	{
		if(directory != null)
		{
			try
			{
				slotFile(entry.key.hashCode()).delete();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
