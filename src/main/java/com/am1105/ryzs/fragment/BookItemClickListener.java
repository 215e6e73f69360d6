/*
 * Handles taps on the bookshelf grid and decides what each tap does. In edit mode a tap on a real
 * book toggles its checkbox through the fragment's adapter. Outside edit mode, the add placeholder
 * switches MainActivity to its first tab. A tap on a real book instead requests the book's detail
 * by id through BookApi, and the callback opens a screen chosen by the detail's type. Every path
 * reads the fragment's adapter and activity, so the listener must only be attached after
 * BookShelfFragment has built its views.
 */
package com.am1105.ryzs.fragment;

import android.view.View;

import app.api.BookApi;
import app.callback.ResultCallback;
import app.font.Utils;
import app.model.BookDetailResponse;
import app.model.ShelfResponse;

import com.am1105.ryzs.activity.ARBookActivity;
import com.am1105.ryzs.activity.AudioBookActivity;
import com.am1105.ryzs.activity.BookBaseActivity;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.VideoBookActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import zuo.biao.library.base.BaseActivity;

public class BookItemClickListener implements BaseQuickAdapter.OnItemClickListener
{
  public final BookShelfFragment fragment;

  public BookItemClickListener(BookShelfFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int pos)
  {
    // Rapid repeat taps are dropped, so a double tap does not toggle a checkbox twice or start two
    // detail requests.
    if (Utils.isFastDoubleClick()) return;
    ShelfResponse.ShelfPage.ShelfBook item = (ShelfResponse.ShelfPage.ShelfBook)adapter.getData().get(pos);
    // In edit mode a tap only changes selection, and the add placeholder is skipped so it never
    // enters checkedPositions.
    if (this.fragment.bookShelfAdapter.editMode)
    {
      if (!item.isAddType)
        this.fragment.bookShelfAdapter.toggleChecked(pos);
    }
    else if (item.isAddType)
    {
      MainActivity activity = (MainActivity)this.fragment.getActivity();
      activity.selectTab(activity.modularArr.get(0).name, activity.tvList.get(0), activity.ivList.get(0));
    }
    else BookApi.getBookDetail(item.getBookId(), new ResultCallback()
      {
        @Override
        public void onResult(int requestCode, String result, Boolean success)
        {
          if (success) {
            BookDetailResponse bookDetailResponse = (BookDetailResponse)Utils.parseJson(result, BookDetailResponse.class);
            // An empty data payload ends the tap with nothing opened and no message shown.
            if (bookDetailResponse.getData() == null) {
              return;
            }
            BookDetailResponse.BookDetail item = bookDetailResponse.getData();
            // The detail's type picks the screen: 1 goes through BookBaseActivity.openResItem, 2
            // to AudioBookActivity, 3 to VideoBookActivity and 4 to ARBookActivity; any other
            // value opens nothing.
            switch (item.type) {
            case 1:
              BookBaseActivity.openResItem((BaseActivity)BookItemClickListener.this.fragment.getActivity(), item);
              break;
            case 3:
              BookItemClickListener.this.fragment.toActivity(VideoBookActivity.createIntent(BookItemClickListener.this.fragment.activity, item));
              break;
            case 2:
              BookItemClickListener.this.fragment.toActivity(AudioBookActivity.createIntent(BookItemClickListener.this.fragment.activity, item));
              break;
            case 4:
              BookItemClickListener.this.fragment.toActivity(ARBookActivity.newIntent(BookItemClickListener.this.fragment.activity, item));
            }
          } else if (BookItemClickListener.this.fragment.isActive())
            BookItemClickListener.this.fragment.activity.K("打开失败");
        }
      });
  }
}
