/*
 * Shows the logged-in user's saved addresses as a swipe-to-delete list and lets the user pick,
 * edit, delete or add one. Every onResume reloads the list from a configured URL as a background
 * task behind a progress dialog. Dismissing that dialog runs LoadAddressList, which parses the
 * JSON "data" array through analyticalJson into AddressBean items and switches between the list
 * and empty layouts. Deletion follows the same pattern with LoadDeleteAddress, and both requests
 * store their result in the single indexResponseFuture field that the dismiss listeners read. When
 * started with type 1, tapping an address returns it as the activity result.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.widget.ListViewCompat;
import com.taltetra.july.widget.SlideView;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FruitMyAddressActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, SlideView.OnSlideListener {
	private ListViewCompat listView;
	private ListAdapter listAdapter;
	private Button but_add_addr;
	private TextView new_add;
	/**
	 * Set to true by ScrollListener once the last row is in view.
	 */
	private boolean isBottom = false;
	private List<AddressBean> dataItemList;
	private RelativeLayout layout_empty;
	private RelativeLayout layout_addAddress;// 存在数据后有的底部布局
	private ImageView img_empty_address;
	/**
	 * Latched to 1 once getView binds an address whose defaultValue is 0; while it is still 0, row
	 * 0 is given the default styling.
	 */
	private int defaultShown = 0;
	/**
	 * Taken from the "type" extra; only the value 1 makes taps on an address return it to the
	 * caller.
	 */
	private int type;
	/** 删除函数设置 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Shared by loadList and deleteAddress; each dismiss listener reads whichever future was
	 * stored last.
	 */
	private Future<Response> indexResponseFuture;

	private boolean isGoodNetWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_my_address);
		ChenApplication.scoreIsNeedRefresh = false;
		ChenApplication.orderIsNeedRefresh = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing "type" key yields 0, as does a null extras bundle, so selection mode is
			// off unless the caller passes 1.
			type = extras.getInt("type");
		}
		listView = (ListViewCompat) findViewById(R.id.my_address_list);
		layout_empty = (RelativeLayout) findViewById(R.id.layout_empty);
		dataItemList = CollectionUtil.newArrayList();
		img_empty_address = (ImageView) findViewById(R.id.img_empty_address);
		// This must follow the listView lookup, because it sets the adapter and item listener on
		// that view.
		initViewContent();
		but_add_addr = (Button) findViewById(R.id.but_add_addrress);
		but_add_addr.setOnClickListener(this);
		new_add = (TextView) findViewById(R.id.new_add);
		new_add.setOnClickListener(this);
		layout_addAddress = (RelativeLayout) findViewById(R.id.layout_addAddress);
		layout_addAddress.setOnClickListener(this);
	}

	/**
	 * list界面初始化~
	 */
	private void initViewContent() {
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

	}

	/**
	 * When logged out nothing is requested, and the list keeps its current contents.
	 */
	public void loadDataList() {
		if (shenApplication.isLogin()) {
			loadList();
		}
	}

	/**
	 * Sends the stored user id, telephone and password as a query; LoadAddressList handles the
	 * response when the dialog closes.
	 */
	public void loadList() {
		RemoteManager remoteManager = RemoteManager
				.getPostOnceRemoteManager();
		final Request request = remoteManager
				.createQueryRequest(Config.getConfig().getProperty("weidu.getlist.address.url"));
		request.addParameter("userId", shenApplication.findLoginUserInfo()
				.getUserId());
		request.addParameter("userName", shenApplication.findLoginUserInfo()
				.getTelephone());
		request.addParameter("psw", shenApplication.findLoginUserInfo()
				.getPassword());
		request.addParameter("version", "2.5.1");

		ProgressDialog progressDialog = showProgressDialog(R.string.app_up_data);
		progressDialog.setOnDismissListener(new LoadAddressList());
		indexResponseFuture = shenApplication
				.asyInvoke(new ThreadHelper(progressDialog, request));
	}

	/**
	 * On success the old items are dropped and rebuilt from "data". A non-empty array shows the
	 * list and bottom add layout, and an empty or missing one shows the empty layout. On failure
	 * the server message is shown and the current list is left unchanged.
	 */
	class LoadAddressList implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}
			try {
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("地址列表加载失败");
				} else {
					if (response.isSuccess()) {
						// Clearing first makes each reload replace the previous list instead of
						// appending to it.
						dataItemList.clear();
						JSONArray datalist = JsonUtil.getJsonArray(
								JsonUtil.getJsonObject(response.getModel()),
								"data");

						if (datalist != null && datalist.length() > 0) {
							setViewVisiableBySynchronization(layout_addAddress);
							setViewVisiableBySynchronization(listView);
							setViewGoneBySynchronization(layout_empty);

							for (int i = 0; i < datalist.length(); i++) {
								// A malformed entry is skipped by this catch, so the remaining
								// entries still load.
								try {
									JSONObject obj = datalist.getJSONObject(i);
									analyticalJson(obj);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							setViewVisiableBySynchronization(layout_empty);
							setViewGoneBySynchronization(listView);
							setViewGoneBySynchronization(layout_addAddress);
						}
						listAdapter.notifyDataSetChanged();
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

	@Override
	public void onResume() {
		// onResume also follows onCreate, so this is the first load as well as the refresh after
		// other screens return.
		super.onResume();
		// 添加、删除地址后，回跳到该Activity~
		loadDataList();
	}

	/**
	 * Taps are handled by the per-view listeners set in getView, so this handler does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_add:
			clickAddAddress();
			break;
		case R.id.but_add_addrress:
			clickAddAddress();
			break;
		case R.id.layout_addAddress:
			clickAddAddress();
			break;

		}
	}

	public void getAddress(int position) {// 结果数组的下标表示获得的地址
		// Outside type 1 a tap does nothing; in type 1 the id, address, user name and phone are
		// returned with RESULT_OK and the screen closes.
		if (type == 1) {
			Intent i = new Intent();
			i.putExtra("addrId", dataItemList.get(position).addressid);

			i.putExtra("addrName", dataItemList.get(position).addressss
					.toString());
			i.putExtra("username", dataItemList.get(position).addressname.toString());// 用户名
			i.putExtra("tele",
					dataItemList.get(position).addressPhoneNum.toString());// 电话
			i.setClass(mContext, FruitSubOrderActivity.class);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	/**
	 * 
	 * 地址管理adapter
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Each row is a SlideView that wraps the inflated address item and is recycled through
		 * convertView, with a ViewHolder kept in its tag.
		 */
		public ListAdapter() {
			this.mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return dataItemList == null ? 0 : dataItemList.size();
		}

		@Override
		public AddressBean getItem(int position) {
			return dataItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The cast holds because getView only ever returns SlideView rows.
			SlideView slideView = (SlideView) convertView;
			final ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.address_list_items,
						null);				
				slideView = new SlideView(FruitMyAddressActivity.this);
				// addressitem
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(FruitMyAddressActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}

			final AddressBean item = getItem(position);
			// The bean points at its current row and the row is shrunk, so a recycled row does not
			// show a stale slid-open state.
			item.slideView = slideView;
			item.slideView.shrink();

			// 默认地址设置改变界面颜色
			 if (item.defaultValue == 0) {
				
			        // A defaultValue of 0 marks the default address, which gets an orange-red
			        // background, white text and the g18 edit icon; every other row gets white,
			        // gray_deep and g17.
			        defaultShown = 1;				
			holder.addressitems.setBackgroundResource(R.color.orange_red);
			holder.address_name.setTextColor(getResources().getColor(
					R.color.white));
			holder.address_address.setTextColor(getResources().getColor(
					R.color.white));
			holder.address_phone.setTextColor(getResources().getColor(
					R.color.white));
			holder.but_edit.setBackgroundResource(R.drawable.g18);

			} else {
				holder.addressitems.setBackgroundResource(R.color.white);
				holder.address_name.setTextColor(getResources().getColor(
						R.color.gray_deep));
				holder.address_address.setTextColor(getResources().getColor(
						R.color.gray_deep));
				holder.address_phone.setTextColor(getResources().getColor(
						R.color.gray_deep));
				holder.but_edit.setBackgroundResource(R.drawable.g17);
			}
			// 设置第一个为默认地址
			if (defaultShown==0&&position==0) {
				// Until some bound row has defaultValue 0, row 0 is highlighted as the default
				// too; for example, if the first address has defaultValue 1 and none seen yet has
				// 0, it is still shown orange-red.
				holder.addressitems.setBackgroundResource(R.color.orange_red);
				holder.address_name.setTextColor(getResources().getColor(
						R.color.white));
				holder.address_address.setTextColor(getResources().getColor(
						R.color.white));
				holder.address_phone.setTextColor(getResources().getColor(
						R.color.white));
				holder.but_edit.setBackgroundResource(R.drawable.g18);
			}

			// 设置item中的内容：地址，姓名，电话
			holder.address_name.setText(item.addressname);
			holder.address_address.setText(item.addressss);
			holder.address_phone.setText(item.addressPhoneNum);

			// 删除item
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is captured here rather than the position, so LoadDeleteAddress finds
					// the item by id after the server replies.
					deleteAddress(item.addressid);
				}
			});

			// The name, address and phone views all select through getAddress, using the position
			// captured when the row was bound.
			holder.address_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAddress(position);
				}
			});
			holder.address_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAddress(position);
				}
			});
			holder.address_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAddress(position);
				}
			});
			holder.but_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editAddress(position);
				}
			});
			return slideView;
		}

		/**
		 * The child views are looked up once per created row and reused on recycling.
		 */
		final class ViewHolder {
			TextView address_address;
			TextView address_name;
			TextView address_phone;
			LinearLayout addressitems;
			RelativeLayout deleteHolder;
			ImageView but_edit;

			public ViewHolder(View view) {
				address_address = (TextView) view
						.findViewById(R.id.text_address);
				address_name = (TextView) view.findViewById(R.id.text_name);
				address_phone = (TextView) view.findViewById(R.id.text_phone);
				addressitems = (LinearLayout) view.findViewById(R.id.address_items);// 项的背景
				deleteHolder = (RelativeLayout) view.findViewById(R.id.holder);// 删除按钮
				but_edit = (ImageView) view.findViewById(R.id.but_edit);// 编辑按钮
			}
		}
	}

	/**
	 * Starts the editor with the item's fields, not for a result; changes appear through the
	 * reload in onResume.
	 */
	public void editAddress(int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, FruitEditAddressActivity.class);
		intent.putExtra("addressid", dataItemList.get(position).addressid);
		intent.putExtra("address", dataItemList.get(position).addressss);// 地址
		intent.putExtra("userName", dataItemList.get(position).addressname);// 用户名
		intent.putExtra("phone", dataItemList.get(position).addressPhoneNum);// 电话
		intent.putExtra("defaultValue",
				dataItemList.get(position).defaultValue);// 默认地址
		startActivity(intent);

	}

	/**
	 * 滑动监听事件
	 */
	@Override
	public void onSlide(View view, int status) {
		// Closes the previously opened row when a different row slides, and remembers this row if
		// it now reports SLIDE_STATUS_ON.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	// 删除地址
	public void deleteAddress(int id) {
		// A post request carrying the login fields and the address id; the id is also handed to
		// LoadDeleteAddress for the local removal.
		RemoteManager remoteManager = RemoteManager
				.getPostOnceRemoteManager();

		final Request request = remoteManager
				.createPostRequest(Config.getConfig().getProperty("weidu.delete.address.url"));

		request.addParameter("userId", shenApplication.findLoginUserInfo()
				.getUserId());

		request.addParameter("userName", shenApplication.findLoginUserInfo()
				.getTelephone());
		request.addParameter("psw", shenApplication.findLoginUserInfo()
				.getPassword());
		request.addParameter("id", 0);
		request.addParameter("addressId", id);
		ProgressDialog progressDialog = showProgressDialog(R.string.app_up_data);
		progressDialog.setOnDismissListener(new LoadDeleteAddress(id));
		indexResponseFuture = shenApplication
				.asyInvoke(new ThreadHelper(progressDialog, request));
	}

	/**
	 * On success it removes the first item whose addressid matches. Breaking right after the
	 * remove keeps the for-each from continuing over the changed list, which would throw
	 * ConcurrentModificationException.
	 */
	class LoadDeleteAddress implements DialogInterface.OnDismissListener {

		private int id;

		public LoadDeleteAddress(int id) {
			this.id = id;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}
			try {
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("请求删除地址失败");
				} else {
					if (response.isSuccess()) {

						for (AddressBean addr : dataItemList) {
							if (id == addr.addressid) {
								// 当dataItemList的长度为0时，直接显示空列表
								dataItemList.remove(addr);
								// Removing the last address switches to the empty layout without a
								// reload.
								if (dataItemList == null
										|| dataItemList.size() == 0) {
									setViewVisiableBySynchronization(
											layout_empty);
									setViewGoneBySynchronization(listView);
									setViewGoneBySynchronization(
											layout_addAddress);
								}
								break;
							}
						}
						// Runs even when no item matched the id.
						listAdapter.notifyDataSetChanged();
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

	/**
	 * 跳转到FruitAddAddressActivity
	 */
	public void clickAddAddress() {
		// Started without a request for a result; a new address shows up through the reload in
		// onResume.
		Intent intent = new Intent();
		intent.setClass(mContext, FruitAddAddressActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK result, whatever its requestCode, is forwarded as this activity's result
		// with its addrId and addrName, and the screen closes.
		if (resultCode == RESULT_OK) {
			int addrId = data.getExtras().getInt("addrId");
			String addrName = data.getExtras().getString("addrName");
			Intent i = new Intent(this, FruitSubOrderActivity.class);
			i.putExtra("addrId", addrId);
			i.putExtra("addrName", addrName);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	/**
	 * slideView is filled in by getView; the other fields come from analyticalJson.
	 */
	public class AddressBean {
		public int addressid;
		public String addressss;// 地址
		public String addressname;// 名字
		public String addressPhoneNum;// 号码
		public int defaultValue;// 默认地址
		public SlideView slideView;
	}

	class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Detects the end of the list: first visible 5 plus 10 visible equals a total of 15.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isBottom = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * 地址Json解析
	 * 
	 * @param json
	 */
	public void analyticalJson(JSONObject json) {
		// Appends one bean per entry, in response order, with 0 and "" as the fallbacks passed to
		// JsonUtil; an entry that falls back to defaultValue 0 is styled as the default in
		// getView.
		int Id = JsonUtil.getInt(json, "id", 0);
		String address = JsonUtil.getString(json, "address", "");// 地址
		String tel = JsonUtil.getString(json, "cellphone", "");// 电话
		String nameString = JsonUtil.getString(json, "userName", "");// 姓名
		int defaultValue = JsonUtil.getInt(json, "defaultValue", 0);
		AddressBean addr = new AddressBean();
		addr.addressid = Id;
		addr.addressss = address;
		addr.addressname = nameString;
		addr.addressPhoneNum = tel;
		addr.defaultValue = defaultValue;
		dataItemList.add(addr);
	}
}
