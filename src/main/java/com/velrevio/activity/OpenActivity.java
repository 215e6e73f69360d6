package com.velrevio.activity;

import android.app.Activity;
import android.os.Bundle;

import app.bookmarks.AppLauncher;

/**
 * Opens the book the static fields name in the reader; when there is no such file it just
 * closes. The password is kept for protected books, which this reader can't decrypt.
 */
public class OpenActivity extends Activity {
	public static String bookPath;
	public static String bookId;
	public static String bookName;
	public static String bookPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLauncher.startShareSession(this, bookPath, bookName, bookId);
		if (!isFinishing()) {
			finish();
		}
	}
}
