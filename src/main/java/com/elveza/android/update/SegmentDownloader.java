/*
 * Downloads one inclusive byte range of a URL on its own thread and writes it at the matching
 * offset of a shared file through RandomAccessFile. A coordinating thread polls isFinished and
 * getDownloadedCount while the segments run. The static running flag is shared by all instances,
 * so stopDownloading or an I/O error in any segment halts them all. Failures are reported to the
 * failureHandler of the manager set through setManager.
 */
package com.elveza.android.update;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import com.elveza.android.base.HttpUtils;

public class SegmentDownloader extends Thread{

	private static UpdateManager manager;
	private static HandlerHolder holder;
	
	private URL url;
	private File file;
	/**
	 * start and end go into the Range header, where both are inclusive; current is the file offset
	 * that the next read is written at.
	 */
	private int start, end, current;
	private static boolean running = true;
	private boolean finished = false;
	private int downloadedCount = 0;

	public SegmentDownloader(URL url, File file, int start, int end) {
		this.url = url;
		this.file = file;
		this.start = start;
		this.current = start;
		this.end = end;
	}

	public static void setManager(UpdateManager updateManager) {
		manager = updateManager;
		holder=null;
	}

	@Override
	public void run() {
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[1024];
		HttpURLConnection connection = null;
		try {
			running = true;
			connection = HttpUtils.openConnection(url);
			connection.setAllowUserInteraction(true);
			connection.setRequestProperty("Range", "bytes=" + start + "-"
					+ end);
			fos = new RandomAccessFile(file, "rw");
			fos.seek(start);
			bis = new BufferedInputStream(connection.getInputStream());
			int size = 0;
			while (current < end && running) {
				size = bis.read(buf, 0, 1024);
				if (size == -1) {
					break;
				}
				fos.write(buf, 0, size);
				current = current + size;
				// Counts only bytes up to end: with start 0 and end 99, one read of 100 bytes
				// makes current 100, so the count becomes 0 + 100 - (100 - 99) + 1 = 100.
				if (current > end) {
					downloadedCount = downloadedCount + size - (current - end)
							+ 1;
				} else {
					downloadedCount += size;
				}
			}
			if (running) {
				finished = true;
			}
			bis.close();
			fos.close();
		} catch (IOException e) {
			running = false;
			if(manager==null&&holder!=null){
				holder.handler.sendEmptyMessage(0);
			}else if(manager!=null&&holder==null){
				manager.failureHandler.sendEmptyMessage(0);
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadedCount() {
		return downloadedCount;
	}

	public static void stopDownloading() {
		running = false;
	}

}
