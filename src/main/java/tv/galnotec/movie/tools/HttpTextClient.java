/*
 * Wraps another HttpClient, a TimeoutHttpClient built with this instance passed in, and forwards
 * every HttpClient method to it unchanged. It adds GET helpers on top: fetchText returns the body
 * of a 200 response as a string in the given charset, and openStream returns the body stream of a
 * 200 response. openDefaultStream does the same for the URL given at construction. The timeout and
 * retry settings are fixed in the constructor.
 */
package tv.galnotec.movie.tools;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpTextClient implements HttpClient {

	/**
	 * URL used by openDefaultStream; the no-argument constructor leaves it empty.
	 */
	private String defaultUrl;
	private HttpClient client;
	/**
	 * Length of the last 200 response opened by openStream; HttpEntity reports a negative value
	 * when the length is unknown.
	 */
	private long contentLength;
	/**
	 * Package-visible and set only in the constructor; the shorter constructors default them to 30
	 * and 10.
	 */
	int timeoutSeconds;
	int retryCount;

	public HttpTextClient() {
		this("");
	}

	public HttpTextClient(String url) {
		this(url, 30);
	}

	public HttpTextClient(String url, int timeout) {
		this(url, timeout, 10);
	}

	public HttpTextClient(String url, int timeout, int retries) {
		defaultUrl = url;
		timeoutSeconds = timeout;
		retryCount = retries;
		// Created after the fields above are assigned, and handed this instance.
		client = new TimeoutHttpClient(this);
	}

	@Override
	public HttpParams getParams() {
		return client.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return client.getConnectionManager();
	}

	/**
	 * Returns an empty string for a null or non-200 response, or when reading the body fails,
	 * including out of memory. IOException from execute still reaches the caller.
	 */
	public String fetchText(String url, String encoding) throws IOException {
		HttpResponse rsp = null;
		String result = "";
		HttpUriRequest method = new HttpGet(url);
		rsp = this.execute(method);
		if (rsp != null && rsp.getStatusLine().getStatusCode() == 200) {
			try {
				result = EntityUtils.toString(rsp.getEntity(), encoding);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError er) {
				er.printStackTrace();
			}
		}

		return result;
	}

	public InputStream openDefaultStream() throws IOException {
		return openStream(defaultUrl);
	}

	/**
	 * On a 200 response the caller receives the live entity stream and must close it. Any other
	 * status returns null, and contentLength keeps its previous value.
	 */
	public InputStream openStream(String url) throws IOException {
		HttpUriRequest method = new HttpGet(url);
		InputStream inputStream;
		HttpResponse rsp = this.execute(method);

		if (rsp.getStatusLine().getStatusCode() == 200) {
			contentLength = rsp.getEntity().getContentLength();
			inputStream = rsp.getEntity().getContent();
		} else {
			inputStream = null;
		}

		return inputStream;
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return client.execute(request, context);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		return client.execute(target, request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request,
			HttpContext context) throws IOException {
		return client.execute(target, request, context);
	}

	@Override
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException {
		return client.execute(request, responseHandler);
	}

	@Override
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
		return client.execute(request, responseHandler, context);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException {
		return client.execute(target, request, responseHandler);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler,
			HttpContext context) throws IOException {
		return client.execute(target, request, responseHandler,context);
	}
}
