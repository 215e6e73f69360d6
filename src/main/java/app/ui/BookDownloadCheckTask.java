/*
 * Decides whether a book's local file can be opened as is or must be downloaded again, then either
 * opens it or starts a download through the activity. The file name comes from BookFileHelper
 * using the book's id and epub URL. That same name keys a state flag in the "RES" preferences and
 * the last saved URL in "RESUrl". The book is opened only when the file exists, the state is 1 and
 * the saved URL equals the current epubUrl. Otherwise any stale file is removed and the book is
 * downloaded.
 */
package app.ui;

import android.text.TextUtils;

import app.util.AppContext;
import app.util.BookFileHelper;

import com.am1105.ryzs.activity.DownloadBookActivity;

import java.io.File;

public class BookDownloadCheckTask implements Runnable {
    private final DownloadBookActivity activity;
    
    public BookDownloadCheckTask(DownloadBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        BookFileHelper bookFileHelper1 = BookFileHelper.getInstance();
        int resourceId1 = activity.bookInfo.id;
        String epubUrl1 = activity.bookInfo.epubUrl;
        boolean fileExists = false;
        File fileRootPath = bookFileHelper1.getBookDir();
        String bookFileName = bookFileHelper1.getBookFileName(resourceId1, epubUrl1);
        // An empty name skips the existence check, so fileExists stays false and control falls to
        // the download branch.
        boolean fileNameValid = !TextUtils.isEmpty(bookFileName);
        String bookprefix = null;
        if (fileNameValid) {
            File file = new File(fileRootPath, bookFileName);
            fileExists = file.exists();
        }
        boolean flag = false;
        bookprefix = BookFileHelper.getInstance().getBookFileName(activity.bookInfo.id,activity.bookInfo.epubUrl);
        // A missing key reads as 0, so only a stored value of exactly 1 counts as a finished
        // download.
        int value = AppContext.getInstance().context.getSharedPreferences("RES", 0).getInt(bookprefix,
                0);
        if (value == 1) {
            flag = true;
        } else {
            flag = false;
        }
        // Whether the stored download URL differs from the current one
        boolean isKtxUrlChanged = false;
        String resLink = null;
        resLink = BookFileHelper.getInstance().getBookFileName(activity.bookInfo.id,activity.bookInfo.epubUrl);
        // A missing entry reads as "", so a non-empty epubUrl then compares as changed and forces
        // a fresh download.
        String cachekUrl = AppContext.getInstance().context.getSharedPreferences("RESUrl",0).getString(resLink,"");
        if ((!activity.bookInfo.epubUrl.equals(cachekUrl))) {
            isKtxUrlChanged = true;
        }
        if (fileExists) {
            // Example: file present, state 1 and saved URL equal gives open; state 0 or a
            // different saved URL gives delete and re-download.
            if (flag && (!isKtxUrlChanged)) {
                activity.openBook(activity.r,
                        new File(BookFileHelper.getInstance()
                                .getBookDir(),
                                BookFileHelper.getInstance()
                                        .getBookFileName(activity.bookInfo.id,activity.bookInfo.epubUrl)).getAbsolutePath());
            } else {
                // Delete the stale local file before downloading again
                File ktxRootPath = BookFileHelper.getInstance().getBookDir();
                String fileName = BookFileHelper.getInstance().getBookFileName(activity.bookInfo.id,activity.bookInfo.epubUrl);
                if (!TextUtils.isEmpty(fileName)) {
                    File ktxFile = new File(ktxRootPath, fileName);
                    if (ktxFile.exists()) {
                        ktxFile.delete();
                    }
                }
                activity.downloadBook(activity.bookInfo.epubUrl);
            }
        } else {
            // With no file but state 1, the state and URL are written back as 0 and "" before
            // downloading again.
            if (flag) {
                bookprefix = BookFileHelper.getInstance().getBookFileName(activity.bookInfo.id,activity.bookInfo.epubUrl);
                AppContext.getInstance().putResState(bookprefix, 0);
                AppContext.getInstance().putResUrl(bookprefix, "");
            }
            // File not exists
            activity.downloadBook(activity.bookInfo.epubUrl);
        }
    }
}
