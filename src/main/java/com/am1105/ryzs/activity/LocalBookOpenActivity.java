/*
 * Lists EPUB files found on external storage and opens a chosen one in the reader as a local book.
 * onCreate sets up the list and asks for storage access. Once access is held, whether at once or
 * after the settings screen or permission dialog returns, scanEpubFiles queries MediaStore and
 * fills the adapter. openBook is static: it sets shared reader and app state, then launches
 * QzMainActivity with the file path.
 */
package com.am1105.ryzs.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppState;
import app.model.BookDetailResponse.BookDetail;
import app.ui.LocalBookAdapter;
import app.ui.LocalBookOpenClickListener;

import com.am1105.ryzs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syteria.reader.QzMainActivity;
import com.syteria.reader.ui.reading.BaseReadingPresenter;

import java.util.ArrayList;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class LocalBookOpenActivity extends CommonBackTitleActivity {


    public RecyclerView recyclerView;
    public BaseQuickAdapter<BookDetail, BaseViewHolder> adapter;

    /**
     * Guards scanEpubFiles against re-entry. It is true for the duration of a scan and cleared
     * before the results reach the adapter.
     */
    public boolean scanning = false;

    /**
     * Sets the shared reader and app state first, then launches the reader. epubUrl goes out as
     * bookPath and id as bookID, e.g. a scanned file with MediaStore id 42 opens with bookID 42.
     */
    public static void openBook(final BaseActivity r, BookDetail bookDetail) {
        String url = bookDetail.epubUrl;

        BaseReadingPresenter.currentBookId = bookDetail.id;
        // Every callback is empty, so progress, bookmarks and reading records for a book opened
        // here are not reported anywhere.
        BaseReadingPresenter.reportListener = new BaseReadingPresenter.ReadingReportListener() {
            @Override
            public void onReadingClosed() {

            }

            @Override
            public void onBookmarkAdded(BookDetail bookDetail) {

            }

            @Override
            public void onBookmarkRemoved(BookDetail bookDetail) {

            }

            @Override
            public void reportProgress(float progress, long elapsedMillis, long timestamp, String extraData) {

            }

            @Override
            public void reportReadingRecord(long duration, String recordType, String bookId, String pageNumber, String additionalData, String status) {

            }

            @Override
            public void reportBookOpened(long timestamp, String userId) {

            }

            @Override
            public void reportChapterView(long chapterId, String bookId, String userId) {

            }
        };
        // The session is flagged as not logged in and the book is stored in AppState before the
        // reader starts.
        AppState.isLoggedIn = false;
        AppState.currentBook = bookDetail;

        Intent intent = new Intent(r, QzMainActivity.class);
        intent.putExtra("bookPath", url);
        intent.putExtra("isEpub", true);
        intent.putExtra("bookID", bookDetail.id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        r.M(intent, -1, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_local_book_open);
        initTitleBar();
        recyclerView = findViewById(R.id.recycleView);
        B(R.id.find_local, new LocalBookOpenClickListener(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
        adapter = new LocalBookAdapter(this, R.layout.view_simple_text);
        recyclerView.setAdapter(adapter);
        // While the list is empty, e.g. while storage access is still pending or when no EPUB is
        // found, the no-search-data view is shown.
        adapter.setEmptyView(R.layout.view_no_search_data, (ViewGroup) recyclerView.getParent());
        // Called after the adapter exists, because a scan triggered here writes straight into it.
        requestStoragePermission();

        adapter.setOnItemClickListener(new LocalBookItemClickListener(this));
    }

    /**
     * From Android 11 (API 30), all-files access is granted on a system settings screen whose
     * return lands in onActivityResult. Below that, read and write runtime permissions are
     * requested and answered in onRequestPermissionsResult, and both routes use request code 1024.
     * If access is already held, the scan starts at once.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                scanEpubFiles();
            } else {
                K("本功能需要您同意允许访问所有文件权限才能使用");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                // Request code 1024 is what onActivityResult checks to rescan after the user
                // returns from settings.
                startActivityForResult(intent, 1024);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                scanEpubFiles();
            } else {
                K("本功能需要您同意允许访问所有文件权限才能使用");
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1024);

                return;
            }
        }

    }


    /**
     * Runs the MediaStore query synchronously on the calling thread and replaces the adapter data
     * with one BookDetail per matching file. Each entry gets epubUrl set to the file path and id
     * set to the MediaStore row id.
     */
    public void scanEpubFiles() {
        if (scanning) return;
        I("查找图书中...");
        BaseQuickAdapter<BookDetail, BaseViewHolder> adapter = this.adapter;
        scanning = true;
        ArrayList<BookDetail> epubFiles = new ArrayList<>();
        Uri externalUri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
        // The LIKE pattern %.epub matches any stored path ending in .epub, e.g. Books/a.epub.
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        String[] selectionArgs = {"%.epub"};
        Cursor cursor = getContentResolver().query(externalUri, projection, selection, selectionArgs, null);
        // A null cursor or one with no rows leaves epubFiles empty, and that empty list still
        // replaces the old data below.
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            do {
                int id = cursor.getInt(idIndex);
                String path = cursor.getString(dataIndex);
                BookDetail bookDetail = new BookDetail();
                bookDetail.epubUrl = path;
                bookDetail.id = id;
                epubFiles.add(bookDetail);

                // 获取文件名
                String fileName = path.substring(path.lastIndexOf("/") + 1);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // scanning is cleared before setNewData, so a later scan request can run again.
        scanning = false;
        adapter.setNewData(epubFiles);
        A();
    }


    @Override
    public String getTitleText() {
        return "打开本地图书";
    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean bean) {

    }


    @Override
    public void d() {
        adapter.setOnItemClickListener(new LocalBookItemClickListener(this));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the settings-screen route for Android 11 and up is handled here; the result code is
        // ignored and access is rechecked directly.
        if (requestCode == 1024) {
            // 检查权限版本和权限状态
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                if (Environment.isExternalStorageManager()) {
                    scanEpubFiles();
                } else {
                    K("存储权限获取失败");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are rechecked instead of reading grantResults, so the scan runs only if
        // read and write are both granted.
        if (requestCode == 1024) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                scanEpubFiles();
            } else {
                K("存储权限获取失败");
            }
        }
    }
}
