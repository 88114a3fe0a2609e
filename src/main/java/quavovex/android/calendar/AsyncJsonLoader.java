/*
 * Fetches a URL with an HTTP GET on a background thread and parses the body as a JSON object,
 * forwarding each AsyncTask stage to the callback given to the constructor. The first execute()
 * argument is the URL. Only a 200 status yields a parsed object. A 401, any other status, or any
 * exception leaves the result null, and postExecute receives null. The callback must be non-null,
 * since every hook calls it directly.
 */
package quavovex.android.calendar;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AsyncJsonLoader extends AsyncTask<String, Integer, JSONObject> {

	private AsyncCallback mAsyncCallback = null;
	public interface AsyncCallback {
		void preExecute();
		void progressUpdate(int progress);
		void cancel();
		void postExecute(JSONObject response);
	}

	public AsyncJsonLoader(AsyncCallback asyncCallback) {
		mAsyncCallback = asyncCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mAsyncCallback.preExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// Only the first progress value is forwarded to the callback.
		mAsyncCallback.progressUpdate(progress[0]);
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		super.onPostExecute(response);
		mAsyncCallback.postExecute(response);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mAsyncCallback.cancel();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject ret= null;
		try{
			final String sUrl = params[0];
			final URL url = new URL(sUrl);
			final HttpURLConnection http = (HttpURLConnection)url.openConnection();
			http.setRequestProperty("User-Agent", "");
			http.setRequestMethod("GET");
			http.setDoInput(true);
			http.connect();
			final int status = http.getResponseCode();
			// A 401 returns at once with ret still null, the same result as any other non-200
			// status.
			if (status == 401) {
				http.disconnect();
				return ret;
			} else if (status == 200){
				final InputStream in= http.getInputStream();
				final String response = dealResponseResult(in);
				in.close();
				// If the body is not a JSON object, the constructor throws and the generic catch
				// below leaves ret null.
				ret = new JSONObject(response);
			}
			http.disconnect();
		}catch(ConnectException e){
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and decodes the bytes with the
	 * platform default charset. On an IOException it returns whatever was read before the failure.
	 * The caller closes the stream.
	 */
	public static String dealResponseResult(InputStream inputStream) {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final byte[] data = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return new String(byteArrayOutputStream.toByteArray());
	}
}
