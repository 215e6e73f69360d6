/*
 * Builds a three-chapter EPUB with the stubserver Media.epub helper, opens it as a QzeBook, and
 * checks what the layout engine derives from it: the spine and contents, page breaks, rendered
 * pixels, hit tests, media streams and trial-reading limits. openSampleBook runs before each test,
 * writing the book into a temporary folder and setting font and spacing. A chapter has pages only
 * after typeset has run parseContent for it, and every page query depends on that. Flow positions
 * are (chapter, paragraph, atom) triples compared by value.
 */
package com.syteria.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syteria.kernel.epublib.QzeBook;
import com.syteria.kernel.epublib.QzeFootnoteInfo;
import com.syteria.kernel.epublib.QzeHitTestInfo;
import com.syteria.kernel.epublib.QzeLinkInfo;
import com.syteria.kernel.epublib.QzePage;
import com.syteria.kernel.epublib.QzeParserOption;
import com.syteria.kernel.epublib.QzeTocPointWrapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/** The kernel stand-in on the server stand-in's sample book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QzeBookTest {

    /**
     * Passed to the generator. They come back as the contents titles, and the first one opens
     * chapter 0's text.
     */
    static final List<String> CHAPTERS = Arrays.asList("第一章 出发", "第二章 途中", "第三章 到达");
    /**
     * Page size in pixels. The padding box in typeset keeps 40 px at each side and 60 px at top
     * and bottom.
     */
    static final int W = 720, H = 1280;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File epub;
    QzeBook book;

    @Before
    public void openSampleBook() throws Exception {
        // The helper is reached by reflection, so its parameter list (an int, three strings and a
        // list) must match these types exactly.
        Method m = Class.forName("stubserver.Media").getDeclaredMethod("epub", int.class, String.class, String.class,
                String.class, List.class);
        m.setAccessible(true);
        epub = tmp.newFile("sample.epub");
        try (FileOutputStream out = new FileOutputStream(epub)) {
            out.write((byte[]) m.invoke(null, 7, "春天的书", "作者甲", "这是一本用来测试排版的书。", CHAPTERS));
        }
        book = new QzeBook(epub.getPath(), tmp.getRoot().getPath(), null, true);
        // These settings are read when chapters are typeset, so they are made before any test
        // calls typeset.
        book.setBodyFontSize(32);
        book.setLineGap(1.6);
        book.setParaSpacing(1.0);
        book.setFirstLineIndent(2);
    }

    /**
     * Lays out one chapter into the padded area, which is 640 × 1160 px (720 − 80 by 1280 − 120),
     * and returns its page count.
     */
    private long typeset(int chapter) {
        QzeParserOption option = new QzeParserOption();
        option.mChapterIndex = chapter;
        option.mPageBox = new QzBox(0, 0, W, H);
        option.mPaddingBox = new QzBox(40, 60, W - 40, H - 60);
        book.parseContent(option);
        return book.getPageCountOfChapter(chapter);
    }

    @Test
    public void opensSpineAndTableOfContents() {
        assertTrue(book.isValid());
        assertEquals(3, book.getChapterCount());
        // Lookup accepts a bare file name or a path with a folder and fragment. An unknown file
        // gives -1.
        assertEquals(1, book.getChapterIndexByUri("chapter2.xhtml"));
        assertEquals(1, book.getChapterIndexByUri("OEBPS/chapter2.xhtml#top"));
        assertEquals(-1, book.getChapterIndexByUri("missing.xhtml"));
        QzeTocPointWrapper root = new QzeTocPointWrapper(book.getTocRoot());
        assertEquals(3, root.GetChildCount());
        for (int i = 0; i < 3; i++) {
            QzeTocPointWrapper entry = new QzeTocPointWrapper(root.GetChildByIndex(i));
            assertEquals(CHAPTERS.get(i), entry.GetTitle());
            assertEquals(1, entry.GetDepth());
            assertEquals(i, book.getChapterIndexByUri(entry.GetDest()));
            assertTrue(entry.IsContentValid());
        }
        // An anchor id resolves to the paragraph that holds it. An unknown id gives the chapter
        // start instead of failing.
        assertEquals(new QzFlowPosition(0, 6, 0), book.getFlowPosition(0, "sec1"));
        assertEquals(new QzFlowPosition(0, 0, 0), book.getFlowPosition(0, "nowhere"));
    }

    /** Pages follow each other without gap or overlap, and the last one ends with the chapter. */
    @Test
    public void pagesCoverTheChapterInOrder() {
        // -1 means the chapter has not been paged yet.
        assertEquals(-1, book.getPageCountOfChapter(0));
        long pages = typeset(0);
        assertTrue(pages > 1);
        QzFlowPosition previousEnd = new QzFlowPosition(0, 0, 0);
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            QzePage page = book.getPageOfChapterEx(0, p);
            QzFlowPosition begin = new QzFlowPosition(), end = new QzFlowPosition();
            page.getBeginPosition(begin);
            page.getEndPosition(end);
            // A page starting in the paragraph where the last one ended must start at that exact
            // atom. A page may also start in a new paragraph.
            if (p > 0 && begin.mParaIndex == previousEnd.mParaIndex) assertEquals(previousEnd, begin);
            // Each page covers some text: its end is either in a later paragraph or at a later
            // atom.
            assertTrue(begin.mParaIndex < end.mParaIndex || begin.mAtomIndex < end.mAtomIndex);
            text.append(page.getTextContent()).append('\n');
            previousEnd = end;
        }
        // Asking for the page just past the last one gives null.
        assertNull(book.getPageOfChapterEx(0, pages));
        QzePage first = book.getPageOfChapterEx(0, 0);
        // The whole chapter as one range. The page texts joined together must equal it once line
        // breaks are dropped, so no text is lost or repeated at a break.
        String all = first.getTextContentOfRange(new QzFlowPosition(0, 0, 0), previousEnd);
        assertTrue(all.startsWith(CHAPTERS.get(0) + "\n这是一本用来测试排版的书。"));
        assertTrue(all.contains("Paragraph 6 of chapter 1"));
        // Footnote content is outside the body flow, so it is absent from the chapter's text.
        assertTrue(!all.contains("脚注：这是第一章的注释内容"));
        assertEquals(all.replace("\n", ""), text.toString().replace("\n", ""));

        // a smaller font needs fewer pages
        book.clearAllParsedPages();
        book.setBodyFontSize(20);
        assertTrue(typeset(0) < pages);
    }

    @Test
    public void drawsTheFirstPageIntoABitmap() throws Exception {
        typeset(0);
        QzePage page = book.getPageOfChapterEx(0, 0);
        QzFlowRenderOption option = new QzFlowRenderOption();
        option.mBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // A white background, so anything the page draws stands out against it.
        option.mBitmap.eraseColor(Color.WHITE);
        option.mWidth = W;
        option.mHeight = H;
        page.render(option);
        // The PNG is written under target/kernel to be looked at; no assertion reads it back.
        File dir = new File("target/kernel");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "first-page.png"))) {
            option.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the heading's line holds dark pixels, the margin above it none
        QzParaInfo heading = page.getParaInfo(0);
        assertTrue(darkPixels(option.mBitmap, heading.mParaBox.toRect().top, heading.mParaBox.toRect().bottom) > 100);
        // The top 60 px is the padding band, so it holds no dark pixels.
        assertEquals(0, darkPixels(option.mBitmap, 0, 60));
        // the figure is drawn where the page says it is
        QzeHitTestInfo[] images = page.getInteractiveImages();
        assertEquals(1, images.length);
        assertEquals("OEBPS/images/figure.png", images[0].mSrcImagePath);
        assertEquals("插图一", images[0].mMainTitle);
        // The center of the image's box, rounded to a pixel; the figure must have drawn something
        // there.
        int cx = Math.round((images[0].mBoundingBox.mX0 + images[0].mBoundingBox.mX1) / 2);
        int cy = Math.round((images[0].mBoundingBox.mY0 + images[0].mBoundingBox.mY1) / 2);
        assertTrue(option.mBitmap.getPixel(cx, cy) != Color.WHITE);
    }

    /**
     * Counts pixels whose red channel is below 128, in rows from top up to bottom − 1, with both
     * limits clamped to the bitmap. Rows outside the bitmap are skipped rather than causing an
     * error.
     */
    private static int darkPixels(Bitmap b, int top, int bottom) {
        int n = 0;
        for (int y = Math.max(0, top); y < Math.min(bottom, b.getHeight()); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (Color.red(b.getPixel(x, y)) < 128) n++;
            }
        }
        return n;
    }

    /** Where the user taps: words, links, footnotes, and the audio and video the chapter declares. */
    @Test
    public void answersHitTestsFromTheLayout() throws Exception {
        typeset(0);
        QzePage page = book.getPageOfChapterEx(0, 0);
        // the paragraph with the footnote mark and the link to chapter 2
        int para = 3;
        // The text of paragraph 3 alone, up to the start of paragraph 4. Offsets found in it are
        // used directly as atom indexes.
        String text = book.getPageOfChapterEx(0, 0).getTextContentOfRange(new QzFlowPosition(0, para, 0),
                new QzFlowPosition(0, para + 1, 0));
        int link = text.indexOf("下一章"), mark = text.indexOf("[1]");
        QzBox linkBox = page.getTextRects(new QzFlowPosition(0, para, link), new QzFlowPosition(0, para, link + 3))[0];
        // A point 3 px inside the link's left edge, halfway down its box.
        QzPos onLink = new QzPos(linkBox.mX0 + 3, (linkBox.mY0 + linkBox.mY1) / 2);
        QzeLinkInfo info = page.hitTestLink(onLink);
        assertEquals("chapter2.xhtml", info.mLinkTarget);
        // A point on a link is not a footnote mark.
        assertNull(page.hitTestFootnote(onLink));

        // A 1 px drag selects one atom, the one under the point.
        QzFlowPosition[] word = page.getSelectionRange(onLink, new QzPos(onLink.mX + 1, onLink.mY));
        assertEquals(new QzFlowPosition(0, para, link), word[0]);
        assertEquals(new QzFlowPosition(0, para, link + 1), word[1]);
        // A point in the top-left margin selects nothing, so the range comes back empty.
        assertEquals(0, page.getSelectionRange(new QzPos(2, 2), new QzPos(3, 2)).length);

        QzBox markBox = page.getTextRects(new QzFlowPosition(0, para, mark), new QzFlowPosition(0, para, mark + 3))[0];
        QzPos onMark = new QzPos(markBox.mX0 + 2, (markBox.mY0 + markBox.mY1) / 2);
        QzeFootnoteInfo footnote = page.hitTestFootnote(onMark);
        // The footnote's box starts at the mark's left edge, rounded to whole pixels.
        assertEquals(Math.round(markBox.mX0), footnote.mFootnoteBox.toRect().left);
        QzFootnoteInfo content = page.getFootnoteContent(onMark);
        assertEquals("[1] 脚注：这是第一章的注释内容。", page.getTextContentOfRange(content.mStartPos, content.mEndPos));
        // The note is laid out at half the page width, 360 px, and must be taller than 32, the
        // body font size.
        long height = book.getLayoutPageHeight(0, content.mStartPos, content.mEndPos, W / 2);
        assertTrue(height > 32);
        // Wraps the handle from getFootnoteContent so the note can be drawn on its own page of
        // that width and height.
        QzePage notePage = new QzePage(content.mPageHandle);
        notePage.setPageBox(W / 2, height);
        QzFlowRenderOption option = new QzFlowRenderOption();
        option.mBitmap = Bitmap.createBitmap(W / 2, (int) height, Bitmap.Config.ARGB_8888);
        option.mTextColor = new QzArgbColor(0xFF000000);
        notePage.render(option);
        assertTrue(darkPixels(option.mBitmap, 0, (int) height) > 50);

        // audio and video get boxes and streams over the book's files
        QzePage mediaPage = null;
        // Searches from page 0 for a page that holds a video. The loop has no upper bound, so
        // chapter 0 must contain a video.
        for (int p = 0; mediaPage == null; p++) {
            QzePage candidate = book.getPageOfChapterEx(0, p);
            if (candidate.getPageVideoInfo().length > 0) mediaPage = candidate;
        }
        QzVideoInfo video = mediaPage.getPageVideoInfo()[0];
        assertEquals("OEBPS/media/clip.mp4", video.mVideoPath);
        assertEquals(QzVideoInfo.QZE_PAGEOBJ_VIDEO_CTRL, video.mObjType);
        assertTrue(video.mRectBox.toRect().width() > 0);
        QzAudioInfo[] audio = mediaPage.getPageAudioInfo();
        // The audio may sit on a different page from the video, so page 0 is checked as a
        // fallback.
        if (audio.length == 0) audio = book.getPageOfChapterEx(0, 0).getPageAudioInfo();
        assertEquals("OEBPS/media/tone.wav", audio[0].mAudioPath);

        byte[] expected;
        try (ZipFile zip = new ZipFile(epub)) {
            // The expected bytes come straight from the zip entry, for comparison with what the
            // video's stream returns.
            expected = zip.getInputStream(zip.getEntry("OEBPS/media/clip.mp4")).readAllBytes();
        }
        QzStream stream = video.mVideoStream;
        stream.open(3);
        assertEquals(expected.length, stream.getLength());
        byte[] head = stream.read(10);
        // The clone's readAll must return the whole file even after 10 bytes were read from the
        // original, so it starts from the beginning.
        byte[] rest = ((QzStream) stream.clone()).readAll();
        assertArrayEquals(Arrays.copyOf(expected, 10), head);
        assertArrayEquals(expected, rest);
        // A path without the OEBPS prefix that page objects report is also accepted.
        assertNotNull(book.getFileContent("images/figure.png"));
    }

    /** A trial reading ends at the given position: nothing after it is typeset. */
    @Test
    public void trialReadingStopsAtItsEnd() {
        // With the end at chapter 1, paragraph 2, atom 0, chapter 2 gets no pages, and chapter 1's
        // last page ends in paragraph 1, just before the limit.
        book.setTryReadEndPosition(new QzFlowPosition(1, 2, 0));
        assertEquals(0, typeset(2));
        typeset(1);
        long last = book.getPageCountOfChapter(1) - 1;
        QzFlowPosition end = new QzFlowPosition();
        book.getPageOfChapterEx(1, last).getEndPosition(end);
        assertEquals(1, end.mParaIndex);
        // Setting all three to -1 removes the limit, so chapter 2 is typeset again.
        book.setTryReadEndPosition(new QzFlowPosition(-1, -1, -1));
        assertTrue(typeset(2) > 0);
    }
}
