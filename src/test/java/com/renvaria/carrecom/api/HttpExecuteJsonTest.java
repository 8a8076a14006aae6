package com.renvaria.carrecom.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.renvaria.carrecom.ServerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

public class HttpExecuteJsonTest extends ServerTestBase {

	/** Runs one request and returns the code onFailure got (on the main thread), or 200 on success. */
	private static int code(boolean post, String url) {
		// 0 means no answer yet, so a failure code is never expected to be 0.
		int[] code = {0};
		HttpExecuteJson http = new HttpExecuteJson(RuntimeEnvironment.getApplication(), new HttpExecuteJson.httpReturnJson() {
			public void onSuccess(String result) {
				code[0] = 200;
			}

			public void onFailure(int error, String msg) {
				// Failures must be reported on the main thread.
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				code[0] = error;
			}

			public void onCancel() {
			}
		});
		if (post) {
			http.post(url, null);
		} else {
			http.get(url, null);
		}
		await(() -> code[0] != 0);
		return code[0];
	}

	/** Rule: a server that is down gives onFailure with a negative code; an unknown path gives 404. */
	@Test
	public void failures() throws Exception {
		int port;
		// Binding and closing the socket leaves a free loopback port with nothing listening, so
		// the connection is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		String down = "http://127.0.0.1:" + port + "/benz4s/";
		assertTrue(code(false, down + "about/android") < 0);
		assertTrue(code(true, down + "login/android") < 0);
		// This is the base address that ServerTestBase put in the property.
		String base = System.getProperty("carrecom.server");
		assertEquals(200, code(false, base + "about/android"));
		assertEquals(404, code(false, base + "no/such/path"));
		assertEquals(404, code(true, base + "no/such/path"));
	}
}
