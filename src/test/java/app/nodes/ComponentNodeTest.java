/*
 * Exercises ComponentNode trees under Robolectric, with a minimal Activity as the root provider.
 * Node records its start and stop calls in the shared log and answers openSelfMenu from a flag.
 * The tests use this to check the order in which lifecycle calls reach a parent and its children,
 * which stacked child holds the menu, and how findService climbs from a node's context to the
 * nearest matching ancestor. Each node is built from its parent's context and then added to that
 * parent.
 */
package app.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The node tree the reader's screens, menus and balloons are built from. */
@RunWith(RobolectricTestRunner.class)
public class ComponentNodeTest {

    /**
     * The root of every tree here: listener registration is refused and findService returns null,
     * so a lookup that no node answers ends with null.
     */
    public static class HostActivity extends Activity implements ContextProvider {
        @Override
        public boolean registerListener(PageListener listener) {
            return false;
        }

        @Override
        public boolean unregisterListener(PageListener listener) {
            return false;
        }

        @Override
        public <T> T findService(Class<T> serviceClass) {
            return null;
        }
    }

    /**
     * Shared by all nodes of a test, in call order; JUnit builds a new test instance, and so a new
     * log, for each test.
     */
    final List<String> log = new ArrayList<>();

    class Node extends ComponentNode {
        final String name;
        boolean menu;

        Node(ContextProvider provider, String name) {
            super(provider);
            this.name = name;
        }

        @Override
        public void onStart(boolean firstStart) {
            log.add(name + (firstStart ? " first start" : " start"));
        }

        @Override
        public void onStop() {
            log.add(name + " stop");
        }

        @Override
        public boolean openSelfMenu() {
            return menu;
        }
    }

    /**
     * A node that is also a PageListener, so findService can match it by either type.
     */
    class Feature extends Node implements PageListener {
        Feature(ContextProvider provider, String name) {
            super(provider, name);
        }
    }

    HostActivity host;

    @Before
    public void setUp() {
        // Only create() is called, so the activity exists as a context without being started or
        // resumed.
        host = Robolectric.buildActivity(HostActivity.class).create().get();
    }

    @Test
    public void stackedChildrenStartAndStopWithTheirParent() {
        Node root = new Node(host, "root");
        Node a = new Node(root.context, "a");
        Node b = new Node(root.context, "b");
        root.addChild(a);
        root.addChild(b);
        root.bringToFront(a);
        int[] runs = {0};
        Runnable task = () -> runs[0]++;
        // Before the root starts, postWhenStarted returns false and holds the task; posting the
        // same Runnable twice still runs it once when start() comes.
        assertFalse(root.postWhenStarted(task));
        assertFalse(root.postWhenStarted(task));
        assertEquals(0, runs[0]);

        root.start();
        assertEquals(1, runs[0]);
        root.bringToFront(b);
        root.bringToFront(a);
        // A second start after reordering the stack logs only the root's start; stop() then
        // reaches the children, front child a first, before the root.
        root.start();
        root.stop();
        assertEquals(Arrays.asList("root first start", "a first start", "b first start", "root start",
                "a stop", "b stop", "root stop"), log);

        // a removed child is stopped and no longer stacked
        root.start();
        log.clear();
        // With the root started again, removing a stops it at once and takes it off both the back
        // stack and the child list.
        root.removeChild(a);
        assertEquals(Arrays.asList("a stop"), log);
        assertFalse(root.backStack.contains(a));
        assertFalse(root.containsChild(a));
        assertTrue(root.containsChild(b));
    }

    @Test
    public void theTopmostStackedChildWithAMenuHoldsIt() {
        Node root = new Node(host, "root");
        Node a = new Node(root.context, "a");
        Node b = new Node(root.context, "b");
        root.addChild(a);
        root.addChild(b);
        root.bringToFront(a);
        root.bringToFront(b);
        // No child has a menu yet, so openMenu finds nothing.
        assertFalse(root.openMenu());

        a.menu = true;
        // b is on top but has no menu, so the search goes down to a, which is kept in refMenu.
        assertTrue(root.openMenu());
        assertSame(a, root.refMenu.get());
        b.menu = true;
        // Clearing refMenu makes openMenu search again, and now b, the topmost, wins.
        root.refMenu = null;
        assertTrue(root.openMenu());
        assertSame(b, root.refMenu.get());
        assertTrue(root.isMenuShowing());
        // a back press from a child climbs to the root, which has no one above to handle it
        assertFalse(b.handleBack());
    }

    @Test
    public void aFeatureIsFoundFromTheNodesBelowIt() {
        Feature root = new Feature(host, "root");
        Node child = new Node(root.context, "child");
        root.addChild(child);
        // findService climbs from the child's context to the root Feature, and the root's own
        // context answers with the root itself.
        assertSame(root, child.context.findService(Feature.class));
        assertSame(root, root.context.findService(PageListener.class));

        Feature inner = new Feature(root.context, "inner");
        root.addChild(inner);
        Node leaf = new Node(inner.context, "leaf");
        inner.addChild(leaf);
        // The nearer Feature, inner, answers before root for nodes below it.
        assertSame(inner, leaf.context.findService(Feature.class));
    }
}
