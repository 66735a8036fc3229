/*
 * Keeps one shared Apache HttpClient and uses it to post string bodies, returning the response
 * text. The private constructor builds the client once with HTTP/1.1, UTF-8, expect-continue, a
 * 30-second connect timeout, http and https schemes on ports 80 and 443, and a thread-safe
 * connection pool. It also adds a request interceptor and a response interceptor, each given this
 * instance. post decodes a 200 reply using the charset from charsetOf and reports any other status
 * as the string "fail".
 */
package cn.ralvotor.lotteryshelf.net;

import android.util.Log;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequester {
	private static HttpRequester instance;

	private HttpClient client;

	private HttpRequester() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params,
				"UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);

		// Covers only setting up the connection. Running past it throws ConnectTimeoutException,
		// which post logs and rethrows.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager lets the one shared client serve calls from several threads at
		// once.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(conMgr, params);
		defaultHttpClient.addRequestInterceptor(new RequestInterceptor(this));
		defaultHttpClient.addResponseInterceptor(new ResponseInterceptor(this));
		client = defaultHttpClient;
	}

	public static HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}

	public final String post(String serverUrl, String param) throws IOException {
		String result = null;
		try {
			HttpPost post = new HttpPost(serverUrl);
			// A null or empty param sends the POST with no body.
			if (param != null && !param.equalsIgnoreCase("")) {
				StringEntity entity = new StringEntity(param);
				post.setEntity(entity);
			}

			HttpResponse httpResponse = client.execute(post);
			// The result is the decoded body for a 200 with an entity, null for a 200 without one,
			// and "fail" for any other status.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity,
							charsetOf(httpEntity));
				}
			} else {
				result = "fail";
				// The body is read to its end, so the connection goes back to the pool.
				if (httpResponse.getEntity() != null) {
					httpResponse.getEntity().consumeContent();
				}
			}

		} catch (ConnectTimeoutException e) {
			Log.e("AppLotteryShelf", e.getMessage());
			throw e;
		} catch (IOException e) {
			Log.e("AppLotteryShelf", e.getMessage());
			throw e;
		}
		return result;
	}

	/**
	 * Takes the charset parameter of the first Content-Type element, so "text/html; charset=GBK"
	 * gives GBK, and falls back to UTF-8 when the header has no such parameter. With no
	 * Content-Type header at all it returns null, which leaves the choice to EntityUtils.toString.
	 */
	static String charsetOf(HttpEntity entity) {
		String charset = null;
		Header contentType = entity.getContentType();
		if (contentType != null) {
			HeaderElement[] arr = contentType.getElements();
			if (arr.length > 0) {
				NameValuePair param = arr[0].getParameterByName("charset");
				if (param != null) {
					charset = param.getValue();
				}
			}
			if (charset == null) {
				charset = "UTF-8";
			}
		}
		return charset;
	}
}
