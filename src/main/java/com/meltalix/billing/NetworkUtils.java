/*
 * Network helpers used alongside billing. requestUrl sends a GET with 10-second connect and read
 * timeouts, routing it through the system default proxy when isProxyRequired says the network is
 * not Wi-Fi and a proxy host exists. readStream joins a stream's lines into one string, and
 * getCpidUrl builds a query URL from the app's YM_CPID manifest metadata. requestUrl and
 * readStream catch their own failures, returning null or the text read so far instead of throwing.
 */
package com.meltalix.billing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.meltalix.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class NetworkUtils {

	/**
	 * Returns true when the active network is not Wi-Fi and
	 * a default proxy host is set.
	 */
	private static boolean isProxyRequired(Context context) {
		// Any exception from the lookup, such as a missing service, falls to the final false.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			
			// Wi-Fi needs no proxy.
			if ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
				return false;
			}

			String proxyHost = Proxy.getDefaultHost();
			
			// a default proxy host is set.
			if ((proxyHost != null) && (!proxyHost.equals(""))) {
				return true;
			}
			
		} catch (Exception e) {
		}		
		return false;
	}
	
	/**
	 * Sends a GET request to an url and returns the response, or null on failure.
	 */
	public static HttpResponse requestUrl(String url, Context context) {
		
		HttpResponse httpResponse = null;

		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			// Both limits are in milliseconds, so a stalled connect or read fails after 10
			// seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpRequest = new HttpGet(url);

			if (isProxyRequired(context)) {
				HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
						Proxy.getDefaultPort(), "http");
				// Same host and port that isProxyRequired found, sent as plain http; the WML
				// accept header is added only on this proxied path.
				httpClient.getParams().setParameter("http.route.default-proxy", proxy);

				httpRequest.setHeader("accept", "text/vnd.wap.wml");
			}
			// A timeout or any other exception leaves httpResponse null, so callers must check for
			// null.
			httpResponse = httpClient.execute(httpRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return httpResponse;
	}

	public static String readStream(InputStream in) {      
	    BufferedReader reader = null;
	    StringBuffer data = new StringBuffer();
	    try { 
	    	reader = new BufferedReader(new InputStreamReader(in));   
	    	String line; 
	    	// readLine drops line terminators and nothing is added between lines, so "a\nb"
	    	// becomes "ab".
	    	while ((line = reader.readLine()) != null) { 
	    		data.append(line); 
	    	}
	    } catch (IOException e) {        
	        // On a read error, the lines already appended are still returned.
	        e.printStackTrace();    
	    } 
	    return data.toString();
	}
	
	public static String getCpidUrl(){
		String cpid = "";
		try {
			ApplicationInfo appInfo = MainActivity.activity.getPackageManager()
			.getApplicationInfo(MainActivity.activity.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key becomes the text "null" through String.valueOf. If the package lookup
			// fails, cpid stays "" and the URL ends in "cpid=".
			Object cpidObj = appInfo.metaData.get("YM_CPID");
			if (cpidObj instanceof Integer)
				cpid = String.valueOf(cpidObj);
			else
				cpid = String.valueOf(cpidObj);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String pathGetpublicUrl = String.format("http://www.gamepub.example/cp/getpublic.do?cpid=%s", cpid);
		// Logged at error level under the tag "billing".
		Log.e("billing", "path = " + pathGetpublicUrl);
		return pathGetpublicUrl;
	}
}
