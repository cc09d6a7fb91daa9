/*
 * Lets a user rate an order and post the rating. The order items, shop id and order id come from
 * the launching Intent. The delivery-speed radio group sets deliverSpeed, and the star check boxes
 * set qualityScore. Either submit control calls loadData, which rejects empty or placeholder text,
 * builds a JSON array of per-item praise by string concatenation, and posts everything behind a
 * progress dialog. The dialog's dismiss listener reads the Future and closes the screen on
 * success.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.taltetra.july.R;
import com.taltetra.july.activity.adapter.CommentOrderAdapter;
import com.taltetra.july.activity.bean.fruit.preference.OrderDetailBean;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.StringUtil;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Handles clicks for both submit controls and keeps the rating state that loadData sends.
 */
public class OrderCommentActivity extends BaseActivity implements
		OnClickListener {

	private RadioGroup speed_group;
	private RadioButton speed_fast;
	private RadioButton speed_just_ok;
	private RadioButton speed_slow;
	/**
	 * Holds 100, 80 or 50 depending on the chosen speed button; it stays 0 until one is chosen and
	 * is sent as arrivalRate.
	 */
	private int deliverSpeed;

	private CheckBox star_img1;
	private CheckBox star_img2;
	private CheckBox star_img3;
	private CheckBox star_img4;
	private CheckBox star_img5;
	/**
	 * Holds 1 to 5 as set by initStarChecked, or 0 if no star was tapped.
	 */
	private int qualityScore;// 评分

	private EditText content;
	private Button sub_comment;// 提交按钮

	private ListView order_item_list;
	private CommentOrderAdapter commentAdapter;
	private List<OrderDetailBean> item_order;
	/**
	 * Both ids default to 0 when the Intent lacks the extra.
	 */
	private int shopId;// 商家id
	private int orderId;

	private Future<Response> indexResponseFuture;
	private RelativeLayout comment_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_comment);
		// Resets the shared flag that MessageCenterActivity.loadData sets to true.
		ChenApplication.scoreIsNeedRefresh = false;
		item_order = CollectionUtil.newArrayList();
		// loadList must run before initDate so that the adapter is built with the Intent's list
		// rather than the empty one created above.
		loadList();
		initDate();
		initFindTranRadio();
	}

	public void initDate() {
		comment_submit = (RelativeLayout) findViewById(R.id.comment_submit);
		speed_group = (RadioGroup) findViewById(R.id.speed_group);
		speed_fast = (RadioButton) findViewById(R.id.speed_fast);
		speed_just_ok = (RadioButton) findViewById(R.id.speed_just_ok);
		speed_slow = (RadioButton) findViewById(R.id.speed_slow);

		star_img1 = (CheckBox) findViewById(R.id.star_img1);
		star_img2 = (CheckBox) findViewById(R.id.star_img2);
		star_img3 = (CheckBox) findViewById(R.id.star_img3);
		star_img4 = (CheckBox) findViewById(R.id.star_img4);
		star_img5 = (CheckBox) findViewById(R.id.star_img5);

		content = (EditText) findViewById(R.id.content);

		sub_comment = (Button) findViewById(R.id.sub_comment);

		sub_comment.setOnClickListener(this);
		comment_submit.setOnClickListener(this);

		order_item_list = (ListView) findViewById(R.id.order_item_list);
		commentAdapter = new CommentOrderAdapter(mContext, item_order);
		order_item_list.setAdapter(commentAdapter);

	}

	public void loadList() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getSerializable returns null when the key is absent, so item_order can be null;
			// loadData checks for that before building the JSON.
			item_order = (List<OrderDetailBean>) bundle
					.getSerializable("listDetail");
		}
		shopId = getIntent().getIntExtra("shopId", 0);
		orderId = getIntent().getIntExtra("orderId", 0);
	}

	/**
	 * 配送速度
	 */
	public void initFindTranRadio() {
		OnCheckedChangeListener liststyle = new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps the checked button to a speed value; any other id leaves deliverSpeed
				// unchanged.
				switch (checkedId) {

				case R.id.speed_fast:
					speed_fast.setChecked(true);
					deliverSpeed = 100;
					break;

				case R.id.speed_just_ok:
					speed_just_ok.setChecked(true);
					deliverSpeed = 80;
					break;

				case R.id.speed_slow:
					speed_slow.setChecked(true);
					deliverSpeed = 50;
					break;

				default:
					break;
				}
			}
		};
		speed_group.setOnCheckedChangeListener(liststyle);
	}

	/**
	 * 评分
	 */

	public void initStarChecked(View v) {

		// The tapped star and every star before it are set unchecked, and every star after it is
		// set checked. For example, tapping star 3 unchecks 1 to 3, checks 4 and 5, and sets the
		// score to 3.
		switch (v.getId()) {
		case R.id.star_img1:
			star_img1.setChecked(false);

			star_img2.setChecked(true);
			star_img3.setChecked(true);
			star_img4.setChecked(true);
			star_img5.setChecked(true);

			qualityScore = 1;
			break;

		case R.id.star_img2:
			star_img1.setChecked(false);
			star_img2.setChecked(false);

			star_img3.setChecked(true);
			star_img4.setChecked(true);
			star_img5.setChecked(true);
			qualityScore = 2;
			break;
		case R.id.star_img3:
			star_img1.setChecked(false);
			star_img2.setChecked(false);
			star_img3.setChecked(false);

			star_img4.setChecked(true);
			star_img5.setChecked(true);
			qualityScore = 3;
			break;
		case R.id.star_img4:
			star_img1.setChecked(false);
			star_img2.setChecked(false);
			star_img3.setChecked(false);
			star_img4.setChecked(false);

			star_img5.setChecked(true);
			qualityScore = 4;
			break;
		case R.id.star_img5:
			star_img1.setChecked(false);
			star_img2.setChecked(false);
			star_img3.setChecked(false);
			star_img4.setChecked(false);
			star_img5.setChecked(false);
			qualityScore = 5;
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Both controls submit the same way.
		switch (v.getId()) {
		case R.id.comment_submit:
			clickSubComment();
			break;

		case R.id.sub_comment:

			clickSubComment();
			break;
		default:
			break;
		}
	}

	/***
	 * 点击提交评论
	 */
	public void clickSubComment() {
		loadData();
	}

	public void loadData() {

		RemoteManager postRm = RemoteManager.getPostOnceRemoteManager();
		Request postReqest = postRm.createQueryRequest(Config.getConfig()
				.getProperty("weidu.shopping.order.url"));

		String contentStr = content.getText().toString();

		// The placeholder hint text counts as no text at all.
		if (contentStr == null
				|| contentStr.equals("写点评价吧，对其他食友有很大的帮组哟!"))
			contentStr = "";
		// Empty text shows a toast and sends nothing.
		if (!StringUtil.isNotEmpty(contentStr)) {
			toastLong("请填写你的评价！");
		} else {
			postReqest.addParameter("shopId", shopId);
			postReqest.addParameter("orderId", orderId);
			postReqest.addParameter("score", qualityScore);
			postReqest.addParameter("arrivalRate", deliverSpeed);
			postReqest.addParameter("content", contentStr);

			// Stays "[]" when there are no order items.
			String items = "[]";

			String itemContext = "";
			if (item_order != null && item_order.size() > 0) {
				for (int i = 0; i < item_order.size(); i++) {

					OrderDetailBean detail = item_order.get(i);
					// Only the first object has no leading comma. For example, items 5 and 9 with
					// praise 1 and 0 give [{"itemId":5,"praise":1},{"itemId":9,"praise":0}].
					if (i == 0) {
						itemContext += "{\"itemId\":" + detail.getItemId()
								+ ",\"praise\":" + detail.getPrase() + "}";
					} else {
						itemContext += ",{\"itemId\":" + detail.getItemId()
								+ ",\"praise\":" + detail.getPrase() + "}";
					}
				}
				items = "[" + itemContext + "]";
			}
			postReqest.addParameter("itemJson", items);
			postReqest.addParameter("version", "2.5.1");

			ProgressDialog progress = showProgressDialog(R.string.app_up_data);
			progress.setOnDismissListener(new LoadComment());

			indexResponseFuture = shenApplication
					.asyInvoke(new ThreadHelper(progress, postReqest));

		}

	}

	/**
	 * Runs when the progress dialog is dismissed, then reads the Response stored by loadData.
	 */
	class LoadComment implements OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {

			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {

					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("订单评价失败");
					} else {
						if (response.isSuccess()) {
							toastLong("订单评价成功");
							// The screen closes only on success; on failure it stays open so the
							// user can submit again.
							OrderCommentActivity.this.finish();
						} else {
							toastLong(response.getMessage());
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Turns each pair of hex characters into one byte, high nibble first, so "1f" gives 1<<4 | 15
	 * = 31. Input of odd length throws before any decoding starts.
	 */
	private byte[] decodeHex(final char[] data) {

		final int len = data.length;

		if ((len & 0x01) != 0) {
			throw new RuntimeException("Odd number of characters.");
		}

		final byte[] out = new byte[len >> 1];

		// two characters form the hex value.
		for (int i = 0, j = 0; j < len; i++) {
			int f = toDigit(data[j], j) << 4;
			j++;
			f = f | toDigit(data[j], j);
			j++;
			out[i] = (byte) (f & 0xFF);
		}

		return out;
	}

	/**
	 * Character.digit with radix 16 accepts 0-9, a-f and A-F; any other character gives -1, which
	 * is reported with its index.
	 */
	private int toDigit(final char ch, final int index) {
		final int digit = Character.digit(ch, 16);
		if (digit == -1) {
			throw new RuntimeException("Illegal hexadecimal character " + ch
					+ " at index " + index);
		}
		return digit;
	}
}
