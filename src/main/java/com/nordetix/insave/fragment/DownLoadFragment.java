/*
 * Takes an Instagram post link from the clipboard, fetches its media details off the main thread,
 * stores them and hands them to the app before switching screens. Tapping down copies the
 * clipboard into the field, then checks it is non-empty, the network is up and the link prefix is
 * present before showing a progress dialog. A worker thread calls RCUtil.getImageInfo, saves an
 * ImageVideoInfo through SqliteDao and posts message 2, or posts 1 on an exception or a null
 * result. The main-thread handler dismisses the dialog and either shows a toast or stores the info
 * on MyApp and calls switchFragment(1). The open controls launch Instagram, and onResume prefills
 * the field from a clipboard link.
 */
package com.nordetix.insave.fragment;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordetix.insave.Constant;
import com.nordetix.insave.MyApp;
import com.nordetix.insave.R;
import com.nordetix.insave.activity.MainActivity;
import com.nordetix.insave.bean.ImageInfo;
import com.nordetix.insave.bean.ImageVideoInfo;
import com.nordetix.insave.sqlitedao.SqliteDao;
import com.nordetix.insave.util.ConnectionTools;
import com.nordetix.insave.util.EventUtil;
import com.nordetix.insave.util.OpenInstagramUtil;
import com.nordetix.insave.util.RCUtil;
import com.nordetix.insave.util.SharedPreferencesUtil;
import com.nordetix.insave.util.ToastShowMsg;

public class DownLoadFragment extends Fragment implements OnClickListener {
	private SharedPreferencesUtil spUtil;
	private EditText tvFragmentUrl;
	private ClipboardManager cm;
	private ProgressDialog dialog;
	private MainActivity activity;
	/**
	 * Cleared when Instagram is opened from here; read only by the lifecycle log lines.
	 */
	private boolean flag = true;
	private MyApp app;
	/**
	 * Created with the fragment, normally on the main thread, so messages posted from the worker
	 * run here and may touch the dialog and views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The dialog is dismissed first, and the toast is skipped when the fragment is
			// detached.
			case 1:
				dialog.dismiss();
				if (getActivity() != null) {
					ToastShowMsg
							.show(getActivity(), getActivity().getResources()
									.getString(R.string.loadding_text));
				}
				break;
			// The info reaches MyApp before any UI step, and clearing the clipboard means onResume
			// finds no link to prefill next time.
			case 2:
				ImageVideoInfo info = (ImageVideoInfo) msg.obj;
				app.setInfo(info);
				app.setFlag(true);
				dialog.dismiss();
				tvFragmentUrl.setText("");
				cm.setText("");
				if (getActivity() == null) {
					break;
				}
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tvFragmentUrl.getWindowToken(), 0);
				((MainActivity) getActivity()).switchFragment(1);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View downView = getActivity().getLayoutInflater().inflate(
				R.layout.download_fragment, null);
		initView(downView);
		return downView;
	}

	private void initView(View downView) {
		activity = (MainActivity) getActivity();
		app = (MyApp) getActivity().getApplicationContext();
		spUtil = new SharedPreferencesUtil(getActivity());
		cm = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		ImageView ivFragmentOpen = (ImageView) downView
				.findViewById(R.id.iv_downfragment_open1);
		tvFragmentUrl = (EditText) downView
				.findViewById(R.id.et_downfragment_url);
		// Hides the keyboard on each touch but returns false, so the field still handles the touch
		// itself.
		tvFragmentUrl.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tvFragmentUrl.getWindowToken(), 0);
				return false;
			}
		});
		downView.findViewById(R.id.tv_downfragment_down).setOnClickListener(
				this);
		ivFragmentOpen.setOnClickListener(this);
		downView.findViewById(R.id.tv_downfragment_open).setOnClickListener(
				this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both open controls run the same steps; the notification opens only if MyApp's
		// no-Instagram flag is false after the launch call.
		case R.id.iv_downfragment_open1:
			EventUtil.Home.home_open(getActivity());
			flag = false;
			spUtil.setIntentFlag(true);
			OpenInstagramUtil.openInstagram(getActivity(),
					Constant.INSTAGRAMPACKAGENAME, app);
			if (!app.isNoInstagramFlag()) {
				activity.openNotification();
			}
			break;
		case R.id.tv_downfragment_open:
			EventUtil.Home.home_open(getActivity());
			flag = false;
			spUtil.setIntentFlag(true);

			OpenInstagramUtil.openInstagram(getActivity(),
					Constant.INSTAGRAMPACKAGENAME, app);
			if (!app.isNoInstagramFlag()) {
				activity.openNotification();
			}
			break;
		case R.id.tv_downfragment_down:
			// Only the first clip item is read, and coerceToText turns non-text items into text;
			// with an empty clipboard the field keeps what was typed.
			ClipData clip = cm.getPrimaryClip();
			if (clip != null) {
				ClipData.Item item = clip.getItemAt(0);
				String text = item.coerceToText(getActivity()).toString();
				Log.e("break", "-------------text---------------" + text);
				tvFragmentUrl.setText(text);
			}
			EventUtil.Home.home_paste(getActivity());
			if (TextUtils.isEmpty(tvFragmentUrl.getText().toString())) {
				ToastShowMsg
						.show(getActivity(), getActivity().getResources()
								.getString(R.string.invalid_text));
				return;
			}
			if (ConnectionTools.isNetworkConnected(getActivity())) {
				String url = "";
				
				if (!TextUtils.isEmpty(tvFragmentUrl.getText().toString())) {
					System.out.println("1");
					url = tvFragmentUrl.getText().toString();
				} else {
					System.out.println("2");
					url = cm.getText().toString().trim();
				}
				Log.e("break", "url" + url);
				// This is a substring test, so any text holding the prefix passes, for example a
				// share message with the link inside it.
				if (!url.contains("https://www.instagram.com")) {
					ToastShowMsg
							.show(getActivity(), getActivity().getResources()
									.getString(R.string.invalid_text));
					return;
				} else {
					Log.e("....", "....." + url);
					// The dialog exists before the thread starts, so the handler always has one to
					// dismiss. setContentView comes after show because ProgressDialog installs its
					// own layout when first shown.
					dialog = new ProgressDialog(getActivity());
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.setContentView(R.layout.progressdialog_layout);
					getImageUrl(url);
				}

			} else {
				ToastShowMsg.show(getActivity(),
						getResources().getString(R.string.nonetwork_text));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Network work runs on a plain thread; the UI changes only through handler messages 1 and 2.
	 */
	private void getImageUrl(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ImageInfo info = null;
				try {
					System.out.println("url:"+tvFragmentUrl.getText().toString().trim());
					info = RCUtil.getImageInfo(url);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("e1:"+e);
					handler.sendEmptyMessage(1);
					return;
				}
				// The record is inserted before the message is sent, so it is saved even if the
				// fragment is gone when the handler runs.
				if (info != null) {
				    SqliteDao dao= new SqliteDao(app);
				    ImageVideoInfo ivi=new ImageVideoInfo();
				    ivi.setImageUrl(info.getUrl());
				    ivi.setVideoUrl(info.getVideoUrl());
				    ivi.setUsername(info.getUsername());
				    ivi.setType(info.getType());
				    dao.insert(ivi);
					Message msg = new Message();
					msg.obj = ivi;
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("DownLoadFragment onResume:"+flag+"  intentFlag:"+spUtil.getIntentFlag());
		// Runs on every return, such as coming back from Instagram, and overwrites the field only
		// when the clipboard holds the Instagram prefix.
		if (cm.getText() != null) {
			String url = cm.getText().toString();
			if (url.contains("https://www.instagram.com")) {
				tvFragmentUrl.setText(url);
				System.out.println("cm:"+url);
			}
		}
		System.out.println("spUtil.getIntentFlag():"+spUtil.getIntentFlag());

	}
    @Override
    public void onPause() {
    	super.onPause();
    	System.out.println("DownLoadFragment onPause:"+flag);
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("DownLoadFragment onDestroy:"+flag);
	}
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("DownLoadFragment onStart:"+flag);
	}
}
