/*
 * Apache HTTP client whose connection and socket-read timeouts both come from the timeoutSeconds
 * of the HttpTextClient it is given.
 */
package tv.galnotec.movie.tools;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class TimeoutHttpClient extends DefaultHttpClient {
	final HttpTextClient config;

	TimeoutHttpClient(HttpTextClient config) {
		this.config=config;
	}
	
	@Override
	protected HttpParams createHttpParams() {
		HttpParams parms=super.createHttpParams();
		// Seconds are converted to the milliseconds these parameters expect, so a timeoutSeconds
		// of 10 becomes 10000 for both timeouts.
		HttpConnectionParams.setConnectionTimeout(parms, config.timeoutSeconds*1000);
		HttpConnectionParams.setSoTimeout(parms, config.timeoutSeconds*1000);
		return parms;
	}
}
