/*
 * Shows a paged list of messages fetched for the logged-in user, and sends a user who is not
 * logged in to the login screen. onResume resets the paging state and calls loadData. The first
 * page runs behind a progress dialog whose dismiss listener reads the stored Future, while later
 * pages arrive through a ThreadListener callback. Both paths append parsed beans to listMs, which
 * the adapter reads directly. A page with fewer than ten entries gets a fixed feedback entry
 * appended and ends paging, and the adapter requests the next page when it renders the last row.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.MessageBean;
import com.taltetra.july.activity.bean.fruit.json.MessageHelper;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.activity.login.LoginActivity;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.StringUtil;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity {

	/**
	 * Holds the first-page request only; it is set in loadData when page is 1 and read in
	 * LoadMessageList.onDismiss.
	 */
	private Future<Response> indexResponseFuture;

	private List<MessageBean> listMs; // 消息列表
	private MessageHelper helper;

	private ListView listView;
	private MessageCenterAdapter adapter;
	/**
	 * Set while a request is in flight so that overlapping loads are skipped; each result path
	 * clears it once the result is applied.
	 */
	private boolean isRequest = false;// 是否正在加载数据
	/**
	 * Set once a page shorter than ten entries arrives; it stops further paging until onResume
	 * resets it.
	 */
	private boolean isLastRequest = false;
	/**
	 * One-based page number sent to the server; the adapter increments it before loading the next
	 * page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);

		// The list is created before the adapter is attached, so getCount never sees it unset
		// here.
		listMs = CollectionUtil.newArrayList();

		listView = (ListView) findViewById(R.id.msgList);
		adapter = new MessageCenterAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		// Every resume reloads from page 1; the old entries are cleared later, when the first-page
		// result arrives.
		if (shenApplication.isLogin()) {
			isRequest = false;
			isLastRequest = false;
			page = 1;

			loadData();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		}
		super.onResume();
	}

	/**
	 * 初始化加载数据
	 */
	public void loadData() {
		// This shared flag is set before the guard, so it is set even when the request is skipped.
		ChenApplication.scoreIsNeedRefresh = true;
		// Skips the request while one is in flight or after the last page has arrived.
		if (isRequest || isLastRequest) {
			return;
		}
		isRequest = true;

		RemoteManager postRm = RemoteManager.getPostOnceRemoteManager();
		Request postReqest = postRm.createQueryRequest(Config.getConfig()
				.getProperty("weidu.message.url"));

		postReqest.addParameter("userId", shenApplication
				.findLoginUserInfo().getUserId());
		postReqest.addParameter("psw", shenApplication.findLoginUserInfo()
				.getPassword());
		postReqest.addParameter("version", "2.5.1");
		postReqest.addParameter("page", page);

		// Page 1 uses the blocking progress-dialog path and stores its Future; later pages load
		// without a dialog and deliver the Response to LoadMessageListener.
		if (page == 1) {
			ProgressDialog progress = showProgressDialog(R.string.app_up_data);
			progress.setOnDismissListener(new LoadMessageList());
			indexResponseFuture = shenApplication
					.asyInvoke(new ThreadHelper(progress, postReqest));
		} else {
			shenApplication.asyInvoke(new ThreadAid(
					new LoadMessageListener(), postReqest));
		}

	}

	/**
	 * Runs when the first-page progress dialog is dismissed; it reads the result from
	 * indexResponseFuture, and Future.get waits until the task completes.
	 */
	class LoadMessageList implements OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {

			// With no Future there is nothing to read, so the flag is cleared to let a later load
			// run.
			if (indexResponseFuture == null) {
				isRequest = false;
				runOnUiThread(new Runnable() {
					public void run() {
						toastShort("网络请求失败，请重新刷新");
					}
				});
			} else {
				try {

					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("消息列表加载失败");
					} else {
						if (response.isSuccess()) {
							helper = new MessageHelper();

							// Clearing before the refill makes page 1 replace the old entries,
							// while later pages only append.
							if (listMs != null)
								listMs.clear();

							JSONObject json = JsonUtil.getJsonObject(response
									.getModel());
							final List<MessageBean> list = helper.getMsList(json);

							// A short page marks the end. For example, if the server returns 7
							// messages, the feedback entry makes 8 rows, isLastRequest becomes
							// true, and reaching the bottom no longer requests page 2.
							if (CollectionUtil.isEmpty(list)
									|| list.size() < 10) {
								MessageBean m = new MessageBean();
								m.setFace("");
								m.setTitle("回复反馈");
								m.setDateStr("2015-03-12");
								m.setContent("欢迎使用外卖库，你提出的反馈对我们很重要。在使用时，有任何问题都可以通过“意见反馈”反馈给我们，非常感谢！");
								list.add(m);
								isLastRequest = true;
							}

							// listMs is changed on the UI thread because the adapter reads it
							// there during layout.
							runOnUiThread(new Runnable() {
								public void run() {

									if (CollectionUtil.isEmpty(list)
											&& page == 0) {

										setViewGoneBySynchronization(listView);
									}
									listMs.addAll(list);

									// The flag is cleared only after the append, so rendering the
									// new last row can start the next page.
									isRequest = false;

									// The list is hidden when there is nothing to show and made
									// visible otherwise.
									if (CollectionUtil.isEmpty(listMs)) {
										setViewGoneBySynchronization(listView);
									} else {

										adapter.notifyDataSetChanged();
										setViewVisiableBySynchronization(listView);
									}
								}
							});
						} else {
							toastLong(response.getMessage());
						}
						// Notifies the adapter for every non-null response, including failures.
						runOnUiThread(new Runnable() {
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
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
	 * Handles pages after the first; unlike LoadMessageList, it appends to listMs without clearing
	 * it.
	 */
	class LoadMessageListener implements ThreadListener {
		@Override
		public void onPostExecute(Response response) {
			if (response == null) {
				isRequest = false;
				runOnUiThread(new Runnable() {
					public void run() {
						toastShort("网络请求失败，请重新刷新");
					}
				});
			} else {
				if (response.isSuccess()) {
					helper = new MessageHelper();

					setViewVisiableBySynchronization(listView);

					JSONObject json = JsonUtil
							.getJsonObject(response.getModel());
					final List<MessageBean> list = helper.getMsList(json);

					if (CollectionUtil.isEmpty(list) || list.size() < 10) {
						MessageBean m = new MessageBean();
						m.setFace("");
						m.setTitle("回复反馈");
						m.setDateStr("2015-03-12");
						m.setContent("欢迎使用外卖库，你提出的反馈对我们很重要。在使用时，有任何问题都可以通过“意见反馈”反馈给我们，非常感谢！");
						list.add(m);
						isLastRequest = true;
					}

					runOnUiThread(new Runnable() {
						public void run() {

							if (CollectionUtil.isEmpty(list) && page == 0) {

								setViewGoneBySynchronization(listView);
							}
							listMs.addAll(list);

							isRequest = false;

							if (CollectionUtil.isEmpty(listMs)) {
								setViewGoneBySynchronization(listView);
							} else {

								adapter.notifyDataSetChanged();
								setViewVisiableBySynchronization(listView);
							}
						}
					});
				} else {
					// On failure the flag is reset so that a later scroll can retry, and the list
					// is hidden.
					isRequest = false;
					toastLong(response.getMessage());
					setViewGoneBySynchronization(listView);
				}

			}

		}
	}

	/**
	 * Reads listMs in place, so its rows always match the activity's current list.
	 */
	class MessageCenterAdapter extends BaseAdapter {
		private LayoutInflater inFlater = LayoutInflater.from(mContext);

		public MessageCenterAdapter() {
		}

		@Override
		public int getCount() {
			return listMs != null ? listMs.size() : 0;
		}

		@Override
		public MessageBean getItem(int position) {
			return listMs != null ? listMs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled view is supplied, and caches the child views in a
				// holder stored as the view's tag.
				convertView = inFlater.inflate(R.layout.layout_mes_center, null);

				ViewHolder holder = new ViewHolder();
				holder.imageFace = (ImageView) convertView
						.findViewById(R.id.imageFace);

				holder.msgType = (TextView) convertView
						.findViewById(R.id.msgType);
				holder.msgInfo = (TextView) convertView
						.findViewById(R.id.msgInfo);
				holder.msgTime = (TextView) convertView
						.findViewById(R.id.msgTime);

				holder.image = (ImageView) convertView
						.findViewById(R.id.image);

				convertView.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			final MessageBean ms = getItem(position);
			// The face image is loaded only when the bean has a non-empty value.
			if (StringUtil.isNotEmpty(ms.getFace())) {
				shenApplication.display(holder.imageFace, ms.getFace());
			}
			// Calls toString on each getter, so date, title and content are expected to be
			// non-null.
			holder.msgTime.setText(ms.getDateStr().toString());
			holder.msgType.setText(ms.getTitle().toString());
			holder.msgInfo.setText(ms.getContent().toString());

			// Endless scroll: with 10 rows, rendering position 9 while idle and not on the last
			// page bumps page to 2 and loads it.
			if (position == listMs.size() - 1 && !isRequest && !isLastRequest) {
				page++;
				MessageCenterActivity.this.loadData();
			}

			return convertView;
		}

		class ViewHolder {

			ImageView imageFace;
			TextView msgType;
			TextView msgInfo;
			TextView msgTime;

			ImageView image;

		}
	}
}
