/*
 * Shows a table of contents, notes and bookmarks as three tabs whose pages are child fragments
 * swapped into one container view. onCreateView finds and sets up the TabHost. onActivityCreated
 * then builds a TabManager on it, adds the tabs, restores the saved tab tag and applies
 * notesSelected. TabManager listens for tab changes, detaching the old tab's fragment and adding
 * or reattaching the new one, while the TabHost itself holds only empty placeholder content. The
 * selected tab's tag, which is its localized label, is saved across recreation.
 */
package app.bookmarks;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import org.geometerplus.zlibrary.ui.android.R;

public class TocFragment2 extends Fragment {

    public TabHost tabHost;
    /**
     * Read only when updateTabVisibility runs, so changing it has no effect until that method is
     * called again.
     */
    public boolean notesSelected = false;

    public View contentsView;
    public View bookmarksView;
    public View notesView;
    public TabManager tabManager;

    // Method to update tab visibility
    public final void updateTabVisibility() {
        // Hides tab indicators rather than removing tabs: with notesSelected only the notes
        // indicator stays, otherwise contents and bookmarks remain. The indices follow the order
        // onActivityCreated adds tabs (contents 0, notes 1, bookmarks 2), so reordering those
        // calls changes what setCurrentTab selects. The views are null until onActivityCreated has
        // run.
        if (notesSelected) {
            contentsView.setVisibility(View.GONE);
            bookmarksView.setVisibility(View.GONE);
            notesView.setVisibility(View.VISIBLE);
            tabHost.setCurrentTab(1); // Notes tab has index 1
        } else {
            contentsView.setVisibility(View.VISIBLE);
            bookmarksView.setVisibility(View.VISIBLE);
            notesView.setVisibility(View.GONE);
            tabHost.setCurrentTab(0); // Contents tab has index 0
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs tabHost from onCreateView. The constructor registers the manager as the tab-change
        // listener, so it must exist before the first addTab makes TabHost select a tab.
        tabManager = new TabManager(this, tabHost, R.id.realtabcontent);

        // Retrieve strings
        String contentsLabel = getResources().getString(R.string.contents);
        String bookmarksLabel = getResources().getString(R.string.bookmarks);
        String notesLabel = getResources().getString(R.string.booknotes);

        // Create views for each tab
        contentsView = View.inflate(getActivity(), R.layout.toc_tab, null);
        bookmarksView = View.inflate(getActivity(), R.layout.bookmark_tab, null);
        notesView = View.inflate(getActivity(), R.layout.booknote_tab, null);

        // Set up tabManager in the order: Contents, Notes, Bookmarks
        tabManager.addTab(tabHost.newTabSpec(contentsLabel).setIndicator(contentsView), TocFragment.class, null);
        tabManager.addTab(tabHost.newTabSpec(notesLabel).setIndicator(notesView), BookNotesFragment.class, null);
        tabManager.addTab(tabHost.newTabSpec(bookmarksLabel).setIndicator(bookmarksView), BookmarksFragment.class, null);

        // Restore previous tab selection
        if (savedInstanceState != null) {
            // Runs before updateTabVisibility, which calls setCurrentTab itself, so the tab left
            // selected is the one notesSelected picks.
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        // Initial visibility setup
        updateTabVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.toc_bookmarks, container, false);
        tabHost = view.findViewById(android.R.id.tabhost);
        // setup() is required before tabs can be added to a TabHost outside a TabActivity, and
        // onActivityCreated relies on it.
        tabHost.setup();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab's tag, its localized label, for onActivityCreated to restore.
        outState.putString("tab", tabHost.getCurrentTabTag());
    }

    /**
     * This is a helper class that implements the management of tabs and
     * connects the tab fragments with the associated TabHost.
     */
    public static class TabManager implements TabHost.OnTabChangeListener {
        /**
         * fragment supplies the child fragment manager used for every transaction, and containerId
         * is the view that tab fragments are added into.
         */
        public final Fragment fragment;
        public final TabHost tabHost;
        public final int containerId;
        /**
         * Keyed by tab tag, so a repeated tag replaces the earlier TabInfo.
         */
        public final HashMap<String, TabInfo> tabs = new HashMap<>();
        /**
         * The tab whose fragment is attached now. It is null before the first selection and after
         * a tag missing from tabs is chosen.
         */
        public TabInfo currentTab;

        /**
         * A simple factory that returns dummy views to the TabHost.
         */
        public static class DummyTabContentFactory implements TabHost.TabContentFactory {
            public final Context context;

            public DummyTabContentFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                // TabHost needs content for each tab, and an empty zero-size view satisfies it
                // while the real page lives in containerId.
                final View tab = new View(context);
                tab.setMinimumWidth(0);
                tab.setMinimumHeight(0);
                return tab;
            }
        }

        public static final class TabInfo {
            public final String tag;
            public final Class<?> clazz;
            public final Bundle args;
            /**
             * Set lazily on first selection, or taken by addTab from fragments restored under the
             * same tag.
             */
            public Fragment fragment;

            public TabInfo(String tag, Class<?> clazz, Bundle args) {
                this.tag = tag;
                this.clazz = clazz;
                this.args = args;
            }
        }

        public TabManager(Fragment fragment, TabHost tabHost, int containerId) {
            this.fragment = fragment;
            this.tabHost = tabHost;
            this.containerId = containerId;
            // Registering here routes every tab switch through onTabChanged, including the one
            // TabHost makes when the first tab is added.
            this.tabHost.setOnTabChangedListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clazz, Bundle args) {
            tabSpec.setContent(new DummyTabContentFactory(fragment.getActivity()));
            final String tag = tabSpec.getTag();
            // Built with null arguments whatever args holds, so Fragment.instantiate later
            // receives none.
            final TabInfo tabInfo = new TabInfo(tag, clazz, null);

            // Check to see if we already have a fragment for this tab, probably
            // from a previously saved state.  If so, deactivate it, because our
            // initial state is that a tab isn't shown.
            tabInfo.fragment = fragment.getChildFragmentManager().findFragmentByTag(tag);
            if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
                FragmentTransaction t = fragment.getChildFragmentManager().beginTransaction();
                t.detach(tabInfo.fragment);
                t.commit();
            }

            // The map entry must exist before tabHost.addTab, because adding the first tab makes
            // TabHost select it and onTabChanged looks the tag up in tabs.
            tabs.put(tag, tabInfo);
            tabHost.addTab(tabSpec);
        }

        @Override
        public void onTabChanged(String tabId) {
            final TabInfo newTab = tabs.get(tabId);
            // Selecting the tab that is already current does nothing.
            if (currentTab != newTab) {
                FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
                if (currentTab != null && currentTab.fragment != null) {
                    ft.detach(currentTab.fragment);
                }
                if (newTab != null) {
                    // A first selection instantiates the class and adds it under the tab tag,
                    // which lets addTab find it again after recreation. Later selections reattach
                    // the detached instance.
                    if (newTab.fragment == null) {
                        newTab.fragment = Fragment.instantiate(fragment.getActivity(),
                                newTab.clazz.getName(), newTab.args);
                        ft.add(containerId, newTab.fragment, newTab.tag);
                    } else {
                        ft.attach(newTab.fragment);
                    }
                }
                currentTab = newTab;
                ft.commit();
                // Runs the commit at once, so the new tab's fragment is in place when onTabChanged
                // returns.
                fragment.getChildFragmentManager().executePendingTransactions();
            }
        }
    }
}
