/*
 * Shows one category of books: a banner and remark for the category's column on top, and a paged
 * book list below. Both are filled by asynchronous BookApi calls whose answers all come back
 * through onResult. onCreate reads the category string, builds the list, requests the column data,
 * maps the category to a numeric bookType and then requests the first page. onResult switches on
 * the request code: 1003 builds the banner, 1050 appends a page of search results, and 1041/1042
 * route to a web page or a book detail. ItemClickListener and LoadMoreListener read and change
 * this activity's public fields, so the paging state lives here.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ActivityBannerParser;
import app.util.AppUtils;
import app.util.CornerTransform;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ActivityAndBannerBean;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.am1105.ryzs.bean.SearchResultBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.BannerConfig;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import app.api.BookApi;
import app.font.Utils;
import app.model.BookDetailResponse;
import app.helper.AppHelper;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.callback.ResultCallback;

import java.util.List;

import zuo.biao.library.observer.UserInfoBean;
import zuo.biao.library.ui.WebViewActivity;

public class AllClassFirstActivity extends CommonBackTitleActivity implements ResultCallback {
	public RecyclerView recyclerView;
	public BaseQuickAdapter<BookDetailResponse.BookDetail, BaseViewHolder> bookAdapter;
	public String classType;
	public Banner banner;
	public RectangleIndicator indicator;
	public BannerImageAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem> bannerAdapter;
	public TextView remarkText;
	/**
	 * pageNum, totalCount and loadedCount work together: with pageSize 20 and a total of 45, loads
	 * bring loadedCount to 20, then 40, then 45, after which LoadMoreListener ends loading. Both
	 * counts start at 0, so a load-more that fires before the first answer ends at once.
	 */
	public int pageNum = 1;
	public int pageSize = 20;
	public int totalCount = 0;
	public int loadedCount = 0;
	public int bookType = 0;
	/**
	 * The string becomes classType and must not be null, because onCreate and initTitleBar call
	 * equals on it; onCreate therefore reads it before calling initTitleBar.
	 */
	public static Intent createIntent(Context context, String string) {
		return new Intent(context, AllClassFirstActivity.class)
				.putExtra(Intent.EXTRA_INTENT, string);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		recyclerView = findViewById(R.id.recycleView);
		banner = findViewById(R.id.banner);
		indicator = findViewById(R.id.indicator);
		ImageView moduleIcon = findViewById(R.id.moduleIcon);
		remarkText = findViewById(R.id.text);

		// The video category uses its own row layout and every other category shares the common
		// one; both rows are filled by ClassifyActivity.refreshBookViews.
		bookAdapter = new BaseQuickAdapter<BookDetailResponse.BookDetail, BaseViewHolder>(
				classType.equals(getString(R.string.video_class)) ? R.layout.item_view_all_video_book_list : R.layout.layout_all_book_common_item,null) {

			@Override
			public void convert(BaseViewHolder helper, BookDetailResponse.BookDetail item) {
				ClassifyActivity.refreshBookViews(helper, item,r,null);
			}
		};

		recyclerView.setLayoutManager(new LinearLayoutManager(r,
				LinearLayoutManager.VERTICAL, false));

		recyclerView.setAdapter(bookAdapter);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.audio_book);
	}

	/**
	 * pageNum and pageSize pick the page, and bookType is sent as its decimal text, so 3 goes out
	 * as "3".
	 */
	public void loadBookList() {
		BookApi.searchBooks(null,bookType+"",-1,false,false,pageSize,pageNum,AllClassFirstActivity.this);
	}

	@Override
	public void d() {
		bookAdapter.setOnItemClickListener(new ItemClickListener(this));

		bookAdapter.setOnLoadMoreListener(new LoadMoreListener(this), recyclerView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		G(this);

		F();

		setContentView(R.layout.activity_all_class);

		new AppHelper();
		RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(r, 6.0F)));


		classType = getIntent().getStringExtra(Intent.EXTRA_INTENT);
		initTitleBar();
		I("");
		// The column request uses only classType, so it can go out before bookType is set; the
		// book list request has to wait until the mapping below has run.
		BookApi.getModularBooks(-1,classType,10,1,this);
		// bookType becomes 2 for the audio category, 4 for AR, 1 for EPUB and 3 for video; any
		// other string keeps the default 0.
		if (classType.equals(getString(R.string.audio_class))) {
			bookType = 2;
		}
		if (classType.equals(getString(R.string.ar))) {
			bookType = 4;
		}
		if (classType.equals(getString(R.string.epub))) {
			bookType = 1;
		}
		if (classType.equals(getString(R.string.video_class))) {
			bookType = 3;
		}
		loadBookList();
		K.setText(classType);

		bookAdapter.setOnItemClickListener(new ItemClickListener(this));

		bookAdapter.setOnLoadMoreListener(new LoadMoreListener(this), recyclerView);
	}
	@Override
	public void z(UserInfoBean userInfoBean) {

	}

	@Override
	public void y() {

	}

	@Override
	public void onResult(int i, String s, Boolean aBoolean) {
		switch (i) {
			// Both codes are handled alike: a target starting with "http" opens in
			// WebViewActivity, and otherwise targetType 0 is parsed as a query while targetType 1
			// also goes to WebViewActivity.
			case 1041:
			case 1042:
				A();
				if (aBoolean) {
					ActivityAndBannerBean activityAndBannerBean = ActivityBannerParser.parse(s);
					if(activityAndBannerBean != null) {
						if (activityAndBannerBean.targetPath.startsWith("http")) {
							L(WebViewActivity.N(r, "", activityAndBannerBean.targetPath));
						} else {
							if(activityAndBannerBean.targetType == 0) {
								// opens the book detail when the first query value is "res", passing the second value
								String path = activityAndBannerBean.targetPath;
								// For example, "detail?a=res&b=42" gives the pairs "a=res" and
								// "b=42", so "42" is passed on. The local bookType hides the field
								// of the same name, which stays unchanged.
								String[] paramArray = path.split("\\?");
								if(paramArray != null && paramArray.length > 1) {
									String pathParam = paramArray[1];
									String[] directParamArray = pathParam.split("&");
									if(directParamArray.length > 1) {
										String bookParam = directParamArray[0];
										String bookId = bookParam.split("=")[1];
										String resParam = directParamArray[1];
										String bookType = resParam.split("=")[1];
										if(bookId.equals("res")) {
											L(GetBookDetailByIDActivity.createIntent(r, bookType));
										}


									}
								}


							} else if(activityAndBannerBean.targetType == 1) {
								L(WebViewActivity.N(r, "", activityAndBannerBean.targetPath));
							}
						}
					}
				}
				break;
			// Only the first column row is used: its remark fills remarkText and its data list
			// feeds the banner. A missing level or an empty row list leaves the header untouched.
			case 1003:
				if (aBoolean) {
					ChildColumnBean bean = JSON.parseObject(s, ChildColumnBean.class);
					if (null == bean || null == bean.getData() || null == bean.getData().getRows() || bean.getData().getRows().size() <= 0) {
						return;
					}
					List<ChildColumnBean.DataDTO.ChildColumn> rows = bean.getData().getRows();
					remarkText.setText(rows.get(0).getRemark());
					bannerAdapter = new BannerImageAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem>(rows.get(0).getDataList()) {
						@Override
						public void onBindView(BannerImageHolder holder, ChildColumnBean.DataDTO.ChildColumn.DataItem data, int position, int size) {
							com.bumptech.glide.Glide.with(holder.itemView)
									.load(data.getDataImgUrl())
									.apply(RequestOptions.bitmapTransform(new CornerTransform(4)))
									.into(holder.imageView);
						}
					};
					//设置指示器
					banner.addBannerLifecycleObserver(this);
					banner.setAdapter(bannerAdapter);
					banner.setIndicator(indicator, false);
					// Pages turn every 5000 ms, and the indicator marks are 5 dp wide and high in
					// both states, differing only in color.
					banner.setLoopTime(5000);
					//设置样式
					banner.setIndicatorSelectedWidth(BannerUtils.dp2px(5));
					banner.setIndicatorHeight(BannerUtils.dp2px(5));
					banner.setIndicatorNormalWidth(BannerUtils.dp2px(5));
					banner.setIndicatorSelectedColor(0xFF53A6FF);
					banner.setIndicatorNormalColor(0xFFC9CFDB);
					banner.setIndicatorMargins(new IndicatorConfig.Margins(BannerUtils.dp2px(5), 0, BannerConfig.INDICATOR_MARGIN, 0));
					banner.setOnBannerListener(new OnBannerListener() {
						@Override
						public void OnBannerClick(Object data, int position) {
							// The numeric type is checked first: 1 to 4 choose the EPUB, audio,
							// video or AR screen, with a BookDetail that carries only the id. Only
							// when none of these matches does getDataType choose book content for
							// 2 or activity detail for 1; anything else shows a message. For
							// example, type 0 with data type 1 requests the activity detail.
							ChildColumnBean.DataDTO.ChildColumn.DataItem bookDetail = (ChildColumnBean.DataDTO.ChildColumn.DataItem) data;
							if (!Utils.isFastDoubleClick()) {
								BookDetailResponse.BookDetail bookDetail1 = new BookDetailResponse.BookDetail();
								bookDetail1.id = bookDetail.getDataId();
								int type = bookDetail.type;
								if (type == 1) {
									L(EpubBookActivity.createIntent(r, bookDetail1));
								} else if (type == 2) {
									L(AudioBookActivity.createIntent(r, bookDetail1));
								} else if (type == 3) {
									L(VideoBookActivity.createIntent(r, bookDetail1));
								} else if (type == 4) {
									L(ARBookActivity.newIntent(r, bookDetail1));
								} else if (bookDetail.getDataType() == 2) {
									I("");
									BookApi.getBookContent(bookDetail.getDataId(), AllClassFirstActivity.this);
								} else if (bookDetail.getDataType() == 1) {
									I("");
									BookApi.getActivityDetail(bookDetail.getDataId(), AllClassFirstActivity.this);
								} else {
									K("不支持的类型");
								}
							}
						}
					});
				}
				break;
			case 1050:
				//搜索结果
				if (aBoolean) {
					// A failed call, or a response with any level missing, steps pageNum back so
					// the next load-more asks for the same page again.
					SearchResultBean bean = JSON.parseObject(s, SearchResultBean.class);
					if (bean != null && bean.getData() != null && bean.getData().bookPageList != null && bean.getData().bookPageList.getRows() != null) {
						totalCount = bean.getData().bookPageList.getTotal();
						List<BookDetailResponse.BookDetail> list = bean.getData().bookPageList.getRows();
						bookAdapter.addData(list);
						// The count comes from the adapter's whole list, not from this page, so it
						// covers every row added so far.
						loadedCount = bookAdapter.getData().size();
						bookAdapter.loadMoreComplete();
					} else {
						pageNum--;
						bookAdapter.loadMoreFail();
					}
				} else {
					pageNum--;
					bookAdapter.loadMoreFail();
				}
				// The empty view is set after every answer, and the adapter shows it while its
				// list holds no rows.
				bookAdapter.setEmptyView(R.layout.view_no_data, ((ViewGroup) recyclerView.getParent()));
				A();
				break;
		}
	}
}
