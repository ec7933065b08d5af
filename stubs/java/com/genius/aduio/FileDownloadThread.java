// Stand-in for com.genius.aduio.FileDownloadThread: downloads block threadId (1-based) of the URL,
// bytes (threadId-1)*blockSize .. threadId*blockSize-1, with a Range request into the file at that offset.
package com.genius.aduio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread extends Thread {

	private URL url;
	private File file;
	private int blockSize;
	private int threadId;
	private volatile int downloadLength;
	private volatile boolean completed;

	public FileDownloadThread(URL url, File file, int blockSize, int threadId) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		long start = (long) (threadId - 1) * blockSize;
		long end = (long) threadId * blockSize - 1;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			in = conn.getInputStream();
			out = new RandomAccessFile(file, "rw");
			out.seek(start);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				downloadLength += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			completed = true;
		}
	}

	public int getDownloadLength() {
		return downloadLength;
	}

	public boolean isCompleted() {
		return completed;
	}
}
