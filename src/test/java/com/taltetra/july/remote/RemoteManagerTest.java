/*
 * Exercises RemoteManager against one BackendServer that every test shares, started once for the
 * class along with RemoteManager.init(null). One test expects a success reply to expose the parsed
 * JSON model. Another expects an error reply to carry the server's message. The third expects a
 * closed port to give a connection-failure message.
 */
package com.taltetra.july.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltetra.july.server.BackendServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;

public class RemoteManagerTest {
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start();
		RemoteManager.init(null);
	}

	@Test
	public void successCarriesTheServersData() throws Exception {
		Response response = RemoteManager.getFullFeatureRemoteManager()
				.execute(RemoteManager.getPostOnceRemoteManager().createQueryRequest(server.base + "/imgadd"));
		assertTrue(response.isSuccess());
		JSONObject ad = ((JSONObject) response.getModel()).getJSONObject("data").getJSONObject("imgBeforeLoading");
		assertEquals(1, ad.getInt("isShow"));
	}

	@Test
	public void failedReplyCarriesTheServersMessage() {
		Request request = RemoteManager.getFullFeatureRemoteManager().createPostRequest(server.base + "/nowhere");
		request.addParameter("userId", 1);
		Response response = RemoteManager.getFullFeatureRemoteManager().execute(request);
		assertFalse(response.isSuccess());
		assertEquals("没有这个接口：/nowhere", response.getMessage());
	}

	@Test
	public void refusedConnectionGivesConnectFailed() throws Exception {
		// Binding port 0 takes a free port from the system, and closing the socket at once leaves
		// nothing listening there, so the request below should be refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Response response = RemoteManager.getFullFeatureRemoteManager()
				.execute(RemoteManager.getFullFeatureRemoteManager().createQueryRequest("http://127.0.0.1:" + port + "/imgadd"));
		assertFalse(response.isSuccess());
		assertTrue(response.getMessage().startsWith("无法连接服务器"));
	}
}
