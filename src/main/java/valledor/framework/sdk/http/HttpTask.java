/*
 * Sends one HTTP POST of a stored string to a stored URL and logs the first line of the reply.
 * start spawns a thread that calls run, and run calls sendRequest. Any exception from the request
 * is printed as a stack trace instead of being passed on to the caller.
 */
package valledor.framework.sdk.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import valledor.framework.sdk.HttpCallback;

public final class HttpTask implements Runnable {
    private String url;
    private String label;
    private boolean isRunning;
    private int retryCount;
    private boolean finished = false;
    private String postData;
    private HttpCallback callback;
    private boolean gzipResponse = false;
	private String logTag = "HttpTask";
	
	public HttpTask() {
	}
	
	public HttpTask(String url, String postData, HttpCallback callback) {
		this.url = url;
		this.postData = postData;
		this.callback = null;
	}

	private HttpTask setRetryCount(int count) {
		return this;
	}
	
	private HttpTask setTag(String label) {
		return this;
	}
	
	private void setCallback(HttpCallback cb) {
		callback = cb;
	}
	
	/**
	 * Returns at once, because the request and its logging happen on a new thread.
	 */
	public final void start() {
		new Thread(this).start();
	}
	
	private void setFinished(boolean value) {
		finished = value;
	}
	
	@SuppressWarnings("unused")
	private boolean isFinished() {
		return finished;
	}
	
	private void setUrl(String url) {
		this.url = url;
	}
	
	private void setGzipResponse(boolean enableGzip) {
		this.gzipResponse = enableGzip;
	}
	
	@SuppressWarnings("unused")
	private boolean isGzipResponse() {
		return gzipResponse;
	}
	
	@Override
	public final void run() {
		try {
			sendRequest();
		} catch (Exception x) {
			x.printStackTrace();
		}
	}
	
	private static GZIPInputStream wrapGzip(InputStream is) throws IOException {
		return new GZIPInputStream(is);
	}
	
	private void sendRequest() throws IOException
	{
		Log.e(logTag, "Now get : (3) task--> " + postData);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        // Both timeouts are 50,000 ms, so a stalled server can hold the thread for up to 50
        // seconds per phase.
        conn.setConnectTimeout(50000);
        conn.setReadTimeout(50000);

        conn.connect();
        OutputStream os = conn.getOutputStream();
        // String.getBytes() encodes with the platform default charset, and the Charset header set
        // above does not affect this encoding.
        os.write(postData.getBytes());
        os.flush();
        os.close();

        InputStream is = conn.getInputStream();
        BufferedReader in;
        // gzipResponse starts false and only the private setter changes it, so replies are read as
        // plain text unless it is set.
        if(gzipResponse) {
        	in = new BufferedReader(new InputStreamReader(wrapGzip(is)));
        } else {
        	in = new BufferedReader(new InputStreamReader(is));
        }
        // Only the first line of the reply is read and logged, and anything after it is dropped
        // when the reader closes.
        String line = in.readLine();
	    Log.e(logTag, "line:" + line);
        in.close();
        conn.disconnect();
	}
}
