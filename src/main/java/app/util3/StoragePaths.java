/*
 * Builds the app's storage directory paths under its external Documents folder and creates the
 * directories. The field initializers run while rootPath is still null, so the sub-paths are only
 * meaningful after init has run with external storage mounted. When storage is not mounted,
 * rootPath stays null and no directory is created.
 */
package app.util3;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
	public static Context context;

	public static String rootPath;
	public static String accountPath = rootPath  + "account/"; 
	public static String audioPath = rootPath + "audio/";	
	public static String videoPath = rootPath + "video/";
	public static String picsPath = rootPath + "pics/";
	public static String tempPath = rootPath  + "temp/";



    /**
     * Returns null when external storage is not mounted; otherwise returns the app-specific
     * Documents directory.
     */
    public static String getDocumentsPath() {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString();
        }
        return path;
    }

    public static void init(Context c){
        context = c;

		// The root is the Documents path plus a fixed app folder, or null when no Documents path
		// is available.
		rootPath  = getDocumentsPath() != null
                ? getDocumentsPath() +"/com.example.app/" : null;


		// The sub-paths are recomputed here because their initializers were built from a null
		// root.
		accountPath = rootPath  + "account/";
		audioPath = rootPath + "audio/";
		videoPath = rootPath + "video/";
		picsPath = rootPath + "pics/";
		tempPath = rootPath  + "temp/";

        if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && rootPath != null) {

            File temp = new File(picsPath);
            if (!temp.exists()) {
                // The pictures directory is made with mkdirs, which also creates the root. The
                // later mkdir calls depend on that root already existing.
                temp.mkdirs();
            }
            temp = new File(videoPath);
            if (!temp.exists()) {
                temp.mkdir();
            }
            temp = new File(audioPath);
            if (!temp.exists()) {
                temp.mkdir();
            }
            temp = new File(accountPath);
            if (!temp.exists()) {
                temp.mkdir();
            }
            temp = new File(tempPath);
            if (!temp.exists()) {
                temp.mkdir();
            }
        }

    }

}
