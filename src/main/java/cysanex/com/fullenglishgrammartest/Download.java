/*
 * Downloads the URL given to the constructor into a file named local_file. The file goes in the
 * app's external files directory when external storage is mounted, and in its internal files
 * directory otherwise. doInBackground streams the body to that file and returns "done", or returns
 * "false" on a bad URL or an I/O error; the arguments passed to execute are ignored. onPostExecute
 * then hands the result to the caller's Handler under the "RESPONSE" key.
 */
package cysanex.com.fullenglishgrammartest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Download extends AsyncTask<String, Void, String> {
	ProgressDialog mProgressDialog;
	Context context;
	String urlDownload, local_file;
	private Handler handler ;

	public Download(Context context, String urlDownload, String local_file, Handler handler) {
		Log.v("download", "downloading");
		this.context = context;
		this.urlDownload = urlDownload;
		this.local_file = local_file;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		Log.v("DOWNLOAD", "Wait for downloading url : " + urlDownload);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			URL url = new URL(urlDownload);
			Log.w("DOWNLOAD", "URL TO CALL : " + url.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File outputDir = getFileDir();

			// The chosen directory is created when it does not exist yet.
			if (!outputDir.exists()) {
				outputDir.mkdir();

			}
			File outputFile = new File(outputDir, this.local_file);

			// try-with-resources closes both streams even when reading or writing fails, before
			// the catch blocks run.
			try (FileOutputStream fos = new FileOutputStream(outputFile);
					InputStream is = conn.getInputStream()) {
				// getContentLength returns -1 when the server sends no length; the value is only
				// logged.
				int total = conn.getContentLength();
				byte[] buffer = new byte[1024];
				int bufferLength = 0;// used to store a temporary size of the buffer
				int progress = 0;
				// Only positive reads are written, and the loop ends when read returns -1 at the
				// end of the stream.
				while ((bufferLength = is.read(buffer)) > 0) {
					fos.write(buffer, 0, bufferLength);
					progress += bufferLength;
					Log.v("DOWNLOADDING", "progress " + progress + " / "
							+ total);

				}
			}

			return "done";

		} catch (MalformedURLException e) {
			Log.e("DOWNLOAD", "ERROR : " + e);
			return "false";
		} catch (IOException e) {
			Log.e("DOWNLOAD", "ERROR : " + e);
			return "false";
		}
	}


	public File getFileDir() {
		File dir ;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = context.getExternalFilesDir(null);
			dir.mkdir();
		} else {
			dir = context.getFilesDir();
		}
		return dir;
	}




	@Override
	protected void onPostExecute(String response) {
		// Runs on the main thread, and the handler gets one message whose bundle holds "done" or
		// "false" under "RESPONSE".
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("RESPONSE", response);
		msg.setData(b);
		handler.sendMessage(msg);
	}


}
