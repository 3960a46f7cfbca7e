/*
 * Downloads a URL over HTTP into a file on external storage and posts progress to a Handler; small
 * helpers build paths under the storage root. Both download methods share the isDownloading and
 * isExit flags and remember the handler (the second also remembers the info object). Because of
 * this, calling exit or setDownloading(false) from another thread stops or silences a running
 * download. write2SDFromInput writes into an Insave folder and reports progress as message 4.
 * write2SDFromInputTemp writes into a folder the caller gives and reports message 7, then message
 * 8 when stopped and message 5 at the end.
 */
package com.nordetix.insave.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nordetix.insave.MyApp;
import com.nordetix.insave.adapter.SaveImageAdapter;
import com.nordetix.insave.bean.ImageVideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileUtils {

	/**
	 * External storage root with a trailing slash. The create and exist helpers append names
	 * directly to it.
	 */
	private String SDPATH;
	/**
	 * Size of the copy buffer, 4096 bytes.
	 */
	private int FILESIZE = 4 * 1024;
	/**
	 * isDownloading starts true and is the stop switch polled in the copy loops. isExit marks a
	 * stop made through exit, which suppresses the stop and done messages.
	 */
	private boolean isDownloading=true,isExit=false;
	private Handler handler;
	private ImageVideoInfo info;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";

		System.out.println("ad:" + SDPATH);
	}
	public void exit(){
		Log.e("...", ".....exit");
		isExit=true;
		// Resets the item's shown progress and tells the adapter's handler that the download was
		// exited.
		if(info!=null){
			info.setProgress(0);
		}
		if(handler!=null){
			handler.sendEmptyMessage(SaveImageAdapter.HANDLER_EXIT);
		}
	}
	
	public String getSDPATH() {
		return SDPATH;
	}



	public boolean isDownloading() {
		return isDownloading;
	}
	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile leaves an existing file as it is and throws IOException if the parent
		// folder is missing.
		file.createNewFile();
		return file;
	}

	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir makes only the last folder level. It returns false, which is ignored here, if the
		// folder exists or cannot be made.
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/** The GET that both downloads make: throws unless the server answers 200. */
	private static HttpResponse get(String url) throws Exception {
		// A new client per call, with a 10 s connect timeout and a 15 s read timeout.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpResponse response = httpClient.execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new Exception("server answered " + response.getStatusLine());
		}
		return response;
	}

	public void write2SDFromInput(String fileName, String url,MyApp app,Handler handler) throws Exception {
		this.handler=handler;
		int count = 0;
		System.out.println("GET_URL:" + url);
		HttpResponse response = get(url);
		// getContentLength is negative when the server sends no length, and the progress step then
		// reports 0%.
		long fileLength = response.getEntity().getContentLength();
		InputStream input = response.getEntity().getContent();
		File sd = Environment.getExternalStorageDirectory();  
		// fileName is appended without a separator, so it must begin with one to land inside the
		// Insave folder.
		String path = sd.getPath()+"/Insave";  
		System.out.println("path:"+path);
		File file = new File(path);  
		
		
		if(isDownloading){
			//判断文件夹是否存在，如果不存在就创建，否则不创建   
			System.out.println("sdsfdsf:"+!file.exists());
			if (!file.exists()) {
			file.mkdir();
			}  
			File f = new File(path+fileName);
			f.createNewFile();
			System.out.println("a:"+path+fileName);
		OutputStream output = new FileOutputStream(f);
		byte[] buffer = new byte[FILESIZE];
		int hasRead=0;
		// The flag is checked after each read, so clearing it drops the block just read and ends
		// the copy early.
		while ((count = input.read(buffer)) != -1&&isDownloading) {
			
			
				output.write(buffer, 0, count);
				hasRead += count;
				
				
				// hasRead * 100L multiplies in long, so large files cannot overflow int. For
				// example, 2048 of 8192 bytes gives 25.
				int progress=fileLength > 0 ? (int) ((hasRead * 100L) / fileLength) : 0;
				
			
					
						Message msg=new Message();
						msg.obj=progress;
						msg.what=4;
						handler.sendMessage(msg);
					System.out.println("length:" + count);
				
				
				

			
		}
		
		
		// The video path is set even when the copy was stopped early.
		app.setVideoPath(path+fileName);
		output.flush();
		output.close();
		
		input.close();}
	}
	
	public void write2SDFromInputTemp(String path,String fileName, String url,MyApp app,Handler handler,ImageVideoInfo info) throws Exception {
		
		this.info=info;
		this.handler=handler;

		
		
		
		// Records the target path before any network work, so it is set even if the GET fails.
		app.setVideoPath(path+fileName);
		 
		int count = 0;
		 System.out.println("GET_URL:" + url);
		HttpResponse response = get(url);
		long fileLength = response.getEntity().getContentLength();
		InputStream input = response.getEntity().getContent();
		System.out.println("path:"+path);
				
		
		if(isDownloading){
			File file = new File(path);  
			System.out.println("sdsfdsf:"+!file.exists());
			if (!file.exists()) {
			file.mkdir();
			}  
			File f = new File(path+fileName);
			f.createNewFile();
			System.out.println("a:"+path+fileName);
		OutputStream output = new FileOutputStream(f);
		byte[] buffer = new byte[FILESIZE];
		int hasRead=0;
		while ((count = input.read(buffer)) != -1) {
			
			
				output.write(buffer, 0, count);
				hasRead += count;
				
				
				int progress=fileLength > 0 ? (int) ((hasRead * 100L) / fileLength) : 0;
				
				Message msg=new Message();
				if(isDownloading){
					// Zero progress is not posted, so messages start once at least 1% is read.
					// With an unknown length, no progress messages are sent.
					if(progress!=0){
						msg.obj=progress;
						info.setProgress(progress);
						msg.what=7;
						handler.sendMessage(msg);}
					
					System.out.println("length:" + count);
				}else {
					// A stop through exit has already posted HANDLER_EXIT, so only other stops
					// send message 8 with progress 0.
					if(!isExit){
						msg.obj=0;
						msg.what=8;
						handler.sendMessage(msg);}
					break;
				}
			
				
				

			
		}
		
		output.flush();
		output.close();}
		input.close();
		// Message 5 follows both a finished copy and a stopped one, unless exit was called.
		if(!isExit){
		handler.sendEmptyMessage(5);}
		// The flag ends false, so a later call on this instance writes nothing until
		// setDownloading(true) is called.
		isDownloading=false;
	}
}
