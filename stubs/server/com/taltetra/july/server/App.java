// Part of the backend stand-in: what the app asks before anything else (the start-up ad).
package com.taltetra.july.server;

import org.json.JSONObject;

class App {
	static void register(final BackendServer server) {
		server.on("weidu.imgadd.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject ad = server.store.getJSONObject("startAd");
				return new JSONObject().put("imgBeforeLoading", ad);
			}
		});
	}
}
