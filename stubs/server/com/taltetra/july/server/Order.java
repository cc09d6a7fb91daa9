// Part of the backend stand-in: settlement, orders and their states, vouchers, wallet, score, comments, complaints, help pages.
package com.taltetra.july.server;

class Order {
	static void register(final BackendServer server) {
	}
}
