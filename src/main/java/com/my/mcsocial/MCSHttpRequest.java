/*
 * Static helpers send a GET or POST with Apache HttpClient and return the response body decoded as
 * UTF-8. Each call builds its own DefaultHttpClient, executes the request, reads the whole entity
 * into a string and then shuts down that client's connection manager. A response without an entity
 * raises IOException. Status codes are not checked, so an error page is returned like any other
 * body.
 */
package com.my.mcsocial;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class MCSHttpRequest {
	
	static String get(String url) throws IOException {
		HttpGet httpRequest = new HttpGet(url);
		return executeHttpRequest(httpRequest);
	}
	
	static String post(String url) throws IOException {
		HttpPost httpRequest = new HttpPost(url);
		return executeHttpRequest(httpRequest);
	}
	
	/**
	 * params becomes the request body as given, and authorization is the exact Authorization
	 * header value.
	 */
	static String post(String url, String params, String authorization) throws IOException {
		HttpPost httpRequest = new HttpPost(url);
		StringEntity entity = new StringEntity(params);
		httpRequest.setEntity(entity);
		httpRequest.setHeader("Authorization", authorization);
		return executeHttpRequest(httpRequest);
	}
		
	private static String executeHttpRequest(HttpRequestBase httpRequest) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity == null) {
				throw new IOException();
			}
			else {
				return inputStreamToString(httpEntity.getContent());
			}
		}
		finally {
			// The per-call client's connections are released once the body is read.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	private static String inputStreamToString(InputStream is) throws IOException {
		// Reads in 65536-character chunks; a read of 0 loops again and only -1 at end of stream
		// stops.
		final char[] buffer = new char[0x10000];
	    StringBuilder out = new StringBuilder();
	    Reader in = new InputStreamReader(is, "utf-8");
	    try {
	        while (true) {
	            int rsz = in.read(buffer, 0, buffer.length);
	            if (rsz > 0) {
	                out.append(buffer, 0, rsz);
	            }
	            else if (rsz < 0) {
	                break;
	            }
	        }
	    }
	    finally {
	        // Closing the reader also closes the entity's input stream.
	        in.close();
	    }
	    return out.toString();
	}
}
