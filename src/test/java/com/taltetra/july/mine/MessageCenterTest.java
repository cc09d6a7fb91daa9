/*
 * Exercises the message center's paged list. The first page holds ten rows, and selecting the last
 * row loads the next page. The listing test expects no unread message once every page has loaded.
 * The paging test adds ten messages so that two full pages come before a short third one, and a
 * logged-out visitor is sent to the login screen.
 */
package com.taltetra.july.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.MessageBean;
import com.taltetra.july.activity.fruits.MessageCenterActivity;
import com.taltetra.july.activity.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

/** D2: the message center, reached from the mine tab. */
public class MessageCenterTest extends AppHarness {

	/**
	 * Polls the adapter's count, not the laid-out children; the mine tab tests reuse it.
	 */
	static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		};
	}

	@Test
	public void listsMessagesAndMoreAtTheEnd() throws Exception {
		login(1);
		MessageCenterActivity center = start(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class));
		ListView list = (ListView) center.findViewById(R.id.msgList);
		waitFor(rows(list, 10));
		MessageBean first = (MessageBean) list.getAdapter().getItem(0);
		assertEquals("订单通知", first.getTitle());
		assertEquals("2024-07-28", first.getDateStr());
		// Selecting row 9, the last of the page of ten, brings the next page; user 1's messages
		// end at 13, so that page has three rows.
		list.setSelection(9);
		waitFor(rows(list, 13));
		assertEquals("2024-07-06", ((MessageBean) list.getAdapter().getItem(11)).getDateStr());
		assertEquals("回复反馈", ((MessageBean) list.getAdapter().getItem(12)).getTitle());
		assertEquals(0, unread());
	}

	/** Binding the last row again while the next page loads sends no request and skips no page. */
	@Test
	public void lastRowBoundWhilePageLoadsSkipsNoPage() throws Exception {
		login(1);
		for (int i = 0; i < 10; i++) {
			// Ten more messages bring user 1 to 23: pages of 10, 10 and 3.
			server.table("messages").put(new JSONObject().put("userId", 1).put("title", "通知" + i).put("date", "2024-06-01").put("content", "内容"));
		}
		MessageCenterActivity center = start(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class));
		ListView list = (ListView) center.findViewById(R.id.msgList);
		waitFor(rows(list, 10));
		// The last row is bound twice before the second page arrives; a duplicate request would
		// add a page twice or skip one, and the counts 20 and then 23 rule out both.
		row(list, 9);
		row(list, 9);
		waitFor(rows(list, 20));
		list.setSelection(19);
		waitFor(rows(list, 23));
		// Index 21 must hold the last added message, so the third page started at the right
		// offset.
		assertEquals("通知9", ((MessageBean) list.getAdapter().getItem(21)).getTitle());
	}

	private int unread() throws Exception {
		int n = 0;
		for (int i = 0; i < server.table("messages").length(); i++) {
			// Counts rows whose read flag is 0 across every user's messages.
			n += server.table("messages").getJSONObject(i).getInt("read") == 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void loggedOutUserIsSentToLogIn() throws Exception {
		MessageCenterActivity center = start(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class));
		assertEquals(LoginActivity.class.getName(), waitForNext(center).getComponent().getClassName());
	}
}
