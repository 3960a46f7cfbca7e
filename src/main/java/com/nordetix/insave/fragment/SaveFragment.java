/*
 * Lists saved images and videos read from a local SQLite store through SaveImageAdapter, which
 * also holds a shared static player. onCreateView sets up display options, screen width and the
 * list view, then loads every stored row. When the tab becomes visible and the application's flag
 * is set, the application's latest info goes to the top, trimming the list to ten. Pausing or
 * hiding the fragment stops and releases a playing player and resets its row's play button.
 */
package com.nordetix.insave.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nordetix.insave.MyApp;
import com.nordetix.insave.R;
import com.nordetix.insave.adapter.SaveImageAdapter;
import com.nordetix.insave.bean.ImageVideoInfo;
import com.nordetix.insave.sqlitedao.SqliteDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveFragment extends Fragment   {
	
	private SaveImageAdapter adapter;
	/**
	 * Starts empty, may be replaced from saved state in onCreate, then by the database query in
	 * onCreateView; it becomes null if that query returns null.
	 */
	private List<ImageVideoInfo> list = new ArrayList<ImageVideoInfo>();
	private DisplayImageOptions options;
	private ListView lvFragment ;
	private MyApp app;
	private int width;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Uses the activity's inflater, not the one passed in, and gives no parent.
		View saveView = getActivity().getLayoutInflater().inflate(R.layout.save_fragment, null);
		initView(saveView);
		// getData needs lvFragment, width, options and app, so initView must run first.
		getData();
		return saveView;
	}
	
	private void getData() {
		SqliteDao dao = new SqliteDao(getActivity());
		list = dao.queryAll();
		// With no stored rows no adapter is made; setUserVisibleHint then builds a fresh list when
		// info arrives.
		if(list != null) {
			adapter = new SaveImageAdapter(getActivity(), list, width, app, options, lvFragment);
			lvFragment.setAdapter(adapter);
		}
	}

	private void initView(View saveView) {
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		// Screen width in pixels, passed to the adapter.
		width = display.getWidth();
		System.out.println("width:"+width);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.insave_image_bg)
                .build();
		app = (MyApp) getActivity().getApplicationContext();
		lvFragment = (ListView) saveView.findViewById(R.id.lv_savefragment);

	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    System.out.println("SaveFragment:onPause");
	    // Acts only while playing; a player that is set but not playing is left alone.
	    if(SaveImageAdapter.mPlayer != null && SaveImageAdapter.mPlayer.isPlaying()){
			SaveImageAdapter.mPlayer.stop();
			SaveImageAdapter.mPlayer.release();
			SaveImageAdapter.mPlayer = null;
			
			// The playing row is found by its tag; clearing the tag and resetting
			// mCurrentPlayingPosition stops the adapter treating it as playing.
			View viewTag = lvFragment.findViewWithTag(SaveImageAdapter.TAG_VIEW_PLAYING);
			if(viewTag != null){
				viewTag.findViewById(R.id.btn_adapter_play).setVisibility(View.VISIBLE);
				viewTag.findViewById(R.id.iv_adapter_showimage).setVisibility(View.VISIBLE);
				viewTag.setTag(null);
				SaveImageAdapter.mCurrentPlayingPosition = SaveImageAdapter.NO_PLAYING_POSITION;
			}
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    System.out.println("SaveFragment:onStart");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Restored in onCreate, though the query in onCreateView replaces it afterwards.
	    outState.putSerializable("list", (Serializable) list);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    if(savedInstanceState != null) {
	    	list = (List<ImageVideoInfo>) savedInstanceState.getSerializable("list");
	    }
	}
	@Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);  
        System.out.println("isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser) 
        {  
        	// The flag marks that app.getInfo holds a new item; it is cleared after insertion so
        	// the item is not added twice.
        	if (app.isFlag()) {
        		System.out.println("flag:" + app.isFlag());
        		if (list == null) {
        			list = new ArrayList<ImageVideoInfo>();
        			list.add(0, app.getInfo());
        			adapter = new SaveImageAdapter(getActivity(), list, width, app, options, lvFragment);
        			lvFragment.setAdapter(adapter);
        			lvFragment.setSelection(0);
        			app.setFlag(false);
        		} else {
        			list.add(0, app.getInfo());
        			// Keep at most 10 saved entries; drop the oldest from the database too
        			if (list.size() > 10) {
        				SqliteDao dao = new SqliteDao(getActivity());
        				dao.deleteImageUrl(list.get(10).getImageUrl());
        				list.remove(10);
        			}
        			System.out.println("type:" + app.getInfo().getType());
        			app.setFlag(false);
        			adapter.notifyDataSetChanged();
        			lvFragment.setSelection(0);
        		}
        	}
        }else {
        	// Same cleanup as onPause, except the image view's visibility is left unchanged.
        	if(SaveImageAdapter.mPlayer != null && SaveImageAdapter.mPlayer.isPlaying()){
        		SaveImageAdapter.mPlayer.stop();
    			SaveImageAdapter.mPlayer.release();
    			SaveImageAdapter.mPlayer = null;
    			
    			View viewTag = lvFragment.findViewWithTag(SaveImageAdapter.TAG_VIEW_PLAYING);
    			if(viewTag != null){
    				viewTag.findViewById(R.id.btn_adapter_play).setVisibility(View.VISIBLE);
    				viewTag.setTag(null);
    				SaveImageAdapter.mCurrentPlayingPosition = SaveImageAdapter.NO_PLAYING_POSITION;
    			}
    		}
		}
    }
}
