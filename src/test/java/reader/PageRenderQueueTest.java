/*
 * Checks which queued render of one page PageRenderQueue.take hands out. Requests share one
 * document, page, style and key, and take always asks at scale 1.0. The first test fixes the
 * ranking and shows that a handed-out request stays pinned until release; the second shows that
 * stale and lost renders are skipped.
 */
package reader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Semaphore;

import app.reader4.PageRenderQueue;
import app.reader4.PageRenderQueue.RenderRequest;
import app.reader4.PageSettings;
import app.reader4.ReadTask;
import app.reader4.ViewHost;

/** Which queued render of a page the queue hands out. */
@RunWith(RobolectricTestRunner.class)
public class PageRenderQueueTest {

    PageRenderQueue queue;
    ReadTask document;
    ChapterRange page;
    PageSettings style;
    /**
     * Every request and every take use this one key, so the key never decides between them.
     */
    final Object key = new Object();
    final PageRenderQueue.PageOwner owner = new PageRenderQueue.PageOwner() {
    };

    @Before
    public void setUp() {
        queue = new PageRenderQueue();
        document = new ReadTask(new ViewHost(), new Semaphore(0)) {
        };
        page = new ChapterRange(null, 0, 0, 0, 0);
        page.startPosition = new TextPosition(0, 0, 0);
        page.endPosition = new TextPosition(0, 3, 0);
        style = new PageSettings();
    }

    /**
     * Skips the queue's own submission: the request is built directly and appended at the tail, so
     * each later call adds a newer request.
     */
    private RenderRequest queued(Rect bounds, float scale) {
        RenderRequest request = queue.new RenderRequest(document, page, bounds, style, scale, key, owner);
        queue.tasks.addLast(request);
        return request;
    }

    private RenderRequest take(Rect bounds) {
        return queue.take(document, page, bounds, style, 1.0F, key);
    }

    @Test
    public void prefersAFullMatchThenTheNewestOfEqualMatches() {
        Rect full = new Rect(0, 0, 720, 1280);
        RenderRequest half = queued(new Rect(0, 0, 720, 640), 1.0F);
        RenderRequest whole = queued(full, 1.0F);
        RenderRequest newer = queued(full, 1.0F);
        // Both full-size requests match exactly; the one appended last wins.
        assertSame(newer, take(full));
        assertSame(whole, take(full));
        // pinned ones are not handed out twice; the partial match is all that is left
        assertSame(half, take(full));
        assertNull(take(full));
        queue.release(whole);
        assertSame(whole, take(full));
    }

    @Test
    public void staleAndLostRendersAreNotHandedOut() {
        Rect full = new Rect(0, 0, 720, 1280);
        RenderRequest stale = queued(full, 1.0F);
        queue.markStale(stale);
        RenderRequest lost = queued(full, 1.0F);
        lost.done = true;
        assertTrue(lost.isBitmapLost());
        RenderRequest otherScale = queued(full, 2.0F);
        // A render at scale 2.0 is still handed out when nothing at 1.0 is usable; once taken it
        // is pinned, hence the null after it.
        assertSame(otherScale, take(full));
        assertNull(take(full));
    }
}
