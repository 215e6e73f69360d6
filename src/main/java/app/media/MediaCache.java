/*
 * Copies a video or audio stream into a file in the app cache directory on an AsyncTask, and
 * reports progress, readiness or failure through a callback. load chooses the file, then either
 * reports ready at once or starts a DownloadTask. It reports ready at once only when a completed
 * copy of matching length is already on disk. The task trims the directory, writes the stream in
 * chunks and, on success, records the file's length in cachedLengths for later loads to check.
 * Writing and deleting lock on the same cacheFile object.
 */
package app.media;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.syteria.kernel.QzAudioInfo;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.QzVideoInfo;

import app.prefs.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MediaCache {
	static public MediaCache instance;
	
	public int mediaType;
	public QzVideoInfo videoInfo;
	public QzAudioInfo audioInfo;
	public long key;
	public File cacheFile;
	public DownloadTask downloadTask;
	public String cacheDir;
	public MediaCacheCallback callback;
	/**
	 * Maps a file's absolute path to its length as a decimal string. An entry is recorded only
	 * after a successful download and is held in memory only.
	 */
	public Map<String, String> cachedLengths = new HashMap<String, String>();

	static public MediaCache getInstance() {
		if( instance == null ) {
			instance = new MediaCache();
		}
		return instance;
	}

	public interface MediaCacheCallback {
		void onProgress( int percent );

		void onReady();

		void onError2();
	}

	// Keeps fewer than three files in the cache directory by deleting the oldest one
	static public void trimCache( MediaCache instance ) {
		if( !TextUtils.isEmpty( instance.cacheDir ) ) {
			File dir = new File( instance.cacheDir );
			File[] files = dir.listFiles( new RegularFileFilter( instance ) );
			// Only one file goes per call, found by a linear scan for the smallest lastModified.
			if( files.length >= 3 ) {
				File oldestFile = files[0];
				for( int i = 1; i < files.length; i++ ) {
					if( oldestFile.lastModified() > files[i].lastModified() ) {
						oldestFile = files[i];
					}
				}

				oldestFile.delete();

				String p = oldestFile.getAbsolutePath();
				// Dropping the entry keeps a later file at the same path from passing the cache
				// check in load until it is downloaded again.
				if( instance.cachedLengths != null && instance.cachedLengths.containsKey( p ) ) {
					instance.cachedLengths.remove( p );
				}

			}

		}
	}
	
	static public void deleteCacheFile(MediaCache instance) {
		synchronized(instance.cacheFile) {
			if (instance.cacheFile.exists()) {
				instance.cacheFile.delete();
			}
		}
	}

	public String getCachePath() {
		return cacheFile.getAbsolutePath();
	}

	/**
	 * Other object types return without touching the callback.
	 */
	public void load( long key, Object obj, Context context, MediaCacheCallback callback ) {
		if( obj instanceof QzVideoInfo ) {
			videoInfo = (QzVideoInfo) obj;
			mediaType = 100; // video
		} else if( obj instanceof QzAudioInfo ) {
			audioInfo = (QzAudioInfo) obj;
			mediaType = 101; // audio
		} else {
			return;
		}

		this.key = key;
		this.callback = callback;

		/*
		 * 保存到缓存
		 */
		cacheDir = context.getCacheDir().getAbsolutePath();
		// The name is the MD5 of the key followed by the media path, so equal key and path pairs
		// reuse one file.
		cacheFile = new File( context.getCacheDir(), HashUtils.md5String( this.key + ( mediaType == 100 ? videoInfo.mVideoPath : audioInfo.mAudioPath ) ) );

		// A file of 2048 bytes is a hit only if cachedLengths holds "2048" for its path; partial
		// or stale files are downloaded again.
		if( cacheFile.exists() && cacheFile.length() > 0 && ( "" + cacheFile.length() ).equals( cachedLengths.get( cacheFile.getAbsolutePath() ) ) ) {
			this.callback.onReady();
		} else {
			downloadTask = this.new DownloadTask( null );
			downloadTask.execute();
		}
	}

	public void cancel() {
		if( downloadTask != null ) {
			downloadTask.cancel( true );
		}
	}

	
	public class DownloadTask extends AsyncTask<Void, Long, Integer> {

		public DownloadTask( RegularFileFilter filter ) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// AsyncTask runs this instead of onPostExecute after cancel, so the partial file is
			// removed.
			deleteCacheFile(MediaCache.this);
		}

		@Override
		protected void onPostExecute( Integer result ) {
			super.onPostExecute( result );

			if( callback != null ) {
				if( result == 0 ) {
					callback.onReady();
					cachedLengths.put(cacheFile.getAbsolutePath(), "" + cacheFile.length());
				} else {
					callback.onError2();
					deleteCacheFile(MediaCache.this);
				}
			}

		}

		@Override
		protected Integer doInBackground( Void... arg0 ) {
			
			synchronized( cacheFile ) {
			QzStream stream = null;
			FileOutputStream fOut = null;
			try {
				MediaCache.trimCache( MediaCache.this );
				
				stream = mediaType == 100 ? videoInfo.mVideoStream : audioInfo.mAudioStream;
				stream.open( 3 );
				stream.reset();
				fOut = new FileOutputStream(cacheFile);
				long pos = 0;
				while( true ) {
					if( isCancelled() ) {
						closeQuietly( fOut, stream );
						break;
					} 
					
					long step = 1024;
					// The last chunk is clipped to what remains: for a length of 2500 the steps
					// are 1024, 1024 and 452, and then step is 0.
					if( pos + step > stream.getLength() ) {
						step = stream.getLength() - pos;
					}

					if( step <= 0 ) {
						fOut.close();
						stream.close();
						break;
					} 

					
					byte[] bytes = stream.read( step );
					fOut.write( bytes );
					fOut.flush();
					pos += step;
					publishProgress( pos, stream.getLength() );
				}

			} catch( Exception e ) {
				e.printStackTrace();
				closeQuietly( fOut, stream );
				// Any failure gives -1, which onPostExecute turns into onError2 and deletion of
				// the file.
				return -1;
			}
				return 0;
		}
		}

		private void closeQuietly( FileOutputStream fOut, QzStream stream ) {
			try {
				if( fOut != null ) {
					fOut.close();
				}
			} catch( Exception e ) {
			}
			try {
				if( stream != null ) {
					stream.close();
				}
			} catch( Exception e ) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate( Long... values ) {
			if( callback != null ) {
				// The values are bytes written over total length: 1024 of 2500 gives 0.4096 and a
				// percent of 40, truncated.
				float p = values[0] * 1.0f / values[1];
				int percent = (int) ( p * 100 );
				callback.onProgress( percent );
			}
		}

	}

}
