/*
 * Declares an empty abstract activity base that only extends BaseActivity.
 */
package com.am1105.ryzs.activity;

import zuo.biao.library.base.BaseActivity;

public abstract class WebActivity extends BaseActivity {
}
