/*
 * Two form tests that end in a row in a server table. Feedback needs a login and checks, in order,
 * empty text, an empty phone and an invalid phone, then saves a row with the user's id.
 * Cooperation runs without a login and checks that the form is complete and then the phone, then
 * saves a row with user id 0.
 */
package com.taltetra.july.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FeedbackMainActivity;
import com.taltetra.july.activity.fruits.InvestmentCooperationActivity;

import org.json.JSONObject;
import org.junit.Test;

/** D6 and D7: feedback and a cooperation request, reached from settings. */
public class FeedbackAndCooperationTest extends AppHarness {

	@Test
	public void feedbackWithItsChecks() throws Exception {
		login(1);
		FeedbackMainActivity feedback = start(FeedbackMainActivity.class, new Intent(app, FeedbackMainActivity.class));
		click(feedback, R.id.feedback_save);
		waitForToast("请输入你的反馈意见");
		type(feedback, R.id.feed_back, "希望增加夜间配送");
		click(feedback, R.id.feedback_save);
		waitForToast("请输入你的手机号码！");
		// Eleven digits starting with 12 are rejected as an invalid contact; the same length
		// starting with 13 is accepted below.
		type(feedback, R.id.phone_num, "12800000001");
		click(feedback, R.id.feedback_save);
		waitForToast("请输入有效的联系方式");
		type(feedback, R.id.phone_num, "13800000001");
		click(feedback, R.id.feedback_save);
		waitForToast("反馈成功");
		assertTrue(feedback.isFinishing());
		JSONObject kept = server.table("feedbacks").getJSONObject(0);
		assertEquals(1, kept.getInt("userId"));
		assertEquals("希望增加夜间配送", kept.getString("content"));
		assertEquals("13800000001", kept.getString("phone"));
	}

	@Test
	public void cooperationWithItsChecks() throws Exception {
		InvestmentCooperationActivity cooperation = start(InvestmentCooperationActivity.class,
				new Intent(app, InvestmentCooperationActivity.class));
		type(cooperation, R.id.link_content, "开一家七月鲜果加盟店");
		// The city field is filled with its own hint text, which counts as missing, so the form is
		// reported incomplete even though all three fields hold text.
		type(cooperation, R.id.link_address, "请输入所在城市");
		type(cooperation, R.id.link_num, "13900000009");
		click(cooperation, R.id.investmentCooperation_submit);
		waitForToast("请将信息填写完整！");
		type(cooperation, R.id.link_address, "宁波");
		// Ten digits fail the contact check.
		type(cooperation, R.id.link_num, "1390000000");
		click(cooperation, R.id.investmentCooperation_submit);
		waitForToast("请输入有效的联系方式！");
		type(cooperation, R.id.link_num, "13900000009");
		// This last send taps the save view, not the submit view used by the two earlier attempts.
		click(cooperation, R.id.investmentCooperation_save);
		waitForToast("提交成功，我们会尽快与您联系！");
		assertTrue(cooperation.isFinishing());
		JSONObject kept = server.table("cooperations").getJSONObject(0);
		// No login in this test, so the stored user id is 0.
		assertEquals(0, kept.getInt("userId"));
		assertEquals("开一家七月鲜果加盟店", kept.getString("content"));
		assertEquals("宁波", kept.getString("city"));
		assertEquals("13900000009", kept.getString("telephone"));
	}
}
