/*
 * Sends one HTTP GET or POST with a fresh DefaultHttpClient and returns the response body as text,
 * also keeping it in a static field shared by all instances.
 */
package crypto.bitslice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

	/**
	 * Set only after a body is read; a failed call leaves the previous value in place.
	 */
	static String lastResponse = null;

	public String request(String weburl, int method) {
		return request(weburl, method, null);
	}

	// method: 2 = POST, 1 = GET
	public String request(String weburl, int method,
			List<NameValuePair> params) {
		String result = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			if (method == 2) {
				HttpPost httpost = new HttpPost(weburl);
				// POST parameters go in the body as a URL-encoded form.
				if (params != null)
					httpost.setEntity(new UrlEncodedFormEntity(params));
				httpResponse = httpclient.execute(httpost);
			} else if (method == 1) {
				String url = weburl;
				// GET parameters are UTF-8 encoded and appended after a question mark, so weburl
				// must not already carry a query.
				if (params != null)
					url = weburl
							+ "?"
							+ URLEncodedUtils
									.format(params, "utf-8");
				HttpGet httpget = new HttpGet(url);
				httpResponse = httpclient.execute(httpget);
			}

			result = EntityUtils.toString(httpResponse.getEntity());

			lastResponse = result;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A failed call yields null.
		return result;
	}

}
