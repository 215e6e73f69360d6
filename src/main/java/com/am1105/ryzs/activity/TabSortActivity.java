/*
 * Lets the user reorder and remove column tabs in two four-column grids. onCreate turns the
 * ColumnBean passed in the intent into a list of names and reconciles it with the two lists kept
 * in PrefStore under "OrginalData" and "save_current". The resulting order goes to the top grid,
 * where touch gestures run through an ItemTouchHelper driven by a ColumnTouchCallback. The lower
 * grid lists the columns missing from the current order, recomputed by updateDelData from the two
 * stored lists. When hasChanged is set, finish reports RESULT_OK to the caller.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ColumnBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.columns.ColumnTouchCallback;
import app.ui.DeletedTabAdapter;
import app.ui.TabSortViewHolder;
import app.util.PrefStore;
import app.util.SpaceItemDecoration;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class TabSortActivity extends BaseActivity implements
        View.OnClickListener, ColumnTouchCallback.SortActivityRef {

    public RecyclerView myRecyclerView;
    public RecyclerView delRecyclerView;
    public TabSortAdapter myAdapter;
    public BaseQuickAdapter<String, BaseViewHolder> delAdapter;
    public ItemTouchHelper itemTouchHelper;

    /**
     * Adapter for the top grid. names holds the very list passed to the constructor, so it is the
     * same object the activity later stores in sortedNames.
     */
    public class TabSortAdapter extends BaseQuickAdapter<String, BaseViewHolder>
            implements ColumnTouchCallback.SortAdapterHost {

        public List<String> names;

        public TabSortAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
            this.names = data;
        }

        /**
         * Binds one name per cell and registers the delete button as a child view, so taps on it
         * reach the item-child listener set in onCreate.
         */
        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.name, item);
            helper.addOnClickListener(R.id.delBtn);
        }
    }

    // contain names of each column
    public ArrayList<String> sortedNames;

    // which need to be noticed when finish
    public boolean hasChanged = false;

    /**
     * The result is set before super.finish so the caller receives it. Without a change the caller
     * gets the default result.
     */
    @Override
    public void finish() {
        if (hasChanged) setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeBtn || v.getId() == R.id.completeBtn) finish();
    }

    /**
     * Builds the removed columns as the stored original names minus every name in the saved order,
     * then hands them to the lower grid. Example: original [A, B, C, D] and saved [B, D, A] leave
     * [C]. Both keys must already be written, which onCreate does before calling this.
     */
    public final void updateDelData() {
        ArrayList<String> orginal_datas = (ArrayList<String>) PrefStore.getInstance(this).get(
                "OrginalData");
        ArrayList<String> save_datas = (ArrayList<String>) PrefStore.getInstance(this).get(
                "save_current");
        orginal_datas.removeAll(save_datas);
        delAdapter.setNewData(orginal_datas);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        G(this);
        F();

        setContentView(R.layout.activity_tab_sort);

        B(R.id.closeBtn, this);
        B(R.id.completeBtn, this);

        myRecyclerView = (RecyclerView) findViewById(R.id.recycleView_my);
        delRecyclerView = (RecyclerView) findViewById(R.id.recycleView_del);

        // set data
        List<ColumnBean.Column> names = ((ColumnBean) (getIntent().getSerializableExtra(
                Intent.EXTRA_INTENT))).getData();

        ArrayList<String> lists = new ArrayList<String>();
        for (ColumnBean.Column n : names) {
            lists.add(n.getName());
        }

        // stored column lists
        ArrayList<String> orginal_datas = (ArrayList<String>) PrefStore.getInstance(this).get(
                "OrginalData");
        // On the first run nothing is stored, so the incoming names become both the original set
        // and the current order.
        if (orginal_datas == null) {
            PrefStore.getInstance(this).put("OrginalData", lists);
            PrefStore.getInstance(this).put("save_current", lists);
        } else {
            // The columns count as unchanged when the incoming names contain every stored one and
            // both lists have the same size. Otherwise both keys are reset to the incoming order,
            // and any saved arrangement is dropped.
            boolean same = lists.containsAll(orginal_datas)
                    && lists.size() == orginal_datas.size();
            // same columns as before: keep the saved order
            if (same) {
                lists = (ArrayList<String>) PrefStore.getInstance(this).get(
                        "save_current");
            } else {
                PrefStore.getInstance(this).put("OrginalData", lists);
                PrefStore.getInstance(this).put("save_current", lists);
            }

        }

        myAdapter = new TabSortAdapter(R.layout.item_view_tab_sort_item, lists);// top

        myRecyclerView.setLayoutManager(new GridLayoutManager(r, 4));
        myRecyclerView.addItemDecoration(new SpaceItemDecoration(10.0F, 10.0F, 0.0F));
        myRecyclerView.setAdapter(myAdapter);


        ColumnTouchCallback callback = new ColumnTouchCallback(myAdapter);
        callback.sortActivity = this;
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(myRecyclerView);

        myRecyclerView.addOnItemTouchListener(new TabSortViewHolder(this, myRecyclerView));

        myAdapter.setOnItemChildClickListener(new TabSortDelClickListener(this));


        // Starts with no data; updateDelData fills it once the stored lists are settled.
        delAdapter = new DeletedTabAdapter(this, R.layout.item_view_tab_sort_del,
                null);

        delRecyclerView.setLayoutManager(new GridLayoutManager(r, 4));
        delRecyclerView.addItemDecoration(new SpaceItemDecoration(10.0F, 10.0F, 0.0F));
        delRecyclerView.setAdapter(delAdapter);

        delAdapter.setOnItemClickListener(new TabSortAddClickListener(this));

        updateDelData();
        // Shares the list object that the top adapter displays.
        sortedNames = lists;
    }

    @Override
    public void d() {

    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

}
