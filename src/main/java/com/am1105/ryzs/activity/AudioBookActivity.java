/*
 * Audio book detail screen built on BookBaseActivity. initTitleBar finds the audio-only text
 * views, onBookLoaded fills them from the loaded BookDetail, and getLayoutId supplies the layout
 * these views come from.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.am1105.ryzs.R;

import app.model.BookDetailResponse;
import app.util.AppUtils;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public class AudioBookActivity extends BookBaseActivity {
	public TextView chapterCountText,readCountText;
	public TextView durationText;
	public ExpandableTextView memoText;
	public TextView tryReadingText;

	@Override
	public void d() {

	}

	@Override
	public void y() {
	}

	public static Intent createIntent(Context context, BookDetailResponse.BookDetail bookDetail) {
		return new Intent(context, AudioBookActivity.class)
				.putExtra(Intent.EXTRA_INTENT, bookDetail);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		chapterCountText = (TextView) findViewById(R.id.totalChapter);
		readCountText = (TextView) findViewById(R.id.readCount);
		durationText = (TextView) findViewById(R.id.timelong);
		memoText = (ExpandableTextView) findViewById(R.id.ExpandTextView);
		tryReadingText = (TextView) findViewById(R.id.shidu);
	}

	@Override
	public void loadData() {
		super.loadData();
	}

	@Override
	public void onBookLoaded(BookDetailResponse.BookDetail book) {
		chapterCountText.setText(book.fileCount + "集");
		readCountText.setText(book.playCount + "次");
		// playDuration is in seconds and is multiplied by 1000L so the product is a long: 90
		// becomes 90000 ms, and an int product would overflow past 2147483647.
		durationText.setText(AppUtils.formatDurationChinese(book.playDuration * 1000L));
		if (!TextUtils.isEmpty(book.memo)) {
			// Literal two-character "\n" sequences in the memo become real line breaks; a null or
			// empty memo leaves the view as it was.
			memoText.setContent(book.memo.replace("\\n", "\n"));
		}
		tryReadingText.setText("可试听" + book.tryreadingCount + "章");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_audio_book;
	}

	@Override
	public String getTitleText() {
		return "";
	}
}
