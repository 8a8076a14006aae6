/*
 * Instrumentation tests for login. One checks that ServiceHelper.Login equals the expected URL.
 * The other fetches that URL over HTTP and passes only if the response body contains the word
 * success.
 */
package com.renvaria.carrecom.test;

import android.test.AndroidTestCase;

import com.renvaria.carrecom.api.ServiceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import junit.framework.Assert;

public class LoginTest extends AndroidTestCase {
	private String mLoginUrl = "http://203.0.113.10:8080/benz4s/login/android";
	
		public void testLogin (){
			String url = ServiceHelper.Login;
			Assert.assertEquals(mLoginUrl, url);
		}
		
		public void testLoginRight(){
			String result = "";
			try {
				// This test needs network access to the login server.
				URL url = new URL(mLoginUrl);
				try {
				 HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				 urlConnection.connect();
				 BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				 String lines;
				 while ((lines = reader.readLine()) != null) {
					// Lines are joined without separators. A failed connection or read leaves
					// result empty, so the assertion below fails.
					result += lines;
				 }
				 reader.close();
				 urlConnection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			boolean success = false;
			if(result.contains("success")){
				success = true;
			}
			Assert.assertEquals(true, success);
		}
}
