/*
 * Decides whether to download a resource package or reuse a cached one, then opens it in
 * UnityActivity, showing progress in a bottom window. onCreate binds views, runs checkHotUpdate
 * and then registers loadPageReceiver through d(). checkHotUpdate asks the server for a "Data"
 * package and downloads it when it is missing or its version string differs from the one in "RES"
 * preferences. Otherwise, or when the server returns nothing usable, it calls openResource.
 * openResource checks the cached file, its stored version and the remote content length to choose
 * between a fresh download and openUnity on the cached path.
 */
package com.am1105.ryzs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.api.UserApi;
import app.font.Utils;
import app.callback.ResultCallback;
import app.util3.StringUtils;
import app.ui.DownloadResJsonCallback;
import app.ui.DownloadResUiCallback;
import app.ui.DownloadResUiTask;
import app.util.AppContext;
import app.util.AppUtils;
import app.util.DownloadManager2;
import app.util.ResCacheManager;

import com.alibaba.fastjson.JSONObject;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.OpenItemAction;
import com.am1105.ryzs.bean.ZhiShiItemBean;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.observer.UserInfoBean;

public class DownloadResActivity extends BaseBottomWindow {

	public static final int DEFAULT_FLAG = 0;
	
	public BroadcastReceiver loadPageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent yields a null action, which the blank check ignores.
			String action = intent == null ? null : intent.getAction();
			
			// Broadcasts are handled only while C() returns true. The close action finishes the
			// window without animation.
			if (C() && StringUtils.isNotBlank(action, true)) {
				if ("ACTION_CLOSE_RES_LOAD_PAGE".equals(action)) {
					overridePendingTransition(0, 0);
					finish();
				}
				if ("ACTION_RES_LOAD_PAGE_PROGRESS".equals(action)) {
					// The percentage travels in an extra whose key equals the action name,
					// defaulting to 0.
					final int progressNum = intent.getIntExtra("ACTION_RES_LOAD_PAGE_PROGRESS", 0);
					if (progressNumText != null) {
						Runnable r = new Runnable() {  
							@Override
							public void run() {
								progressNumText.setText(""+progressNum);
							}
						};  
									
						if (C()) {
							runOnUiThread(r);
						}
					}
				}
			}
		}
		
	};  
	
	public TextView loadingText;
	public TextView progressNumText;
	public ImageView progress_circular;

	/**
	 * Set in openResource. openUnity reads its id, so openResource must run before it.
	 */
	public ZhiShiItemBean resItem;
	
	public LinearLayout layout;

	@Override
	public void d() {
		// 注册广播，接收关闭页面和进度消息
		BaseBroadcastReceiver.a(r,loadPageReceiver, new String[]{"ACTION_CLOSE_RES_LOAD_PAGE", "ACTION_RES_LOAD_PAGE_PROGRESS"});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_download_res);
		// O() must bind the views before checkHotUpdate hides the layout.
		O();
		checkHotUpdate();
		d();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播
		BaseBroadcastReceiver.b(r,loadPageReceiver);
	}

	@Override
	public void P() {

	}

	@Override
	public void O() {
		super.O();


		loadingText = (TextView) findViewById(R.id.loadingText);
		progressNumText = (TextView) findViewById(R.id.progressNum);
		progress_circular = (ImageView) findViewById(R.id.progress_circular);
		layout = (LinearLayout) findViewById(R.id.layout);


		B(R.id.cancel_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消正在进行的下载任务
				DownloadManager2 manager = DownloadManager2.getInstance();
				AsyncTask<Void, Void, Exception> task = manager.currentTask;
				if (task != null) {
					task.cancel(true);
					manager.currentTask = null;
				}
				DownloadResActivity.this.overridePendingTransition(0, 0);
				finish();
			}
		});

		Animation operatingAnim = AnimationUtils.loadAnimation(r,
				R.anim.anim_progress_rotate);
		// A linear interpolator keeps the spinner at constant speed.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		progress_circular.startAnimation(operatingAnim);
	}

	public final void openResource() {
		// 获取数据
		ZhiShiItemBean item = (ZhiShiItemBean) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
		resItem = item;
		
		// Publishes the URL and name of the resource being opened in static fields of
		// OpenItemAction.
		OpenItemAction.mOpenUrl = item.androidResourceUrl;
		OpenItemAction.mOpenResNam = item.resName;


		D("open", new Runnable() {
			@Override
			public void run() {
				
				File resFile = ResCacheManager.getInstance().getDir();
				String savedName = AppUtils.getLastPathSegment(item.androidResourceUrl);
				File savedFile;
				boolean isFileExisted = false;
				// An empty last path segment leaves isFileExisted false, which sends control to
				// the download branch; there it is reported as error 204.
				if (TextUtils.isEmpty(savedName) == false) {
					savedFile = new File(resFile, savedName);
					isFileExisted = savedFile.exists();
				}

				// 先检查缓存目录，看是否已经有缓存。再通过SP字段，检查文件版本。
				boolean isResChanged = true;
				if (isFileExisted) {
					ResCacheManager m = ResCacheManager.getInstance();
					String prefValue = m.getCacheKey(item.androidResourceUrl);
					if (TextUtils.isEmpty(prefValue) == false) {
						// 检查版本
						SharedPreferences sp = AppContext.getInstance().context.getSharedPreferences("RES", Context.MODE_PRIVATE);
						String p = sp.getString(prefValue, "");
						if (TextUtils.isEmpty(p) == false && p.equals(m.getCacheValue(item))) {
							isResChanged = false;
						}
					}
					
					if (isResChanged == false) {
						// 比较本地文件大小与服务器资源大小，判断缓存是否完整
						File cacheDir = ResCacheManager.getInstance().getDir();
						String cachedName = AppUtils.getLastPathSegment(item.androidResourceUrl);
						File cachedFile;
						long localLength;
						// Local length is 0 when the file is gone.
						if (!TextUtils.isEmpty(cachedName) && (cachedFile = new File(cacheDir, cachedName)).exists()) {
							localLength = cachedFile.length();
						} else {
							localLength = 0L;
						}
						int remoteLength = 0;
						String resUrl = item.androidResourceUrl;
						if (!TextUtils.isEmpty(resUrl)) {
							URL url = null;
							try {
								url = new URL(resUrl);
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							try {
								if (url != null) {
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									try {
										// When the URL is malformed or the request fails, the
										// remote length stays 0, so the cache is kept.
										remoteLength = conn.getContentLength();
									} finally {
										conn.disconnect();
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// A shorter local file means an incomplete cache. For example, 800 local
						// bytes against 1000 remote bytes forces a new download; a remote length
						// of -1 or 0 never does.
						if (localLength < remoteLength) {
							isResChanged = true;
						}
					}
				}
				
				if (isFileExisted == false || isResChanged == true) {
					Runnable showProgress = new Runnable() {
						@Override
						public void run() {
							// The progress layout, hidden by checkHotUpdate, is shown only when a
							// download is needed.
							layout.setVisibility(View.VISIBLE);
							loadingText.setText("下载资源中...");
							progressNumText.setText("0");
						}
					};

					if (C()) {
						runOnUiThread(showProgress);
					}
					
					final File fileDir = ResCacheManager.getInstance().getDir();
					String url = item.androidResourceUrl;
					String fName = AppUtils.getLastPathSegment(url);
					if (TextUtils.isEmpty(fName)) {
						// Only the message of this error object is shown before the window closes.
						JSONObject errorBean = new JSONObject();
						errorBean.put("code", 204);
						errorBean.put("message", "下载地址错误");
						if (C()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									K(errorBean.getString("message"));
									overridePendingTransition(0, 0);
									finish();
								}
							});
						}
					} else {
						final File destFile = new File(fileDir, fName);
						String destFilePath = fileDir.getAbsolutePath();
						final String fileName = fName;
						// Saves the file under its last path segment in the resource cache
						// directory and leaves the outcome to DownloadResJsonCallback.
						DownloadManager2.getInstance().download(url, destFilePath, fileName, new DownloadResJsonCallback(DownloadResActivity.this));
					}

				} else {  
					Runnable runOpenRes = new Runnable() {  
						@Override
						public void run() {
							loadingText.setText("加载中...");

							ResCacheManager cacheManager = ResCacheManager.getInstance();
							File resFile = cacheManager.getDir();
							String savedName = AppUtils.getLastPathSegment(item.androidResourceUrl);
							File f = new File(resFile, savedName);
							DownloadResActivity.this.openUnity(f.getAbsolutePath());
						}  
					};  
					// Opening changes views, so it is posted to the main thread.
					runOnUiThread(runOpenRes);  
				}
			}
		});

	}

	public void checkHotUpdate() {
		// Stays hidden unless a download needs the progress display.
		layout.setVisibility(View.INVISIBLE);
		UserApi.hotUpdateCheck(new ResultCallback() {
			@Override
			public void onResult(int resultCode, String response, Boolean isSuccess) {
				if (isSuccess) {
					JSONObject jsonObj = Utils.parseJsonObject(response);
					if (jsonObj != null) {
						JSONObject res = jsonObj.getJSONObject("data");
						if (null != res) {
							String downloadUrl = res.getString("downloadUrl");
							int resId = res.getIntValue("id");
							if (TextUtils.isEmpty(downloadUrl) == false) {
								DownloadResActivity activity = DownloadResActivity.this;

								File destDirFile = activity.getExternalFilesDir("Download"); // the app's own external "files/Download"
								// Creates the external "Download" directory on first use.
								if (!destDirFile.exists()) {
									destDirFile.mkdirs();
								}

								// 判断是否需要更新
								String fileName = "Data";
								File file = new File(destDirFile, fileName);
								boolean exist = file.exists();
								SharedPreferences sp = AppContext.getInstance().context.getSharedPreferences("RES", Context.MODE_PRIVATE);
								String p = sp.getString(fileName, "");
								// The version string concatenates the URL, "id_" and the id. For
								// example, "u" with id 7 gives "uid_7", which is compared with the
								// stored "Data" entry.
								String version = downloadUrl + "id_" + resId;
								boolean shouldUpdate = true;
								if (!TextUtils.isEmpty(p) && p.equals(version)) {
									shouldUpdate = false;
								}

								// The package is reused only when the file exists and its version
								// matches. A missing file or a new version leads to a download.
								if (exist && shouldUpdate == false) {
									// 打开资源
									activity.openResource();
								} else {
									// 下载资源

									Runnable r = new DownloadResUiTask(activity);
									if (activity.C()) {
										activity.runOnUiThread(r);
									}

									// Downloads into the fixed name "Data" and hands completion to
									// DownloadResUiCallback with the URL and id. The return skips
									// the openResource fallback.
									DownloadManager2.getInstance().download(downloadUrl, destDirFile.getAbsolutePath(),fileName, new DownloadResUiCallback(activity, downloadUrl, resId));
								}
								return;
							}
						}
					}
				}

				// 打开
				openResource();
			}
		});

	}

	public void openUnity(String resourcePath) {
		// Reports data type 4 for the item before Unity opens.
		UserApi.updateDataType(resItem.id, 4, null);

		// The resource path is handed to UnityActivity before the activity starts.
		UnityActivity.open(resourcePath);

		M(new Intent(r, UnityActivity.class), -1, false);

		loadingText.setText("加载资源中...");
		// Disabling cancel stops a tap from interfering while the window closes.
		findViewById(R.id.cancel_button).setEnabled(false);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void y() {

	}

	@Override
	public void z(UserInfoBean userInfo) {

	}

}
