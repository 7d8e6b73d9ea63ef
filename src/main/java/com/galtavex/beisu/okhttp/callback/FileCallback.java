/*
 * Streams an HTTP reply body into destDir/fileName in 8 KB reads, creating the folder first. After
 * each read it posts a progress report through HttpClient.MAIN, and it returns the finished File
 * as the parsed result.
 */
package com.galtavex.beisu.okhttp.callback;

import com.galtavex.beisu.okhttp.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/** Saves the reply body as destDir/fileName, reporting inProgress; onResponse gets the File. */
public abstract class FileCallback extends ResultCallback<Object> {
	private final String destDir;
	private final String fileName;

	public FileCallback(String destDir, String fileName) {
		this.destDir = destDir;
		this.fileName = fileName;
	}

	@Override
	public Object parseNetworkResponse(Response response, final int id) throws Exception {
		File dir = new File(destDir);
		dir.mkdirs();
		File file = new File(dir, fileName);
		// contentLength() is -1 when no length is known, and progress then stays 0 for every
		// chunk.
		final long total = response.body().contentLength();
		long done = 0;
		byte[] buf = new byte[8192];
		try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
				done += n;
				// For example, with total 16384, a first read of 8192 bytes gives progress 0.5.
				final float progress = total > 0 ? done * 1f / total : 0;
				HttpClient.MAIN.post(() -> inProgress(progress, total, id));
			}
		}
		return file;
	}
}
