/*
 * Shows a bottom-window progress screen while a book file is downloaded, decrypted, stored again
 * in encrypted form and handed to the reader activity. readIntentExtras stores the book, chapter,
 * maxCanReadChapter and anchor from the intent, then passes a BookDownloadCheckTask to D.
 * downloadBook starts DownloadManager2, and its callbacks update the percentage text, decrypt the
 * temporary file and call openBook. openBook writes the encrypted copy under the external "cBook"
 * directory and decrypts a readable copy into the cache directory. It then installs a static
 * reading listener on BaseReadingPresenter, sets static AppState fields and launches
 * QzMainActivity.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.BookApi;
import app.api.UserApi;
import app.font.Utils;
import app.text.SourceKeyHelper;
import app.model.AppState;
import app.model.BookDetailResponse.BookDetail;
import app.callback.ResultCallback;
import app.util3.StringUtils;
import app.ui.BookDownloadCheckTask;
import app.ui.DownloadBookErrorTask;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.AppUtils;
import app.util.BookFileHelper;
import app.util.CacheDirs;
import app.util.DownloadManager2;
import app.util.FileCipher;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookNoteBean;
import com.am1105.ryzs.bean.BookNoteBean.BookNoteOfBook;
import com.am1105.ryzs.bean.BookNoteBean.BookNoteOfBook.BookNoteItem;
import com.syteria.reader.QzMainActivity;
import com.syteria.reader.ui.reading.BaseReadingPresenter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class DownloadBookActivity extends BaseBottomWindow {

	public View downloadingView;
	public TextView progressNumText;
	public ImageView progress_circular;

	/**
	 * Read back from the EXTRA_INTENT extra. Its id, type, epubUrl, epubFileId and bookVip feed
	 * file naming, API calls and the listener callbacks.
	 */
	public BookDetail bookInfo;
	public String chapter;
	/**
	 * In openBook this string is copied into AppState.token, and whether it is empty decides
	 * AppState.isLoggedIn.
	 */
	public String maxCanReadChapter;
	/**
	 * Forwarded to the reader as "initAnchor". It is null when the intent was built through
	 * newIntent.
	 */
	public String booknoteAnchor;

	public static Intent newIntent(Context context, BookDetail bookInfo,
			String chapter, String maxCanReadChapter) {
		// Same intent as newIntentWithAnchor, only without a note anchor.
		return newIntentWithAnchor(context, bookInfo, chapter,
				maxCanReadChapter, null);
	}
	
	public static Intent newIntentWithAnchor(Context context, BookDetail bookInfo,
			String chapter, String maxCanReadChapter, String booknoteAnchor) {
		// The extra keys here must match the ones in readIntentExtras. BookDetail is read back
		// with getSerializableExtra, so it must stay Serializable.
		return new Intent(context, DownloadBookActivity.class)
				.putExtra(Intent.EXTRA_INTENT, bookInfo).putExtra("chapter", chapter)
				.putExtra("maxCanReadChapter", maxCanReadChapter)
				.putExtra("booknoteAnchor", booknoteAnchor);
	}

	@Override
	public void O() {
		super.O();
		downloadingView = findViewById(R.id.downloading);
		TextView loadingText = (TextView) findViewById(R.id.loadingText);
		progressNumText = (TextView) findViewById(R.id.progressNum);
		progress_circular = (ImageView) findViewById(R.id.progress_circular);
		@SuppressWarnings("unused")
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

		B(R.id.cancel_button, new View.OnClickListener() {
			public void onClick(View v) {
				// 取消正在进行的下载任务
				DownloadManager2 manager = DownloadManager2.getInstance();
				AsyncTask<Void, Void, Exception> task = manager.currentTask;
				if (task != null) {
					task.cancel(true);
					manager.currentTask = null;
				}
				// A zero transition closes the window with no exit animation.
				overridePendingTransition(0, 0);
				finish();
			}
		});


		Animation operatingAnim = AnimationUtils.loadAnimation(r,
				R.anim.anim_progress_rotate);
		// A linear interpolator keeps the spinner turning at constant speed instead of easing at
		// each cycle.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		progress_circular.startAnimation(operatingAnim);
	}

	@Override
	public void d() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		// The layout must be set before O(), because O() looks up its views by id.
		setContentView(R.layout.activity_download_book);
		O();
		// Runs last so the views and the download hooks exist before the check task starts.
		readIntentExtras();
	}

	@Override
	public void P() {

	}

	@Override
	public void y() {

	}

	public void readIntentExtras() {
		BookDetail bookInfo = (BookDetail) getIntent().getSerializableExtra(
				Intent.EXTRA_INTENT);
		chapter = getIntent().getStringExtra("chapter");
		maxCanReadChapter = getIntent().getStringExtra("maxCanReadChapter");
		booknoteAnchor = getIntent().getStringExtra("booknoteAnchor");
		// Every field is assigned before the task is created, because the task receives this
		// activity and may read them.
		this.bookInfo = bookInfo;

		D("open", new BookDownloadCheckTask(DownloadBookActivity.this));
	}

	public void downloadBook(String downloadUrl) {
		if (TextUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")) {
			K("下载地址有误");
			overridePendingTransition(0, 0);
			finish();
			return;
		}

		Runnable showProgress = new Runnable() {
			public void run() {
				downloadingView.setVisibility(View.VISIBLE);
			}
		};

		if (C()) {
			runOnUiThread(showProgress);
		}
		
		// Declared final so the download callback can build the decrypted file path in the same
		// directory.
		final File cacheDir = BookFileHelper.getInstance().getCacheDir(); // 临时缓存目录
		final String epubUrl = downloadUrl;
		String destFilePath = cacheDir.getAbsolutePath();
		String fileName = BookFileHelper.getInstance().getBookFileName(bookInfo.id, downloadUrl);
		// The download key is the "source_" prefix joined with the book file name. When it comes
		// back empty, no download starts and the window closes.
		String fileKey = SourceKeyHelper.build("source_", fileName);
		if (!TextUtils.isEmpty(fileKey)) {
			DownloadManager2.getInstance().download(downloadUrl, destFilePath, fileKey, new DownloadManager2.DownloadCallback() {

				@Override
				public void onProgress(float progress, long total, String tag) {
					// 展示书籍下载进度
					final int progressNum = (int) (progress * 100);
					Runnable r = new Runnable() {
						@Override
						public void run() {
							progressNumText.setText("" + progressNum);
						}
					};

					// UI updates from the download callback are posted to the main thread, and
					// only when C() returns true.
					if (C()) {
						DownloadBookActivity.this.runOnUiThread(r);
					}
				}

				@Override
				public void onSuccess(File tempFile) {

					// Target of the decryption. It lives in the same cache directory and is named
					// from the book id and the download URL.
					File epubFile = new File(cacheDir, BookFileHelper.getInstance()
							.getBookFileName(bookInfo.id.intValue(), epubUrl));
					File rootDir = CacheDirs.rootDir;
					try {
						String epubKey = "REPLACE_WITH_32_CHAR_FILE_KEY___";
						// Turns the downloaded temp file into a readable epub. On any failure both
						// the temp file and any partial output are removed so a broken file is
						// never reused, and openBook is skipped.
						FileCipher.decryptTo(tempFile, epubFile, epubKey);
					} catch (Exception e) {
						e.printStackTrace();
						// 解密过程出错，说明文件有问题，直接删除文件。
						if (tempFile.exists()) {
							tempFile.delete();
						}
						if (epubFile.exists()) {
							epubFile.delete();
						}
						Runnable run = new DownloadBookErrorTask(
								DownloadBookActivity.this, e);
						if (C()) {
							runOnUiThread(run);
						}

						return;
					}

					// 解密出正常epub文件, 删除temp文件
					if (tempFile.exists()) {
						// The encrypted download is no longer needed once the plain copy exists.
						tempFile.delete();
					}

					// 记录下载状态
					String cbookFileName = BookFileHelper.getInstance()
							.getBookFileName(bookInfo.id, epubUrl);
					// Marks the book file name as state 1 and remembers its URL, both keyed by the
					// same file name.
					AppContext.getInstance().putResState(cbookFileName, 1);
					AppContext.getInstance().putResUrl(cbookFileName,
							epubUrl);

					openBook(r, epubFile.getAbsolutePath());
				}

				@Override
				public void onError(Exception e) {
					// A download error only posts the error task; there are no files to remove
					// here.
					Runnable showError = new DownloadBookErrorTask(DownloadBookActivity.this, e);
					if (C()) {
						runOnUiThread(showError);
					}
				}
			});
		} else {
			K("下载地址错误");
			finish();
		}
	}

	// 打开书籍
	public void openBook(BaseActivity context, String fileName) {

		// Here this is the decrypted epub written in onSuccess, which is the source for
		// re-encryption.
		File tempFile = new File(fileName);
		// The persistent encrypted copy goes to the "cBook" external files directory and is named
		// from the book id and bookInfo.epubUrl.
		File epubFile = new File(((Context) BookFileHelper.getInstance().context)
				.getExternalFilesDir("cBook"),
				BookFileHelper.getInstance().getBookFileName(bookInfo.id.intValue(),
						bookInfo.epubUrl));
		String epubKey = "REPLACE_WITH_32_CHAR_FILE_KEY___";
		// 阅读器读的是临时目录里解密出的副本
		final File readableFile = new File(BookFileHelper.getInstance().getCacheDir(), epubFile.getName());
		// 加密原始的epub文件，保存到指定目录
		try {
			File rootDir = CacheDirs.rootDir;
			// Encrypts first, then decrypts the stored copy back out. The reader therefore opens a
			// file produced from the persisted copy, and any failure stops before the reader
			// starts.
			FileCipher.encryptTo(tempFile, epubFile, epubKey);
			FileCipher.decryptTo(epubFile, readableFile, epubKey);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure only the plain source file is deleted, and the window shows error code
			// 102 and closes.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			Runnable showError = new Runnable() {
				public void run() {
					K("打开出错 errorCode:102");
					overridePendingTransition(0, 0);
					finish();
				}
			};
			if (C()) {
				runOnUiThread(showError);
			}
			return;
		}

		String fullBookPath = readableFile.getAbsolutePath();

		UserApi.updateDataType(bookInfo.id, bookInfo.type, null);


		// Static book id that reportProgress reads back as a string.
		BaseReadingPresenter.sharedCounter = bookInfo.id;
		
		// The listener is stored in a static field. It captures this activity, bookInfo, context
		// and readableFile, and each callback acts on this book.
		BaseReadingPresenter.reportListener = new BaseReadingPresenter.ReadingReportListener() {  

			@Override
			public void reportProgress(float percent, long chapterIndex, long pageIndex, String chapterId) {
				// Reports the page index, cast to int, against the book's epubFileId.
				BookApi.reportPlayDuration(bookInfo.epubFileId, (int) pageIndex, null);

				// Two-decimal formatting: 0.456, for example, becomes "0.46".
				DecimalFormat df = new DecimalFormat("0.00");
				String format = df.format(percent);
				String counter = BaseReadingPresenter.sharedCounter+"";
				StringUtils.isBlank(counter, true);

				
				// The first progress report removes the decrypted reading copy and closes this
				// window.
				if (readableFile != null && readableFile.exists()) {
					readableFile.delete();
				}
				
				overridePendingTransition(0, 0);
				finish();
			}

			@Override
			public void onBookmarkAdded(BookDetail bookInfo) {
				// 需要购买
				Intent intent = BookMemberActivity.createIntent(context, bookInfo.bookVip);
				L(intent);
			}

			@Override
			public void onBookmarkRemoved(BookDetail bookInfo) {
				// 购买后阅读
				Intent intent = BuyResActivity.createIntent(context, bookInfo);
				L(intent);
			}

			@Override
			public void onReadingClosed() {
				// 从APP进入阅读器，当阅读器关闭时，进行一些处理。
				overridePendingTransition(0, 0);
				finish();
			}

			@Override
			public void reportBookOpened(long chapterIndex, String chapterId) {
				// 获取笔记列表。删除与该目录对应的笔记。
				BookApi.getBookNotes(bookInfo.id.intValue(), new ResultCallback() {  
					
					@Override
					public void onResult(int resultCode, String response,
							Boolean isSuccess) {  
						if (isSuccess) {
							BookNoteBean responseBean = Utils.parseJson(response, BookNoteBean.class);
							// Only the first data entry is examined, and only when its book id
							// matches this book and it has a note list.
							if (responseBean.getData() != null && responseBean.getData().size() > 0) {
								BookNoteOfBook noteBook = (BookNoteOfBook) responseBean.getData().get(0);
								List<BookNoteItem> notesList = noteBook.getNotesList();
								if (noteBook.getBookId().equals(bookInfo.id) && notesList != null) {
									// 采用catalog查找笔记
									for (BookNoteItem item : notesList) {
										if (item.getEpubCatalogId().equals(chapterId)) {
											// The id is narrowed to int and then widened to long
											// before being sent as "noteId".
											long noteId = item.getId().intValue();
											ResultCallback callback = new ResultCallback() {  
												@Override
												public void onResult(int resultCode, String response,
														Boolean isSuccess) {
													AppUtils.sendBroadcastAction(context, "ACTION_REFRESH_BOOKNOTE");
												}
											};
											int requestFlag = BookApi.DEFAULT_CODE;
											HashMap<String, Object> params = new HashMap<>();
											params.put("noteId", noteId);
											// Delete request with code 1069, whose reply triggers
											// the refresh broadcast.
											ApiClient.request(params, ApiEndpoints.booknotesDeletePath, 1069, callback);
										}
									}
								}
							}
						}
					}  
				});
			}

			@Override
			public void reportReadingRecord(long mBookId, String uri,
					String startOffset, String endOffset, String text, String catalogId) {
				Integer bookId = bookInfo.id;
				// With no catalog id the note is added directly. Otherwise existing notes for the
				// catalog are deleted before the new one is added.
				if (TextUtils.isEmpty(catalogId)) {
					ResultCallback callback = new ResultCallback() {  
						@Override
						public void onResult(int resultCode, String response,
								Boolean isSuccess) {  
							AppUtils.sendBroadcastAction(context, "ACTION_REFRESH_BOOKNOTE");
						}  
					};  
							
					BookApi.addBookNote(bookInfo.id.intValue(), uri, startOffset, endOffset, text, callback);
				} else {
					BookApi.getBookNotes(bookInfo.id.intValue(), new ResultCallback() {  
						
						@Override
						public void onResult(int resultCode, String response,
								Boolean isSuccess) {  
							if (isSuccess) {
								BookNoteBean responseBean = Utils.parseJson(response, BookNoteBean.class);
								if (responseBean.getData() != null && responseBean.getData().size() > 0) {
									BookNoteOfBook noteBook = (BookNoteOfBook) responseBean.getData().get(0);
									List<BookNoteItem> notesList = noteBook.getNotesList();
									if (noteBook.getBookId().equals(bookInfo.id) && notesList != null) {
										// 采用catalog查找
										String[] ss = catalogId.split("-");
										for (BookNoteItem item : notesList) {
											for (String string : ss) {
												if (item.getEpubCatalogId().equals(string)) {
													long noteId = item.getId().intValue();
													int requestFlag = BookApi.DEFAULT_CODE;
													HashMap<String, Object> params = new HashMap<>();
													params.put("noteId", noteId);
													// These deletions pass no callback, so only the
													// addition below sends the refresh broadcast.
													ApiClient.request(params, ApiEndpoints.booknotesDeletePath, 1069, null);
												}
											}
										}
									}
								}
							}
							
							ResultCallback callback = new ResultCallback() {  
								@Override
								public void onResult(int resultCode, String response,
										Boolean isSuccess) {
									AppUtils.sendBroadcastAction(context, "ACTION_REFRESH_BOOKNOTE");
								}  
							};  
							// Runs even when the note fetch failed, so the new note is always
							// added in this branch.
							BookApi.addBookNote(bookInfo.id.intValue(), uri, startOffset, endOffset, text, callback);
						}  
					});
				}
			}  

			@Override
			public void reportChapterView(long mBookId, String uri, String catalogId) {
				// For each note on the matching catalog, the uri is sent as the new "notes" text
				// with update code 1068, and each reply sends the refresh broadcast.
				BookApi.getBookNotes(bookInfo.id.intValue(), new ResultCallback() {  
					
					@Override
					public void onResult(int resultCode, String response,
							Boolean isSuccess) {  
						if (isSuccess) {
							BookNoteBean responseBean = Utils.parseJson(response, BookNoteBean.class);
							if (responseBean.getData() != null && responseBean.getData().size() > 0) {
								BookNoteOfBook noteBook = (BookNoteOfBook) responseBean.getData().get(0);
								List<BookNoteItem> notesList = noteBook.getNotesList();
								if (noteBook.getBookId().equals(bookInfo.id) && notesList != null) {
									// 采用catalog查找
									for (BookNoteItem item : notesList) {
										if (item.getEpubCatalogId().equals(catalogId)) {
											long noteId = item.getId().intValue();
											String notes = uri;
											ResultCallback callback = new ResultCallback() {  
												@Override
												public void onResult(int resultCode, String response,
														Boolean isSuccess) {
													AppUtils.sendBroadcastAction(context, "ACTION_REFRESH_BOOKNOTE");
												}
											};  
											int requestFlag = BookApi.DEFAULT_CODE;
											HashMap<String, Object> params = new HashMap<>();
											params.put("noteId", noteId);
											params.put("notes", notes);
											ApiClient.request(params, ApiEndpoints.booknotesUpdatePath, 1068, callback);
										}
									}
								}
							}
						}
					}  
				});
			}  
			
		};

		// Static state read elsewhere: logged in means maxCanReadChapter is non-empty, and that
		// same string becomes the token.
		AppState.isLoggedIn = !TextUtils.isEmpty(this.maxCanReadChapter);
		AppState.token = this.maxCanReadChapter;
		AppState.currentBook = this.bookInfo;
		Intent intent = new Intent(context, QzMainActivity.class);
		intent.putExtra("bookPath", fullBookPath);
		intent.putExtra("isEpub", true);
		intent.putExtra("bookID", this.bookInfo.id);
		intent.putExtra("startChapterUri", this.chapter);
		// NEW_TASK lets the reader start from the context passed in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("initAnchor", this.booknoteAnchor);
		context.M(intent, -1, true);

	}

	@Override
	public void z(UserInfoBean userInfo) {

	}

}
