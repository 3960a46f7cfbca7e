/*
 * Shows a list of more apps in a WebView, using an HTML file downloaded to the device. With no
 * MoreAppHtml stored by RCAppsKeeper, LoadHtmlTask asks a server for the page URL and length and
 * stores them. The page info then goes to MoreAppHtmlDownloader, which calls back
 * onDownloadSucceed or onDownloadFailed on this activity. On success the local file is loaded with
 * a MoreAppsJSInterface bridge open to page script. A failure retries once before a toast is
 * shown, and onDestroy cancels the request, detaches listeners and destroys the WebView.
 */
package com.nordetix.apps.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nordetix.apps.Constants;
import com.nordetix.apps.R;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.bean.MoreAppHtml;
import com.nordetix.moreapp.protocol.buffer.MoreAppInfo;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;

/**
 * “更多应用”墙展示。调用此Activity即可显示“更多应用”墙。
 * 
 */
public class MoreApplicationsHtmlActivity extends Activity implements MoreAppHtmlDownloader.HtmlDownloadingListener {

	/**
	 * Page script reaches the bridge under this name.
	 */
	private static final String JS_INTERFACE_NAME = "more_js_inf";
	
	private WebView mWebView;
	private ProgressDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold the wb_moreapp WebView that initView looks up.
		this.setContentView(R.layout.com_nordetix_sdk_more_apps_html);
		
		//initial page views
		this.initView();
		
		//get more app html
		this.initHtml();
	}
	
	/**
	 * Stored page info skips the server request and goes straight to the file download.
	 */
	private void initHtml() {
		MoreAppHtml html = RCAppsKeeper.getHtml(this.getApplicationContext());
		if (html == null) {
			// The dialog is dismissed later by onPostExecute on failure or by the download
			// callbacks.
			this.showLoadingDialog();
			this.startLoadMoreAppHtmlUrl();
		} else {
			this.loadHtml(html);
		}
	}

	/**
	 * Kept so that onDestroy can cancel a request that is still running.
	 */
	private LoadHtmlTask mloadTask;
	private void startLoadMoreAppHtmlUrl() {
		mloadTask = new LoadHtmlTask();
		mloadTask.execute();
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView() {
		mWebView = (WebView) this.findViewById(R.id.wb_moreapp);
		
		WebSettings webSettings = mWebView.getSettings();
		// Script is needed both for the page to call the bridge and for the javascript: URLs that
		// MoreAppsJSInterface loads.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setSaveFormData(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setHapticFeedbackEnabled(false);
	}

	/**
	 * Counts download failures; with a limit of 2, the first failure retries and the second shows
	 * the toast.
	 */
	private int failedTime = 0; //load page failed time
	private static final int MAX_FAILED_TIME = 2; //max load page failed time
	@Override
	public void onDownloadSucceed(String path) {
		this.dismissLoadingDialog();
		RCAppsKeeper.setNewAppSaw(this.getApplicationContext());
		
		//append the html version to the page url
		this.loadHtmlPage(path + "?ver=" + Constants.MORE_APP_VERSION);
	}

	private MoreAppsJSInterface mJSInterface;
	private void loadHtmlPage(String path) {
		StringBuilder sbPath = new StringBuilder();
		sbPath.append("file://").append(path);
		
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// only the cached page stays in this view, with its bridge; other addresses go to the browser
				if (url.startsWith("file://")) {
					// Returning true after loadUrl keeps file pages in this view, where the bridge
					// is attached.
					view.loadUrl(url);
				} else {
					RCAppUtils.openUrl(MoreApplicationsHtmlActivity.this, url);
				}
				
				return true;
			}
			
		});
		mJSInterface = new MoreAppsJSInterface(this, mWebView);
		mWebView.addJavascriptInterface(mJSInterface, JS_INTERFACE_NAME);
		mWebView.loadUrl(sbPath.toString());
	}

	@Override
	public void onDownloadFailed() {
		this.failedTime++;
		if (this.failedTime < MAX_FAILED_TIME) {
			// The retry starts again from the server URL request, not just the file download.
			this.startLoadMoreAppHtmlUrl();
		} else {
			this.dismissLoadingDialog();
			Toast.makeText(this.getApplicationContext(), R.string.rc_apps_more_app_load_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void loadHtml(MoreAppHtml html) {
		this.showLoadingDialog();
		// Registers this activity as the download listener; onDestroy removes it.
		MoreAppHtmlDownloader.getInstance().startDownload(html, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			if(mloadTask != null) {
				// Only a running task is cancelled, and cancel(true) interrupts its thread; a task
				// that is pending or finished is left alone.
				if (mloadTask.getStatus() == AsyncTask.Status.RUNNING) {
					mloadTask.cancel(true);
				}
			}
			//stop load html page
			mWebView.stopLoading();
			
			//remove listeners
			MoreAppHtmlDownloader.getInstance().removeHtmlDownloadingListener();
			if (mJSInterface != null) {
				mJSInterface.recycle();
			}
			
			//recycle resources
			mWebView.destroy();
		} catch (Exception e) {
			// Teardown errors are only logged, so destruction of the activity goes on regardless.
			e.printStackTrace();
		}
		
	}

	private void showLoadingDialog() {
		// The dialog is built once and reused on later shows.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
			// The custom layout replaces the dialog's content each time it is shown.
			mLoadingDialog.setContentView(R.layout.com_nordetix_sdk_loading_dialog);
		}
	}
	
	private void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Runs the URL request off the UI thread; onPostExecute then runs back on the UI thread.
	 */
	class LoadHtmlTask extends AsyncTask<Void, Void, MoreAppHtml> {

		@Override
		protected MoreAppHtml doInBackground(Void... params) {
			byte[] resp = null;
			MoreAppHtml html = null;
			try {
				// The request body is a serialized HtmlReq message, and the reply bytes are parsed
				// as HtmlRes.
				resp = SendProtocolBuffer.httpSend("http://api.example/pbweb/moreapps/url.do", 
						MoreAppInfo.HtmlReq
							.newBuilder()
							.setAid(RCAppUtils.getRCAdId(MoreApplicationsHtmlActivity.this.getApplicationContext()))
							.setLang(RCAppUtils.getLanguage())
							.setPlat(Constants.PLAT_ANDROID)
							.setVer(RCAppUtils.getApplicationVersionCode(MoreApplicationsHtmlActivity.this.getApplicationContext()))
							.setState(1)
							.build()
							.toByteArray());
				
				// 此处解析
				MoreAppInfo.HtmlRes htmlRes = MoreAppInfo.HtmlRes.parseFrom(resp);
				// Any status other than success leaves html null, which is handled the same as an
				// exception.
				if (htmlRes.getStat() == Constants.RESPONSE_STATE_SUCCESS) {
					String newHtml = htmlRes.getUrl();
					// The length arrives as text; a non-numeric value throws, is caught, and gives
					// a null result.
					long newHtmlFileLength = Long.parseLong(htmlRes.getLen());
					
					html = new MoreAppHtml(newHtml, newHtmlFileLength);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return html;
		}

		@Override
		protected void onPostExecute(MoreAppHtml result) {
			super.onPostExecute(result);
			if (result != null) {
				// Stored before the download, so the next launch skips the server request.
				RCAppsKeeper.setHtml(MoreApplicationsHtmlActivity.this.getApplicationContext(), result);
				MoreApplicationsHtmlActivity.this.loadHtml(result);
			} else {
				MoreApplicationsHtmlActivity.this.dismissLoadingDialog();
				Toast.makeText(MoreApplicationsHtmlActivity.this.getApplicationContext(), R.string.rc_apps_more_app_load_fail, Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
}
