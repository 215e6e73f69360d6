/*
 * Shows a category browser: the top-level category arrives as an intent extra, its subcategories
 * are fetched and shown as a row headed by an "all" entry, and a paged book list is requested for
 * the chosen category. The selection is held in topLevel and childLevel and in the isSelect flags
 * of the category beans. Every change of category, sort tab, type button or search text ends in
 * reloadBooks, which resets paging before requestBooks. Results come back through onResult, which
 * either replaces the list or appends a page depending on isRefreshing, while refreshBookViews
 * fills one book row.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.font.Utils;
import app.api.ApiClient;
import app.api.BookApi;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.model.BookDetailResponse;
import app.callback.ResultCallback;
import app.util.AppUtils;
import app.util.ApiEndpoints;
import app.util.BookPicTransform;
import app.util.ClearableEditWatcher;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ClassifyBean;
import com.am1105.ryzs.bean.SearchResultBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import app.ui.ClassifyAdapter;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class ClassifyActivity extends BaseActivity
		implements View.OnClickListener,ResultCallback {

	/**
	 * Id given to the "all" entry that selectTopLevel puts at the head of the subcategory list;
	 * searchInCategory uses the same value -1 to mean no category is chosen.
	 */
	private static final int defaultId = -1;

	/**
	 * 书籍分页
	 */
	public int pageNumber = 1;
	/**
	 * Rows requested per page; with a server total of 45, pages 1 to 3 hold 20, 20 and 5 rows.
	 */
	public int pageSize = 20;
	/**
	 * True from reloadBooks until the next response, telling onResult to replace the list rather
	 * than append, and on failure to clear it rather than step pageNumber back.
	 */
	public boolean isRefreshing;

	/**
	 * 当前分类 id
	 */
	public Integer categoryId;
	/**
	 * 搜索关键词
	 */
	public String keyword = null;

	public TextView titleText;
	public View expandBtn;
	public View newTab;
	public View hotTab;

	public RecyclerView level1RecyclerView;
	public RecyclerView level2RecyclerView;
	public RecyclerView bookRecyclerView;
	public View detailLayout;
	public View errorLayout;
	public EditText searchBar;
	public LevelAdapter level1Adapter;
	public Level2Adapter level2Adapter;
	public BaseQuickAdapter<BookDetailResponse.BookDetail, BaseViewHolder> bookAdapter;

	/**
	 * childLevel null means the "all" entry is in effect, so books are requested by the top-level
	 * id.
	 */
	public ClassifyBean.ClassifyTopLevel topLevel;
	public ClassifyBean.ClassifyChildLevel childLevel;
	public ShadowLayout epubBtn;
	public ShadowLayout audioBtn;
	public ShadowLayout arBtn;
	public ShadowLayout videoBtn;

	/**
	 * loadedCount is the adapter's row count after each successful page and totalCount the
	 * server's total; the load-more listener stops once the first reaches the second.
	 */
	public int loadedCount = 0;
	public int totalCount = 0;
	
	/**
	 * Binds one book row from item; a non-empty keyword is coloured in the title and in the author
	 * or anchor name.
	 */
	public static void refreshBookViews(BaseViewHolder viewHolder, BookDetailResponse.BookDetail item, Context context, String keyword) {
		int resourceType = item.type;
		
		// Show price
		if(resourceType == 4){
			// setGone's second argument is the visibility flag, so the price block is hidden for
			// type 4 and shown for every other type.
			viewHolder.setGone(R.id.priceLayout, false);
		} else{
			viewHolder.setGone(R.id.priceLayout, true);
		}
		
		viewHolder.setText(R.id.salePrice, item.normalPrice + "");
		viewHolder.setText(R.id.vipPrice, item.vipPrice + "");
		viewHolder.setText(R.id.book_type, AppUtils.getResourceTypeName(resourceType, context));

		// The unit suffix after both prices depends on type: type 2 has one, types 3 and 4 share
		// another, and every other type falls back to the third.
		if (resourceType == 2) {
			viewHolder.setText(R.id.vipUnit, "/专辑");
			viewHolder.setText(R.id.salePriceunit, "/专辑");
		} else if (resourceType == 4 || resourceType == 3) {
			viewHolder.setText(R.id.vipUnit, "/课程");
			viewHolder.setText(R.id.salePriceunit, "/课程");
		} else {
			viewHolder.setText(R.id.vipUnit, "/本");
			viewHolder.setText(R.id.salePriceunit, "/本");
		}

		// Texting
		if (TextUtils.isEmpty(item.recommendationSentence)) {
			// Without a recommendation sentence the memo is used, and with neither the subtitle is
			// set empty so a reused row keeps no leftover text; literal backslash-n pairs in
			// either source become real line breaks.
			if(!TextUtils.isEmpty(item.memo)){
				viewHolder.setText(R.id.textSub, item.memo.replace("\\n", "\n"));
			} else{
				viewHolder.setText(R.id.textSub, "");
			}
		} else{
			viewHolder.setText(R.id.textSub, item.recommendationSentence.replace("\\n", "\n"));
		}

		((TextView) viewHolder.getView(R.id.textSub)).setLines(resourceType == 4 ? 3 : 2);

        // For vip
		viewHolder.setGone(R.id.vipFree, item.bookVip instanceof Integer && item.bookVip != -1);
		// The badge is visible only when bookVip is non-null and not -1, since instanceof is false
		// for null; values 1, 2 and 3 each pick their own background.
		if(item.bookVip instanceof Integer) {
			if(item.bookVip == 1){
				viewHolder.setBackgroundRes(R.id.vipFree, R.drawable.vip);
			} else if(item.bookVip == 2){
				viewHolder.setBackgroundRes(R.id.vipFree, R.drawable.vvip);
			} else if(item.bookVip == 3){
				viewHolder.setBackgroundRes(R.id.vipFree, R.drawable.vvif);
			}
		}
		
		// Set book name
		SpannableString spannableString = highlightKeyword(item.name, keyword);
		// highlightKeyword returns null for an empty keyword or one not found in the name, and the
		// plain text is shown instead.
		if (spannableString != null) {
			viewHolder.setText(R.id.text, spannableString);
		} else{
			viewHolder.setText(R.id.text, item.name);
		}
		
		// Set author name
		if(!TextUtils.isEmpty(item.authorNames) && item.authorNames.endsWith(",")){
			// A trailing comma sends the name through b_2.a and the result is written back into
			// item, so the change stays on the model for later binds.
			item.authorNames = cn.sharesdk.tencent.qq.utils.b_2.a(item.authorNames, 1, 0);
		}
		if(!TextUtils.isEmpty(item.anchorNames) && item.anchorNames.endsWith(",")){
			item.anchorNames = cn.sharesdk.tencent.qq.utils.b_2.a(item.anchorNames, 1, 0);
		}
		// Type 3 rows show anchor names, all other types author names.
		String name =  (resourceType == 3) ? item.anchorNames : item.authorNames;
		SpannableString processedName = highlightKeyword(name, keyword);
		if (processedName != null) {
			viewHolder.setText(R.id.authorText, processedName);
		} else{
			viewHolder.setText(R.id.authorText, name);
		}

		((TextView) viewHolder.getView(R.id.salePrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) viewHolder.getView(R.id.salePriceunit)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// picRect is shown only for type 1 and picCube for the rest, and the image goes into
		// whichever one is visible.
		viewHolder.setGone(R.id.picCube, item.type != 1);
		viewHolder.setGone(R.id.picRect, item.type == 1);
		// Glide shows the placeholder until imageUrl loads, then center-crops before
		// BookPicTransform is applied.
		ImageView imageView = item.type == 1 ? (ImageView) viewHolder.getView(R.id.picRect) : (ImageView) viewHolder.getView(R.id.picCube);
		((RequestBuilder) ((RequestBuilder) Glide.with(context)
				.load(item.imageUrl)
				.placeholder(R.drawable.default_bigpic_res_bg))
				.transform(new CenterCrop(), new BookPicTransform(6, "#0D000000", 1)))
				.into(imageView);
	}
	
	/**
	 * Returns name with the first occurrence of keyword coloured, or null when keyword is empty.
	 * Example: name "Java Basics" with keyword "Basics" colours indices 5 up to 11, end exclusive.
	 * When the keyword is absent, indexOf gives -1, setSpan throws and the catch returns null, so
	 * callers fall back to unstyled text.
	 */
	public static SpannableString highlightKeyword(String name, String keyword) {
		if(TextUtils.isEmpty(keyword)){
			return null;
		}
		SpannableString spannableString = null;
		try{
			spannableString = new SpannableString(name);
			int startIndex = name.indexOf(keyword);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3D84F6")), startIndex, startIndex + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} catch(Exception e){
			e.getMessage();
			return null;
		}
		return spannableString;
	}

	/**
	 * Makes topLevel current, rebuilds the subcategory row and reloads books for the narrowest
	 * selected category. Needs level2Adapter to exist and topLevel to hold a non-null child list.
	 */
	public static void selectTopLevel(ClassifyActivity activity, ClassifyBean.ClassifyTopLevel topLevel) {
		activity.topLevel = topLevel;
		activity.childLevel = null;
		int i;
		int j = 0;
		final List<ClassifyBean.ClassifyChildLevel> childs = topLevel.getChilds();

		// If several children are flagged, the last one wins.
		for (i=0; i<childs.size(); ++i) {
			final ClassifyBean.ClassifyChildLevel classifyChildLevel = childs.get(i);
			if (classifyChildLevel.isSelect) {
				activity.childLevel = classifyChildLevel;
				// Adapter positions run one ahead of child indices because of the "all" entry: a
				// selected child at index 2 becomes position 3. j stays 0, the "all" position,
				// when nothing is selected.
				j = i + 1;
			}
		}

		final ArrayList<ClassifyBean.ClassifyChildLevel> arrayList = new ArrayList<>();
		final ClassifyBean.ClassifyChildLevel classifyChildLevel2 = new ClassifyBean.ClassifyChildLevel();
		if (activity.childLevel != null) {
			classifyChildLevel2.isSelect = false;
		} else {
			// The "all" entry starts selected only when no child is.
			classifyChildLevel2.isSelect = true;
		}
		classifyChildLevel2.setId(defaultId);
		classifyChildLevel2.setName("全部");
		arrayList.add(classifyChildLevel2);
		arrayList.addAll(childs);
		// Level2Adapter.setNewData leaves selectedIndex at 0 first, so selectItem(j) unflags
		// position 0 and flags the chosen child.
		activity.level2Adapter.setNewData(arrayList);
		if (0 != j) {
			activity.level2Adapter.selectItem(j);
		}
		if (activity.childLevel == null) {
			activity.reloadBooks(activity.topLevel.getId(), null);
		} else {
			activity.reloadBooks(activity.childLevel.getId(), null);
		}
	}
	
	/**
	 * Reloads with keyword for the subcategory if one is chosen, else for the top level; with
	 * neither, classifyId stays -1 and nothing is requested. Passing null also drops any current
	 * keyword.
	 */
	public final void searchInCategory(String keyword){
		int classifyId = -1;
		if(topLevel != null){
			classifyId = topLevel.getId();
		}
		if(childLevel != null){
			classifyId = childLevel.getId();
		}
		if(classifyId != -1){
			reloadBooks(classifyId, keyword);
		}
	}

	/**
	 * Fetches the subcategories of topLevel; request code 1075 is matched in the callback. On
	 * success a missing data array yields an empty child list, the top level is marked selected
	 * and selectTopLevel rebuilds the row and loads books. On failure the error layout appears,
	 * and its retry button calls this method again.
	 */
	public void loadChildLevels() {
		final int id = topLevel.getId();
		HashMap<String, Object> map = new HashMap<>();
		map.put("parentClassifyId", id);
		ApiClient.request(map, ApiEndpoints.subClassifyListPath, 1075, new ResultCallback() {
			@Override
			public void onResult(int what, String result, Boolean isSuccess) {
				if (what == 1075) {
					if (isSuccess) {
						final ArrayList<ClassifyBean.ClassifyChildLevel> childLevels = new ArrayList<>();
						final JSONObject jsonObject = Utils.parseJsonObject(result);
						if (jsonObject != null) {
							final JSONArray jsonArray = jsonObject.getJSONArray("data");
							if (jsonArray != null) {
								for (int i=0; i<jsonArray.size(); ++i) {
									final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									ClassifyBean.ClassifyChildLevel childLevel = new ClassifyBean.ClassifyChildLevel();
									// getIntValue reads a missing numeric field as 0.
									childLevel.setId(jsonObject2.getIntValue("id"));
									childLevel.setParentId(jsonObject2.getIntValue("parentId"));
									childLevel.setName(jsonObject2.getString("name"));
									childLevel.setLevel(jsonObject2.getIntValue("level"));
									childLevel.setBookCount(jsonObject2.getIntValue("bookCount"));
									childLevels.add(childLevel);
								}
							}
						}
						topLevel.isSelect = true;
						topLevel.setChilds(childLevels);
						ClassifyActivity.selectTopLevel(ClassifyActivity.this, topLevel);
						ClassifyActivity.this.errorLayout.setVisibility(View.GONE);
					} else {
						ClassifyActivity.this.errorLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * Starts a fresh listing: page 1, isRefreshing set so onResult replaces the list, and category
	 * and keyword stored for requestBooks and for later load-more pages.
	 */
	public final void reloadBooks(Integer categoryId, String keyword) {
		I("");
		ClassifyActivity.this.keyword = keyword;
		pageNumber = 1;
		isRefreshing = true;
		this.categoryId = categoryId;
		requestBooks();
	}
	
	public void requestBooks() {
		// Ordering follows the hot tab's selected state, and the book type follows the selected type
		// button (1 epub, 2 audio, 3 video, 4 AR); the response arrives in onResult.
		boolean isHot = hotTab.isSelected();
		// The buttons are checked in this order, and "4" is the fallback when none of the first
		// three is selected.
		String bookType = epubBtn.isSelected() ? "1" : audioBtn.isSelected() ? "2" : videoBtn.isSelected() ? "3" : "4";
		BookApi.searchBooks(keyword,bookType, categoryId, true, isHot, pageSize, pageNumber, this);
	}
	
	/**
	 * Wires the click, search and load-more listeners; it uses the adapters and views, so onCreate
	 * calls it last, after they exist.
	 */
	@Override
	public void d() {
		level1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				ClassifyBean.ClassifyTopLevel clickTopLevel = (ClassifyBean.ClassifyTopLevel) level1Adapter.getData().get(position);
				// Tapping the current top level does nothing, so its books are not reloaded.
				if (topLevel == clickTopLevel) {
					return;
				}
				LevelAdapter toggleTopLevel1 = level1Adapter;
				// The same flag swap as Level2Adapter.selectItem, done by hand because
				// LevelAdapter has no such method.
				toggleTopLevel1.mData.get(toggleTopLevel1.selectedIndex).isSelect = false;
				toggleTopLevel1.notifyItemChanged(toggleTopLevel1.selectedIndex);
				toggleTopLevel1.mData.get(position).isSelect = true;
				toggleTopLevel1.notifyItemChanged(position);
				toggleTopLevel1.selectedIndex = position;
				ClassifyActivity.selectTopLevel(ClassifyActivity.this, clickTopLevel);
			}
		});

		level2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				// Position 0 is the "all" entry: it clears childLevel and lists the whole top
				// level. Other positions reload only when a different child is tapped.
				if (position == 0) {
					level2Adapter.selectItem(position);
					childLevel = null;
					reloadBooks(topLevel.getId(), null);
				} else {
					ClassifyBean.ClassifyChildLevel selectLevel = (ClassifyBean.ClassifyChildLevel) level2Adapter.getData().get(position);
					if (childLevel != selectLevel) {
						level2Adapter.selectItem(position);
						childLevel = selectLevel;
						reloadBooks(childLevel.getId(), null);
					}
				}
			}
		});

		searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Handled only for actionId 0 or 3 (IME_NULL, IME_ACTION_SEARCH). Anything else
				// returns false and falls through to default handling.
				if (i != 0 && i != 3) {
					return false;
				}

				// A query that is empty after trimming shows the hint and sends nothing; otherwise
				// the keyboard is hidden and focus moves to the list before the current category
				// is searched.
				String trim = ClassifyActivity.this.searchBar.getText().toString().trim();
				if (TextUtils.isEmpty(trim)) {
					J(R.string.search_hint);
				} else {
					((InputMethodManager) ClassifyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					bookRecyclerView.requestFocus();
					ClassifyActivity.this.searchInCategory(trim);
				}
				return true;
			}
		});

		bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				BookDetailResponse.BookDetail bookDetail1 = (BookDetailResponse.BookDetail) bookAdapter.getData().get(position);
				BaseActivity activity;

				// Each of types 1 to 4 opens its own detail screen with the tapped book; any other
				// type is ignored.
				switch(bookDetail1.type) {
					case 1:
						activity = ClassifyActivity.this;
						activity.L(EpubBookActivity.createIntent(activity.r, bookDetail1));
						break;
					case 2:
						activity = ClassifyActivity.this;
						activity.L(AudioBookActivity.createIntent(activity.r, bookDetail1));
						break;
					case 3:
						activity = ClassifyActivity.this;
						activity.L(VideoBookActivity.createIntent(activity.r, bookDetail1));
						break;
					case 4:
						activity = ClassifyActivity.this;
						activity.L(ARBookActivity.newIntent(activity.r, bookDetail1));
						break;
				}
			}
		});
		
		bookAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override public void onLoadMoreRequested() {
				// Once every row the server reported is loaded, paging is ended. Example: a total
				// of 45 with pages of 20 loads pages 1, 2 and 3, reaching 45 rows, and the next
				// request stops here.
				if (loadedCount >= totalCount) {
					bookAdapter.loadMoreEnd();
					return;
				}
				// The page advances before the request; onResult steps it back if that page fails,
				// so the next attempt asks for the same page.
				pageNumber++;
				ClassifyActivity.this.requestBooks();
			}
		}, bookRecyclerView);
	}

	/**
	 * Only book search results arrive here, because this activity passes itself as callback only
	 * to BookApi.searchBooks, so what is not checked.
	 */
	@Override
	public void onResult(int what, String result, Boolean isSuccess) {
		A();
		if (isSuccess) {
			SearchResultBean r = Utils.parseJson(result, SearchResultBean.class);
			// Any link in this chain may be null, and a missing one is handled like a failed
			// request.
			if (r != null && r.getData() != null && r.getData().bookPageList != null && r.getData().bookPageList.getRows() != null) {
				List<BookDetailResponse.BookDetail> rows = r.getData().bookPageList.getRows();

				totalCount = r.getData().bookPageList.getTotal();

				if (isRefreshing) {
					bookAdapter.replaceData(rows);
					isRefreshing = false;
				} else {
					bookAdapter.addData(rows);
				}

				// Counted from the adapter rather than from the page size, so a short last page
				// still brings loadedCount up to totalCount.
				loadedCount = bookAdapter.getData().size();
				bookAdapter.loadMoreComplete();
			} else {
				// A failed refresh clears the list; a failed extra page restores pageNumber and
				// marks load-more as failed.
				if (isRefreshing) {
					isRefreshing = false;
					bookAdapter.setNewData(null);
				} else {
					pageNumber--;
					bookAdapter.loadMoreFail();
				}
			}
		} else {
			if (isRefreshing) {
				isRefreshing = false;
				bookAdapter.setNewData(null);
			} else {
				pageNumber--;
				bookAdapter.loadMoreFail();
			}
			K(result);
		}
		// The no-data layout is set after every response, so it shows whenever the list ends up
		// empty.
		bookAdapter.setEmptyView(R.layout.view_no_data, ((ViewGroup) bookRecyclerView.getParent()));
	}

	/**
	 * Top-level adapter; selectedIndex tracks the highlighted row and returns to 0 whenever data
	 * is replaced, which the click listener in d() relies on when it clears the old flag.
	 */
	public static class LevelAdapter extends BaseQuickAdapter<ClassifyBean.ClassifyTopLevel, BaseViewHolder> {
		public int selectedIndex = 0;

		public LevelAdapter(int layoutResId, List<ClassifyBean.ClassifyTopLevel> data) {
			super(layoutResId, null);
		}

		@Override
		public void convert(BaseViewHolder helper, ClassifyBean.ClassifyTopLevel item) {
			helper.setText(R.id.text, item.getName());
			// isSelect drives both the row's selected state and bold text.
			helper.getView(R.id.layout).setSelected(item.isSelect);
			((TextView) helper.getView(R.id.text)).setTypeface(Typeface.defaultFromStyle(item.isSelect ? Typeface.BOLD : Typeface.NORMAL));
		}

		@Override
		public void replaceData(Collection<? extends ClassifyBean.ClassifyTopLevel> data) {
			super.replaceData(data);
			selectedIndex = 0;
		}

		@Override
		public void setNewData(List<ClassifyBean.ClassifyTopLevel> data) {
			super.setNewData(data);
			selectedIndex = 0;
		}
		
	}

	/**
	 * Subcategory adapter; in the list built by selectTopLevel, position 0 is always the "all"
	 * entry.
	 */
	public static class Level2Adapter extends BaseQuickAdapter<ClassifyBean.ClassifyChildLevel, BaseViewHolder> {
		public int selectedIndex = 0;

		public Level2Adapter(int layoutResId, List<ClassifyBean.ClassifyChildLevel> data) {
			super(layoutResId, null);
		}

		/**
		 * Moves the highlight: clears the flag at selectedIndex, sets it at position and redraws
		 * both rows. Both indices must be valid in mData.
		 */
		public void selectItem(int position) {
			mData.get(selectedIndex).isSelect = false;
			notifyItemChanged(selectedIndex);
			mData.get(position).isSelect = true;
			notifyItemChanged(position);
			selectedIndex = position;
		}

		@Override
		public void convert(BaseViewHolder helper, ClassifyBean.ClassifyChildLevel item) {
			helper.setText(R.id.text, item.getName());
			helper.getView(R.id.layout).setSelected(item.isSelect);
			((TextView) helper.getView(R.id.text)).setTypeface(Typeface.defaultFromStyle(item.isSelect ? Typeface.BOLD : Typeface.NORMAL));
		}

		@Override
		public void setNewData(List<ClassifyBean.ClassifyChildLevel> data) {
			// Runs on the old data before it is replaced, leaving selectedIndex at 0; it is
			// skipped for an empty list, where index 0 would not exist.
			if (this.mData != null && this.mData.size() > 0) {
				selectItem(0);
			}
			super.setNewData(data);
		}
	}

	/**
	 * Views must be found before the adapters are attached, and d() must come last, once every
	 * listener target exists. The intent has to carry the top-level category under
	 * "android.intent.extra.INTENT", because its name is read straight away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_classify);
		titleText = (TextView) findViewById(R.id.title);
		B(R.id.closeBtn, this);
		B(R.id.shouqi, this);
		B(R.id.retry_btn, this);
		searchBar = (EditText) findViewById(R.id.search_bar);
		new ClearableEditWatcher(r, searchBar, (Button) findViewById(R.id.delBtn));
		expandBtn = B(R.id.zhankai, this);
		expandBtn.setVisibility(View.VISIBLE);

		// The new-ordering tab and the epub type start selected, so requestBooks always has a sort
		// and a type.
		newTab = B(R.id.newBtn, this);
		newTab.setSelected(true);
		hotTab = B(R.id.hotBtn, this);
		level1RecyclerView = (RecyclerView) findViewById(R.id.level1RecycleView);
		level2RecyclerView = (RecyclerView) findViewById(R.id.level2RecycleView);
		bookRecyclerView = (RecyclerView) findViewById(R.id.recycleView);
		detailLayout = findViewById(R.id.layout2);
		errorLayout = findViewById(R.id.errorLayout);
		errorLayout.setVisibility(View.GONE);

		epubBtn = (ShadowLayout) B(R.id.epubBtn, this);
		audioBtn = (ShadowLayout) B(R.id.audioBtn, this);
		arBtn = (ShadowLayout) B(R.id.arBtn, this);
		videoBtn = (ShadowLayout) B(R.id.videoBtn, this);
		epubBtn.setSelected(true);

		level1Adapter = new LevelAdapter(R.layout.item_view_classify_level1, null);
		level1RecyclerView.setAdapter(level1Adapter);
		level1RecyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.HORIZONTAL, false));
		level2Adapter = new Level2Adapter(R.layout.item_view_classify_level1, null);
		level2RecyclerView.setAdapter(level2Adapter);
		// Subcategories are laid out in a horizontal grid of three rows.
		level2RecyclerView.setLayoutManager(new GridLayoutManager(r, 3, RecyclerView.HORIZONTAL, false));
		bookRecyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
		bookAdapter = new ClassifyAdapter(this, R.layout.layout_all_book_common_item, null);
		bookRecyclerView.setAdapter(bookAdapter);
		topLevel = (ClassifyBean.ClassifyTopLevel) getIntent().getSerializableExtra("android.intent.extra.INTENT");
		titleText.setText(topLevel.getName());
		loadChildLevels();

		d();
	}

	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			// Expand and collapse swap visibility between the detail panel and the expand button.
			case R.id.zhankai:
				detailLayout.setVisibility(View.VISIBLE);
				expandBtn.setVisibility(View.GONE);
				return;
			case R.id.shouqi:
				detailLayout.setVisibility(View.GONE);
				expandBtn.setVisibility(View.VISIBLE);
				return;
			case R.id.retry_btn:
				loadChildLevels();
				return;
			case R.id.closeBtn:
				finish();
				return;
			// Tapping an already selected tab or type button is ignored; otherwise the selection
			// moves and searchInCategory(null) reloads page 1, which also drops any search
			// keyword.
			case R.id.newBtn:
				if (newTab.isSelected()) {
					return;
				}
				newTab.setSelected(true);
				hotTab.setSelected(false);
				searchInCategory(null);
				return;
			case R.id.hotBtn:
				if (hotTab.isSelected()) {
					return;
				}
				newTab.setSelected(false);
				hotTab.setSelected(true);
				searchInCategory(null);
				return;
			// The four type buttons behave as a radio group: each branch selects one and deselects
			// the other three.
			case R.id.epubBtn:
				if (epubBtn.isSelected()) {
					return;
				}
				epubBtn.setSelected(true);
				audioBtn.setSelected(false);
				arBtn.setSelected(false);
				videoBtn.setSelected(false);
				searchInCategory(null);
				return;
			case R.id.audioBtn:
				if (audioBtn.isSelected()) {
					return;
				}
				epubBtn.setSelected(false);
				audioBtn.setSelected(true);
				arBtn.setSelected(false);
				videoBtn.setSelected(false);
				searchInCategory(null);
				return;
			case R.id.arBtn:
				if (arBtn.isSelected()) {
					return;
				}
				epubBtn.setSelected(false);
				audioBtn.setSelected(false);
				arBtn.setSelected(true);
				videoBtn.setSelected(false);
				searchInCategory(null);
				return;
			case R.id.videoBtn:
				if (videoBtn.isSelected()) {
					return;
				}
				epubBtn.setSelected(false);
				audioBtn.setSelected(false);
				arBtn.setSelected(false);
				videoBtn.setSelected(true);
				searchInCategory(null);
				return;
			default:
				return;
		}
	}

	@Override
	public void y() {
	}

	@Override
	public void z(UserInfoBean mUserInfo) {
	}
}
