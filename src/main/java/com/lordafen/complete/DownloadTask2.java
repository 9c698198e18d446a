/*
 * Downloads info.downloadUrl into info.savePath on an AsyncTask background thread, and calls the
 * TaskCallback only when the download succeeds. onPreExecute records the active network's extra
 * info, or cancels the task when there is no active network. download then sends either a request
 * through the system default proxy or a direct request. It streams the body in 1 KB chunks and
 * stops early when AppUtils.isDownloadAllowed returns false or the cancelled flag is set.
 */
package com.lordafen.complete;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;

import com.sc.bells.net.HttpHelper;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.AppUtils;
import unnamed.TaskCallback;

final class DownloadTask2 extends AsyncTask {
	private Context context;
	private DownloadInfo info;
	private String apnInfo;
	private TaskCallback listener;
	private boolean cancelled;

	public DownloadTask2(Context context,
			TaskCallback listener,
			DownloadInfo info) {
		this.context = context;
		this.listener = listener;
		this.info = info;
	}

	/**
	 * Returns true only when the body was read to end of stream and the Content-Length count was
	 * used up. An exception, a status other than 200 or 206, or an early stop all give false. For
	 * example, Content-Length 3000 read as 1024 + 1024 + 952 leaves remaining at 0 and succeeds.
	 */
	private Boolean download() {
		boolean success = false;
		long remaining = 0L;
		// Set only when the body was read to its end; a missing Content-Length leaves remaining
		// below 0 then.
		boolean complete = false;
		// The finally block sets this flag to true, so it is reset here at the start of each run.
		cancelled = false;
		RandomAccessFile file = null;
		HttpHelper.logMessage(this, "download url[" + info.downloadUrl + "]");
		DefaultHttpClient client = null;
		HttpGet get = null;
		HttpResponse response = null;
		try {
			client = new DefaultHttpClient();
			URI uri = URI.create(info.downloadUrl);
			get = new HttpGet(uri);
			if (this.apnInfo != null && this.apnInfo.contains(new String(new byte[]{}))) {
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort = Proxy.getDefaultPort();
				// Without a configured default proxy no request is made and response stays null,
				// so the method returns false.
				if (proxyHost != null && proxyPort != -1) {
					HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
					HttpHost target = new HttpHost(uri.getHost(),
							uri.getPort(), "http");
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
					// Giving an explicit target host lets the client route the request through the
					// proxy set above.
					response = client.execute(target,
							get);
				}
			} else {
				response = client.execute(get);
			}
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				if ((statusCode == 200) || (statusCode == 206)) {
					Header[] headers = response
							.getHeaders("Content-Length");
					if (headers.length > 0) {
						remaining = Integer.valueOf(headers[0].getValue())
								.intValue();
					}
					InputStream input = response.getEntity()
							.getContent();
					file = new RandomAccessFile(info.savePath, "");
					// The file is pre-sized to the expected length, and writes start at offset 0,
					// overwriting any earlier content.
					file.setLength(remaining);
					file.seek(0L);
					byte[] buffer = new byte[1024];
					while (true) {
						int read = input
								.read(buffer, 0, buffer.length);
						// 读完、不允许继续下载或已取消时停止
						if ((read <= 0) || (!AppUtils.isDownloadAllowed())
								|| this.cancelled) {
							// Only running out of input counts as complete; a stop caused by the
							// permission check or by cancellation does not.
							complete = read <= 0;
							break;
						}
						file.write(buffer, 0,
								read);
						remaining -= read;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onCancelled();
		} finally {
			cancelled = true;
			if (get != null) {
				get.abort();
			}
			// Shutting down the connection manager releases the connection even when reading
			// stopped early.
			if (client != null) {
				client.getConnectionManager()
						.shutdown();
			}
			if (file != null) {
				try {
					file.close();
				} catch (Exception closeException) {
				}
			}
		}
		if (complete && remaining <= 0) {
			success = true;
		}
		return success;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return download();
	}

	@Override
	protected final void onPostExecute(Object value) {
		Boolean result = (Boolean) value;
		super.onPostExecute(result);
		// A false result notifies nobody, so the listener only ever hears about successes.
		if (result.booleanValue()) {
			this.listener.onComplete(this.info, "");
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		NetworkInfo networkInfo = ((ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null) {
			this.apnInfo = networkInfo.getExtraInfo();
		} else {
			// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
			// listener is not called.
			cancel(true);
		}
	}
}
