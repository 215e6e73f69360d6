/*
 * Runs the download screen that stands between a book and the reader, against the stub server. The
 * first test opens a shelf book and waits for the hand-off. It checks the progress, the intent
 * extras, and that the kept copy under cBook begins with FileCipher's magic bytes while the
 * reader's file is a plain EPUB. It also checks the try-read limit, the recent-learn record, and
 * that a note reported through the reader's listener is saved. The second test opens one book
 * twice and sees the stored copy reused unchanged and decryptable. It then points the URL at a
 * file that is not a book and checks that the screen finishes with an error and keeps no file.
 */
package com.am1105.ryzs.activity;

import static com.am1105.ryzs.fragment.ShelfSteps.open;
import static com.am1105.ryzs.fragment.ShelfSteps.row;
import static com.am1105.ryzs.fragment.ShelfSteps.shelfTab;
import static com.am1105.ryzs.fragment.ShelfSteps.started;
import static com.am1105.ryzs.fragment.ShelfSteps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.fragment.BookShelfFragment;
import com.syteria.reader.QzMainActivity;
import com.syteria.reader.ui.reading.BaseReadingPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

import app.font.Utils;
import app.model.AppState;
import app.model.BookDetailResponse;
import app.util.FileCipher;

/** Opening an e-book: the download from the server with its progress, the encrypted copy, the hand-off to the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class DownloadBookActivityTest {
    private static final String KEY = "REPLACE_WITH_32_CHAR_FILE_KEY___";
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000082");
    }

    @After
    public void stop() {
        runner.stop();
    }

    /** Waits until the download screen hands the book on, and returns the intent it started. */
    private Intent handOff(DownloadBookActivity download) {
        Intent reader = null;
        // Polls up to 40 times at 100 ms, about four seconds, and stops early once the reader is
        // started or the screen is finishing. A null result means no reader was started, as with
        // the bad file.
        for (int k = 0; k < 40 && reader == null && !download.isFinishing(); k++) {
            reader = started(runner, QzMainActivity.class, Duration.ofMillis(100));
        }
        runner.shown();
        return reader;
    }

    private static byte[] decrypt(File file) throws Exception {
        // The stored copy is decrypted into a temporary file and read whole, so the caller can
        // check the plain bytes.
        File plain = File.createTempFile("book", ".epub");
        FileCipher.decryptTo(file, plain, KEY);
        return Files.readAllBytes(plain.toPath());
    }

    @Test
    public void aShelfBookDownloadsEncryptedAndOpensInTheReader() throws Exception {
        BookShelfFragment shelf = shelfTab(runner, 101);
        // Row 1 of the shelf opens the book through the download screen.
        tap(runner, row(shelf.bookShelfRecyclerView, 1));
        DownloadBookActivity download = open(runner, DownloadBookActivity.class);
        Intent reader = handOff(download);

        assertEquals("100", download.progressNumText.getText().toString());
        assertEquals(QzMainActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(101, reader.getIntExtra("bookID", 0));
        assertTrue(reader.getBooleanExtra("isEpub", false));
        // Opened from the shelf with no chapter or place, so both extras are absent.
        assertNull(reader.getStringExtra("startChapterUri"));
        assertNull(reader.getStringExtra("initAnchor"));
        File book = new File(reader.getStringExtra("bookPath"));
        // The reader gets a readable copy; the copy kept under cBook stays encrypted.
        File stored = new File(runner.app.getExternalFilesDir("cBook"), book.getName());
        // Only the first 4 bytes are compared, and assertArrayEquals also requires MAGIC to be 4
        // bytes long.
        assertArrayEquals(FileCipher.MAGIC, java.util.Arrays.copyOf(Files.readAllBytes(stored.toPath()), 4));
        try (ZipFile epub = new ZipFile(book)) {
            // An EPUB zip carries its media type in the mimetype entry, so reading it shows the
            // reader's copy is decrypted.
            assertEquals("application/epub+zip", new String(epub.getInputStream(epub.getEntry("mimetype")).readAllBytes()));
            assertTrue(new String(epub.getInputStream(epub.getEntry("OEBPS/content.opf")).readAllBytes(), "UTF-8").contains("星河札记"));
        }
        // A try-read: the reader gets the last chapter it may show, and the listener that reports back.
        assertEquals(download.maxCanReadChapter, AppState.token);
        // For this book the try-read limit is the second chapter's file.
        assertEquals("OEBPS/chapter2.xhtml", download.maxCanReadChapter);
        assertEquals(Integer.valueOf(101), BaseReadingPresenter.sharedCounter);
        // Opening the book records it in recent learning under data type 1.
        assertTrue(runner.call("app/knowledge/myRecentLearn.do?dataType=1").contains("\"dataId\":101"));

        // Calls the listener the way the reader would. The short idle lets its save request reach
        // the server before the notes are listed.
        BaseReadingPresenter.reportListener.reportReadingRecord(101, "第一章 仰望星空", "1,2,0-1,2,8", "清晨的风吹过窗台", "要记住这句", "");
        runner.idle(Duration.ofMillis(500));
        String notes = runner.call("app/booknotes/list.json?bookId=101");
        assertTrue(notes, notes.contains("\"epubCatalogId\":\"1,2,0-1,2,8\"") && notes.contains("\"notes\":\"要记住这句\""));
    }

    @Test
    public void theStoredCopyOpensAgainWithoutADownloadAndABadFileIsDropped() throws Exception {
        // Fetches book 102's full detail from the server, so the download screen gets a complete
        // item.
        BookDetailResponse.BookDetail book =
                Utils.parseJson(runner.call("app/bookDetail.json?id=102"), BookDetailResponse.class).getData();
        Intent first = handOff(runner.launch(DownloadBookActivity.newIntent(runner.app, book, null, null)));
        File stored = new File(runner.app.getExternalFilesDir("cBook"), new File(first.getStringExtra("bookPath")).getName());
        // The stored bytes are kept to show that the second opening does not rewrite the file.
        byte[] bytes = Files.readAllBytes(stored.toPath());

        DownloadBookActivity again = runner.launch(DownloadBookActivity.newIntent(runner.app, book, null, null));
        Intent second = handOff(again);
        // With the copy already on disk the progress view stays hidden, because no download runs.
        assertEquals(View.GONE, again.downloadingView.getVisibility());
        assertEquals(first.getStringExtra("bookPath"), second.getStringExtra("bookPath"));
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
        // The decrypted bytes start with PK, the zip signature, so the stored copy decrypts to an
        // archive.
        assertTrue(new String(decrypt(stored), "ISO-8859-1").startsWith("PK"));

        book.epubUrl = runner.server.baseUrl() + "files/cover/102.png";   // a file that isn't an encrypted book
        DownloadBookActivity bad = runner.launch(DownloadBookActivity.newIntent(runner.app, book, null, null));
        // handOff returns null because the screen finishes without starting the reader.
        assertNull(handOff(bad));
        assertTrue(bad.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error:"));
        // No file from the bad download is left in the cBook folder.
        assertFalse(new File(stored.getParentFile(), "102_102.png").exists());
    }
}
