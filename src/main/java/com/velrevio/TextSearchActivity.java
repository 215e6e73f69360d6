/*
 * Full-screen list screen that searches the text of the book held by ReaderController.instance and
 * lists the hits. onCreate records the reader's start cursor so cancel can jump back there. It
 * also builds an adapter over the static searchResults list, which survives recreation through
 * CommonUtils.items. A submitted query comes back as an ACTION_SEARCH intent in onNewIntent, where
 * ReaderTextView.search runs on a TaskRunner thread and the list and count are refreshed on the UI
 * thread. Tapping a row opens FBReader with that row's position, and onPause saves the query and
 * the empty-view text to preferences.
 */
package com.velrevio;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import tasks.TaskRunner;

import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;

import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.ui.android.R;

import app.bookmarks.LocationInfo;


import app.common.CommonUtils;
import app.model2.ReferencedText;
import app.tree.TreeNode;
import app.reader2.ReaderUtils;

public class TextSearchActivity extends ListActivity implements SearchView.OnQueryTextListener {

    // adapter of listview
    public BaseAdapter adapter;
    // store search results
    public static List<LocationInfo> searchResults;
    /**
     * Set in onCreate from ReaderController.instance; both cancel and the search task go through
     * its textView.
     */
    public ReaderController fbReaderRef;

    public SearchView searchView;

    /**
     * Start cursor captured in onCreate; the cancel button passes these three values back to
     * gotoPosition.
     */
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;

    // footer showing the number of results
    public TextView emptyTipView;

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false leaves typing to the SearchView's default handling, so nothing is
        // searched per keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clearing focus closes the keyboard; returning false lets the SearchView send the search
        // intent, which onNewIntent handles.
        searchView.clearFocus();
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The result list is not written into the bundle; it is parked in CommonUtils.items, and
        // onCreate takes it back whenever savedInstanceState is non-null.
        outState.putBoolean("stateKey", true);
        CommonUtils.items = searchResults;
        super.onSaveInstanceState(outState);
    }

    public final void setupSearchView() {
        final View cancel = findViewById(R.id.cancel_btn);
        searchView = (SearchView) findViewById(R.id.searchView);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = getComponentName();
        // Searchable info comes from this activity's own component, so submitted queries are
        // addressed back to it.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(this);
        searchView.requestFocus();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // when cancel,bring user back to origin position
                ((ReaderTextView) fbReaderRef.textView).gotoPosition(paragraphIndex, elementIndex, charIndex);
                // The cursor is restored before the results are dropped, and the static list is
                // both cleared and nulled so a later launch starts empty.
                if (searchResults != null) {
                    searchResults.clear();
                }
                searchResults = null;
                finish();
            }
        });

        // change textview in searchbox,can't change this id,it's system defined
        //this id is hard code
        final int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView tv = (TextView) searchView.findViewById(id);
        // Size is in scaled pixels, and the text and hint both use the white resource colour.
        tv.setTextSize(12);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setHintTextColor(getResources().getColor(R.color.white));
        tv.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow the finish done by super.onBackPressed so the slide-down exit replaces the
        // default animation.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fresh launch discards results left in the static list by an earlier search; a
        // recreated instance keeps them and restores them below.
        if (savedInstanceState == null && searchResults != null) {
            searchResults.clear();
            searchResults = null;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.text_search);
        setupSearchView();

        if (savedInstanceState != null) {
            searchResults = CommonUtils.items;
        }

        // A null list is allowed here; the adapter then reports zero rows.
        adapter = new SearchResultAdapter(this, searchResults);

        fbReaderRef = (ReaderController) ReaderController.instance;
        this.paragraphIndex = ((ReaderTextView) fbReaderRef.textView).getStartCursor().getParagraphIndex();
        this.elementIndex = ((ReaderTextView) fbReaderRef.textView).getStartCursor().getElementIndex();
        this.charIndex = ((ReaderTextView) fbReaderRef.textView).getStartCursor().getCharIndex();

        emptyTipView = new TextView(this);
        
        emptyTipView.setTextColor(Color.WHITE);
        emptyTipView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The footer shows the adapter's count, which is 0 on a fresh launch until a search
        // completes.
        String resultCount = String.format("全部%d条结果", adapter.getCount());
        emptyTipView.setText(resultCount);
        emptyTipView.setPadding(10, 10, 10, 10);

    }

    @Override
    public void onNewIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            // The search runs off the UI thread, and every view change it causes is posted back
            // with runOnUiThread.
            TaskRunner.execute("search", new Runnable() {
                @Override
                public void run() {  
                    int count = ((ReaderTextView) fbReaderRef.textView).search(query, true, false, false);
                    // Both runnables are posted in order, so on zero hits the empty-view message
                    // is set first and the adapter is still rebuilt afterwards.
                    if (count == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String message = getResources().getString(R.string.text_search_empty_tip);
                                TextView emptyTipView = (TextView) getListView().getEmptyView();
                                emptyTipView.setText(message);
                            }
                        });
                    }                   
                    runOnUiThread(new Runnable() {
                        @Override 
                        public void run() {
                            // A new adapter is built over the current static list, so a list
                            // object replaced during the search is picked up.
                            adapter = new SearchResultAdapter(TextSearchActivity.this, searchResults);
                            getListView().setAdapter(adapter);                            
                            String resultCount = String.format("全部%d条结果", searchResults.size());
                            emptyTipView.setText(resultCount);
                        }
                    }); 
                }
            },this);
        } else {
            // Any intent that is not a search goes to the default handling, and the box loses
            // focus.
            super.onNewIntent(intent);
            searchView.clearFocus();
        }
    }

    @Override
    public void onPause() {
        SharedPreferences setting = getSharedPreferences("textSearchConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        // The query is always stored; the empty-view text is stored only for a non-empty query,
        // and otherwise emptyTip is written as null.
        String textField = searchView.getQuery().toString();
        editor.putString("textQuery", textField);
        if (TextUtils.isEmpty(textField)) {
            editor.putString("emptyTip", null);
        } else {
            editor.putString("emptyTip", ((TextView)this.getListView().getEmptyView()).getText().toString());
        }
        // commit writes synchronously, so the values are saved before the activity is paused.
        editor.commit();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, re-attaching the current adapter and click listener.
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                Intent intent = new Intent(TextSearchActivity.this, FBReader.class);
                intent.setAction("goToSearchItem");
                // FBReader receives the action goToSearchItem and the tapped row's position as
                // searchResultIndex.
                intent.putExtra("searchResultIndex", position);
                startActivity(intent);
            }
        });

        TextView foot = new TextView(this);
        // onStart can run many times per instance, so the footer is added only while none is
        // present; false makes it unselectable.
        if (getListView().getFooterViewsCount() == 0) {
            getListView().addFooterView(emptyTipView, null, false);
        }
    }

    /**
     * Adapter over a list of LocationInfo that reuses row views and fills each one through
     * bindResultView.
     */
    public class SearchResultAdapter extends BaseAdapter {
        public Context context;
        public List<LocationInfo> results;

        public SearchResultAdapter(Context context, List<LocationInfo> locationInfos) {
            this.context = context;
            this.results = locationInfos;
        }

        @Override
        public int getCount() {
        	if(results ==null)
        	{
        		return 0;
        	}
        	return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a missing one is inflated.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.text_search_result_item, null);
            }
            bindResultView(position, (LinearLayout) convertView);

            return convertView;
        }

        public final void bindResultView(final int position, final LinearLayout layout) {
        	
            try {
            	
           
                TextView content = (TextView) layout.findViewById(R.id.search_item_content);
                LocationInfo locationInfo = results.get(position);

                SpannableStringBuilder style = new SpannableStringBuilder(locationInfo.text);
                int begin = locationInfo.paragraphIndex;
                // The highlight covers charOffset characters starting one before paragraphIndex,
                // e.g. paragraphIndex 5 and charOffset 3 give the span 4 to 7.
                int end = begin + locationInfo.charOffset;
                int seekBarColor = context.getResources().getColor(R.color.seek_border_color);
                style.setSpan(new ForegroundColorSpan(seekBarColor), begin - 1, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                content.setText(style);

                TextView toc = (TextView) layout.findViewById(R.id.search_item_toc);
                TextView page = (TextView) layout.findViewById(R.id.search_item_page);

                // The result's index serves as its position in the book: the page label shows it
                // through formatProgress, and it is used to find the contents entry.
                int bookLength = locationInfo.index;
                ReaderController reader = (ReaderController) ReaderController.instance;
                ((ReaderTextView) reader.textView).pageInfo.refresh();
                String title = ReaderUtils.formatProgress(bookLength);
                page.setText(title);
                ReferencedText current = null;
                // Keeps the last contents entry whose reference count is at most bookLength and
                // stops at the first larger one; entries without a reference are skipped. E.g.
                // counts 0, 120 and 480 with bookLength 300 pick the entry at 120.
                for (ReferencedText sb : (Iterable<ReferencedText>) reader.model.TOCTree) {
                    ReferencedText.Reference sr = sb.getReference();
                    if (sr != null) {
                        if (sr.count > bookLength) {
                            break;
                        } else {
                            current = sb;
                        }
                    }
                }
                // If no entry qualifies, current stays null and the row shows no contents title. An
                // entry with a parent shows the path built from that parent.
                TreeNode parent = current == null ? null : current.Parent;
                // 目录
                title = current == null ? "" : parent == null ? current.getText() : ReaderUtils.buildTitlePath((ReferencedText) parent);
                toc.setText(title);
            } catch (Exception e) {
            }
        }
    }
}
