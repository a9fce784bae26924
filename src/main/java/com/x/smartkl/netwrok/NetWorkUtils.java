/*
 * Sends requests in one of two ways. work uses the shared Volley queue, while workImage writes a
 * multipart body on a plain HttpURLConnection in a new thread. Both paths share the stored session
 * cookie, sending it in a Cookie header and replacing it from any Set-Cookie in the answer. Both
 * end in deliver, which reads the callback's type argument at run time to pick the class Gson
 * builds; upload first posts back to the main-thread handler so deliver runs there, as it does for
 * Volley's answers.
 */
package com.x.smartkl.netwrok;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.x.smartkl.InitVolley;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.RestEntity;
import com.x.smartkl.utils.BuildUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the requests of NetInterface. The answer is parsed into the type argument of the callback,
 * and every request ends in exactly one onComplete on the main thread: on any failure with a new
 * entity whose s is 0 and whose i says what went wrong. The session cookie from Set-Cookie is kept
 * in SPHelper and sent with every request. A POST sends the entity's params as its form body.
 */
public class NetWorkUtils {

	private static NetWorkUtils netWorkUtils;

	private static final String MSG_NET_ERROR = "网络连接失败，请检查网络";
	private static final String MSG_DATA_ERROR = "数据解析失败，请稍后再试";
	private static final String BOUNDARY = "----SmartklFormBoundary7MA4YWxk";
	private static final int UPLOAD_TIMEOUT = 15000;

	/**
	 * Bound to the main looper so upload answers reach deliver on the UI thread, where Volley also
	 * delivers.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static NetWorkUtils getInstance() {
		if (netWorkUtils == null) {
			netWorkUtils = new NetWorkUtils();
		}
		return netWorkUtils;
	}

	public static boolean checkNet(Context context) {
		return BuildUtils.isNetworkAvailable(context);
	}

	public <T extends Base> void work(final RestEntity restEntity, final NetWorkCallBack<T> callBack) {
		StringRequest request = new StringRequest(restEntity.method, restEntity.url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				deliver(response, callBack);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error, including a non-2xx status, a timeout or a ParseError from
				// parseNetworkResponse, is treated like no body, so the callback gets the
				// network-failure message.
				deliver(null, callBack);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", SPHelper.getInstance().getCookieString());
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				// Volley reads these only to build a POST or PUT body. For a GET the url already
				// holds the query, and a null map sends no body.
				return restEntity.params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Runs on Volley's network thread, so the cookie is stored before deliver runs for
				// this answer.
				saveCookie(response.headers.get("Set-Cookie"));
				try {
					// The answers depend on the session, so none goes to Volley's cache.
					return Response.success(new String(response.data, "UTF-8"), null);
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}
		};
		InitVolley.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 上传多个文件，每个文件一个 part：fileField[0], fileField[1] ...
	 */
	public <T extends Base> void workImage(String url, String fileField, ArrayList<File> files,
			HashMap<String, String> params, NetWorkCallBack<T> callBack) {
		// LinkedHashMap keeps the list order in the body. An empty list sends only the form fields
		// and the closing delimiter.
		LinkedHashMap<String, File> fileParts = new LinkedHashMap<String, File>();
		for (int i = 0; i < files.size(); i++) {
			fileParts.put(fileField + "[" + i + "]", files.get(i));
		}
		upload(url, fileParts, params, callBack);
	}

	public <T extends Base> void workImage(String url, String fileField, File file,
			HashMap<String, String> params, NetWorkCallBack<T> callBack) {
		LinkedHashMap<String, File> fileParts = new LinkedHashMap<String, File>();
		fileParts.put(fileField, file);
		upload(url, fileParts, params, callBack);
	}

	private <T extends Base> void upload(final String url, final LinkedHashMap<String, File> fileParts,
			final HashMap<String, String> params, final NetWorkCallBack<T> callBack) {
		// Each upload gets its own thread because HttpURLConnection blocks; only the result is
		// passed back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = postMultipart(url, fileParts, params);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String response = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(response, callBack);
					}
				});
			}
		}).start();
	}

	/**
	 * multipart/form-data POST; returns the body, or null when the server answers with an error.
	 */
	private String postMultipart(String url, LinkedHashMap<String, File> fileParts, HashMap<String, String> params)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(UPLOAD_TIMEOUT);
		connection.setReadTimeout(UPLOAD_TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Cookie", SPHelper.getInstance().getCookieString());
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// Getting the output stream sends the request headers, so every request property must be
		// set before this.
		OutputStream out = connection.getOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		for (Map.Entry<String, File> entry : fileParts.entrySet()) {
			File file = entry.getValue();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			copy(new FileInputStream(file), out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter, the boundary with two trailing dashes, marks the end of the body
		// as multipart/form-data requires.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();

		int code = connection.getResponseCode();
		// Any status outside 200 to 299 yields null, which deliver turns into the network-failure
		// message; such answers also leave the stored cookie unchanged.
		if (code < 200 || code > 299) {
			return null;
		}
		saveCookie(connection.getHeaderField("Set-Cookie"));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(connection.getInputStream(), body);
		return body.toString("UTF-8");
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		in.close();
	}

	private void saveCookie(String setCookie) {
		// Only the name=value part is kept, e.g. "SESSID=abc; Path=/" gives "SESSID=abc".
		if (!TextUtils.isEmpty(setCookie)) {
			SPHelper.getInstance().setCookieString(setCookie.split(";")[0]);
		}
	}

	/**
	 * Parses the body (null when the request failed) and calls onComplete once; runs on the main
	 * thread for work and workImage alike.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Base> void deliver(String body, NetWorkCallBack<T> callBack) {
		// The type is recovered from the callback's class, so the callback must be a subclass that
		// fixes T, as each caller shown does with new NetWorkCallBack<X>() and a body. A raw or
		// still-generic callback cannot pass this cast.
		Class<T> clazz = (Class<T>) ((ParameterizedType) callBack.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		T entity = null;
		String message = MSG_NET_ERROR;
		if (body != null) {
			// Once a body exists, any later failure counts as a parse failure rather than a
			// network one.
			message = MSG_DATA_ERROR;
			try {
				// Gson returns null for an empty body, which also falls through to the fallback
				// entity below.
				entity = InitVolley.getInstance().getGson().fromJson(body, clazz);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		if (entity == null) {
			try {
				// The fallback needs a public no-argument constructor; without one the error
				// surfaces as a RuntimeException on the main thread.
				entity = clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			entity.s = 0;
			entity.i = message;
		}
		callBack.onComplete(entity);
	}

}
