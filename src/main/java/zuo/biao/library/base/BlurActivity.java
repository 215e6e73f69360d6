/*
 * Abstract activity base that, after the layout is set, gives the view returned by getBlurViewId a
 * translucent white background.
 */
package zuo.biao.library.base;

import zuo.biao.library.R;

/**
 * 需要模糊的 absActivity
 * 继承这个类就可以了
 */
public abstract class BlurActivity extends BaseActivity {

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Zero opts out, so no lookup is made for id 0.
		if (getBlurViewId() == 0) {
			return;
		}
		findViewById(getBlurViewId()).setBackgroundColor(r.getResources().getColor(R.color.white_alpha));

	}

	/**
	 * 获得需要模糊的id
	 * 如果不想模糊，返回的id为0
	 */
	public abstract int getBlurViewId();
}
