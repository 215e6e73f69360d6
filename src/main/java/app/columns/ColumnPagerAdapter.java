/*
 * Pages a column's book list into groups of three for a ViewPager. getCount rounds the item count
 * up to whole pages. instantiateItem inflates one page, fills its three slots from the list and
 * adds the page to the container; destroyItem removes that page again. A tap on a book opens it
 * through ChildColumnFragment, but only when the listener passed in is also a ViewHolderListener.
 */
package app.columns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.bumptech.glide.Glide;

import java.util.List;

import app.bookshelf.ChildColumnFragment;
import app.bookshelf.ViewHolderListener;
import app.common.Pair;
import app.util.BookPicTransform;

/**
 * 一页三本书的栏目模块，点击书籍按栏目的内容类型打开
 */
public class ColumnPagerAdapter extends PagerAdapter {

    public interface PagerListener {
    }

    public static final int PAGE_SIZE = 3;

    public final Context context;
    public final ChildColumnBean.DataDTO.ChildColumn column;
    public final PagerListener listener;

    public ColumnPagerAdapter(Context context, ChildColumnBean.DataDTO.ChildColumn column, PagerListener listener) {
        this.context = context;
        this.column = column;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        List<ChildColumnBean.DataDTO.ChildColumn.DataItem> items = column.getDataList();
        // Ceiling division: 7 items give (7 + 2) / 3 = 3 pages and 6 give 2. A null or empty list
        // gives 0, so the pager never asks instantiateItem for a page then.
        return items == null ? 0 : (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_view_book_module_multi, container, false);
        int[] layouts = {R.id.layout1, R.id.layout2, R.id.layout3};
        int[] pics = {R.id.pic, R.id.pic1, R.id.pic2};
        int[] texts = {R.id.text, R.id.text1, R.id.text2};
        List<ChildColumnBean.DataDTO.ChildColumn.DataItem> items = column.getDataList();
        for (int i = 0; i < PAGE_SIZE; i++) {
            // With 7 items, page 2 covers indices 6, 7 and 8; only index 6 exists, so the other
            // two slots are hidden.
            int index = position * PAGE_SIZE + i;
            View layout = page.findViewById(layouts[i]);
            if (index >= items.size()) {
                // INVISIBLE hides the slot but keeps it in the layout, unlike GONE.
                layout.setVisibility(View.INVISIBLE);
                continue;
            }
            final ChildColumnBean.DataDTO.ChildColumn.DataItem item = items.get(index);
            ((TextView) page.findViewById(texts[i])).setText(item.getDataName());
            Glide.with(context).load(item.getDataImgUrl()).placeholder(R.drawable.default_bigpic_res_bg)
                    .transform(new BookPicTransform(6, "#0D000000", 1)).into((ImageView) page.findViewById(pics[i]));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PagerListener declares nothing, so the host that openItem needs comes from
                    // the ViewHolderListener cast; with any other listener the tap does nothing.
                    if (listener instanceof ViewHolderListener) {
                        ChildColumnFragment.openItem(((ViewHolderListener) listener).host, column.getContentType(), item, new Pair[]{});
                    }
                }
            });
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
