/*
 * Shares the selected text and returns early when nothing is selected. The text and book title are
 * read before the selection is cleared. When AppLauncher.appState is set, a screenshot of the
 * activity window is written as a PNG to external storage. Its path, or an empty string on
 * failure, goes with the text to appState.onShare. Otherwise a plain-text send chooser opens with
 * the text as its body and a subject built from the "quoteFrom" resource, with the book title in
 * place of %s.
 */
package app.reader3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.velrevio.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.geometerplus.android.fbreader.FBReader;

import app.bookmarks.AppLauncher;
import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import app.resources.StyleResources;
import app.snippet.TextSnippet;

public class ShareAction extends ReaderAction {

    public FBReader activity;

    public ShareAction(FBReader reader, ReaderController controller) {
        super(reader, controller);
        this.activity = reader;
    }

    @Override
    public void execute(Object... params) {
        ReaderTextView view = (ReaderTextView) this.application.currentView;
        TextSnippet snippet = view.getSelectionArea();
        if (snippet == null) {
            return;
        }
        String selectText = snippet.getText();

        String bookName = this.application.getCurrentBook().getTitle();

        // Cleared before the screenshot is taken, since the text has already been read from the
        // snippet.
        view.clearSelection();
        if (AppLauncher.appState != null) {
            String screenshot = "";

            // The bitmap is created from the decor view's drawing cache, which holds the whole
            // window as drawn.
            View rootView = activity.getWindow().getDecorView();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();

            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            if (bitmap != null) {
                try {
                    // 获取内置SD卡路径
                    String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                    // 图片文件路径
                    String filePath = sdCardPath + File.separator + "screenshot.png";
                    File file = new File(filePath);
                    // try-with-resources closes the stream even if compress or flush throws. Any
                    // exception leaves screenshot empty, so onShare still runs with the text.
                    try (FileOutputStream os = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                        os.flush();
                    }
                    screenshot = filePath;
                } catch (Exception e) {
                    // 略过处理;
                    screenshot = "";
                }
                AppLauncher.appState.onShare(activity, screenshot, selectText);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,StyleResources.get("selection").getResource("quoteFrom").getValue().replace("%s", bookName));

            intent.putExtra(Intent.EXTRA_TEXT, selectText);
            this.reader.startActivity(Intent.createChooser(intent, null));
        }
    }
}
