/*
 * Fragment that requests the logged-in user's collected items from a remote list endpoint and
 * shows them in a ListView, optionally split into a near section and a far section with header
 * rows. onCreate caches the context and the stored coordinates. onCreateView then issues the
 * request through loadDataList and attaches a ListAdapter that holds the same items list by
 * reference. ItemCollectionListener fills items on the UI thread via runOnUiThread and calls
 * notifyDataSetChanged. Header rows are ordinary FruitItemBean entries told apart only by their
 * flag, which getItemViewType maps to one of three view types.
 */
package com.taltetra.july.activity.fruits.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.common.activity.BaseFragment;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏单品
 * 
 */
public class FruitCareDanpinFragment extends BaseFragment{
	private View wrapView;
	private Context mContext;
	private TextView txt_fav;
	private List<FruitItemBean> items;
	private ListView listView;
	private ListAdapter listAdapter;
	private RelativeLayout layout_empty;
	private boolean isBottom=false;			//是否加载到底
	private String lon = "";
	private String lat = "";
	/**
	 * Item count shown in the near header; it is only set when both the near and far arrays are
	 * non-empty, because only then is a near header added.
	 */
	private int nearCount = 0;
	/**
	 * Item count shown in the far header, set whenever the far array is non-empty.
	 */
	private int farCount = 0; 
	private boolean isGoodNetWork;
	/**
	 * View type ids returned by getItemViewType; they must stay within 0..2 to match
	 * getViewTypeCount.
	 */
	private final int TYPE_ITEM = 0;
	private final int TYPE_NEAR_HEADER = 1;
	private final int TYPE_FAR_HEADER = 2;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext=getActivity();
        isGoodNetWork = chenApplication.isGoodNetWork();
        this.lon = chenApplication.findLng();
		this.lat = chenApplication.findLat();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		wrapView = inflater.inflate(R.layout.activity_fruit_care_base_fragment, container, false);
		txt_fav = (TextView)wrapView.findViewById(R.id.txt_fav);
		listView = (ListView)wrapView.findViewById(R.id.my_goods_list);
		layout_empty=(RelativeLayout) wrapView.findViewById(R.id.layout_empty);
		// The list is created before the location check, but when the check fails no adapter is
		// attached, so listAdapter stays null.
		items = new ArrayList<FruitItemBean>();
		// If either coordinate is empty, the view is returned after a toast without sending the
		// request or setting an adapter.
		if (StringUtil.isEmpty(this.lat) || StringUtil.isEmpty(this.lon)) {
			this.toastLong("请检查您的GPS定位设置");
			return wrapView;
		}
		// The response handler appends to items and calls listAdapter.notifyDataSetChanged, so
		// initViewContent must have run before the response is handled.
		loadDataList();
		initViewContent();
		return wrapView;
	}

	private void initViewContent() {
		listAdapter = new ListAdapter(mContext, items);
		listView.setAdapter(listAdapter);
	}
	
	/**
	 * Always requests page 1 with fixed type and version values and runs asynchronously through
	 * asyInvoke. Neither this method nor the listener clears items, so a second call appends its
	 * results after the existing rows.
	 */
	public void loadDataList() {
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.collectlist.url"));
		request.addParameter("lat",this.lat);
		request.addParameter("lng",this.lon);
		request.addParameter("userId",chenApplication.findLoginUserInfo().getUserId());
		request.addParameter("page",1);
		request.addParameter("type", "2");
		request.addParameter("version","2.5.1");
		chenApplication.asyInvoke(new ThreadAid(new ItemCollectionListener(),request));
	}
	
	class ItemCollectionListener implements ThreadListener{

		@Override
		public void onPostExecute(Response resp) {
			if (resp == null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "网络请求失败，请重新刷新", Toast.LENGTH_SHORT).show();
					}
				});
				return ;
			}
			
			if (resp.isSuccess()) {
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						// The payload's data object is expected to hold two arrays,
						// nearCollectItemList and farCollectItemList; either may be missing or
						// empty.
						JSONObject jsondata = JsonUtil.getJSONObject(JsonUtil.getJsonObject(resp.getModel()),"data");
						JSONArray neardatalist = JsonUtil.getJsonArray(jsondata,"nearCollectItemList");
						JSONArray fardatalist = JsonUtil.getJsonArray(jsondata,"farCollectItemList");
						if (null != neardatalist && neardatalist.length() > 0) {
							// With near items but no far items, the near items are added without
							// any header row and nearCount stays 0.
							if (fardatalist == null || fardatalist.length() == 0) {
								try {
									for(int i = 0 ; i < neardatalist.length(); i++) {
										JSONObject jsonobj = neardatalist.getJSONObject(i);
										items.add(getFruitItem(jsonobj));
									}
								}catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								// A bean with flag -1 marks the near header row that precedes the
								// near items.
								FruitItemBean bean = new FruitItemBean();
								bean.setFlag(-1);
								items.add(bean);
								nearCount = neardatalist.length();
								try {
									for(int i = 0 ; i < neardatalist.length(); i++) {
										JSONObject jsonobj = neardatalist.getJSONObject(i);
										items.add(getFruitItem(jsonobj));
									}
								}catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// Example with 3 near and 2 far items: items becomes [near header(-1), n,
						// n, n, far header(4), f, f], nearCount is 3 and farCount is 2.
						if (null != fardatalist && fardatalist.length() > 0) {
							FruitItemBean bean;
							// The far header flag is 2 when there are no near rows, otherwise
							// items.size(). In that case the list already holds a near header plus
							// at least one item, so the flag is at least 2 and getItemViewType
							// treats it as a far header.
							if (items.isEmpty()) {
								bean = new FruitItemBean();
								bean.setFlag(2);
								items.add(bean);
							}else{
								bean = new FruitItemBean();
								bean.setFlag(items.size());
								items.add(bean);
							}
							farCount = fardatalist.length();
							setViewGoneBySynchronization(layout_empty);
							try {
								for(int i = 0 ; i < fardatalist.length(); i++) {
									JSONObject jsonobj = fardatalist.getJSONObject(i);
									items.add(getFruitItem(jsonobj));
								}
							}catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Shows the empty layout with its message only when neither array produced
						// any rows; otherwise it is hidden.
						if (items.size() > 0) {
							setViewGoneBySynchronization(layout_empty);
		        		}else{
		        			setViewVisiableBySynchronization(layout_empty);
		        			txt_fav.setText("你还没有收藏的美食哦~");
						}
						listAdapter.notifyDataSetChanged();
					}
				});
			}else{
				// Failure messages are only logged, with an empty tag, and the list is left
				// unchanged.
				Log.e("",resp.getMessage());
			}
		}
	}
	
	/*填充FruitItemBean对象*/
	public FruitItemBean getFruitItem(JSONObject jsonobj){
		FruitItemBean item = new FruitItemBean();
		item.setFid(JsonUtil.getInt(jsonobj, "id", 0));
		item.setFname(JsonUtil.getString(jsonobj, "name", ""));
		item.setFprice(JsonUtil.getDouble(jsonobj, "price", 0.0));
		item.setFcountSale(JsonUtil.getInt(jsonobj, "volume", 0));
		item.setPromotionPrice(JsonUtil.getDouble(jsonobj, "promotionPrice", 0.0));
		item.setFcountPraise(0);
		item.setCountCare(0);
		item.setCountSurplus(JsonUtil.getInt(jsonobj, "stockNum", 0));
		item.setDetails(JsonUtil.getString(jsonobj, "detail", ""));
		item.setFruitImage(JsonUtil.getString(jsonobj, "imgs", "").split(",")[0]);
		item.setIsCollect(JsonUtil.getInt(jsonobj, "isCollect", 0));
		JsonUtil.getString(jsonobj, "", "false");
		return item;
	}
	
	/**
	 * Holds the fragment's items list by reference, so rows appended by the listener appear after
	 * notifyDataSetChanged without passing a new list.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<FruitItemBean> items;

		public ListAdapter(Context mContext, List<FruitItemBean> items) {
			mInflater = LayoutInflater.from(mContext);
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list is reported as zero rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public FruitItemBean getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Flag -1 means near header and any flag above 1 means far header; the check for 2 is
			// already covered by the check for values above 1. A bean is rendered as an item only
			// if its flag is neither -1 nor greater than 1.
			if (getItem(position).getFlag() == -1) {
				return TYPE_NEAR_HEADER;
			}else if (getItem(position).getFlag() == 2 || getItem(position).getFlag() > 1) {
				return TYPE_FAR_HEADER;
			}else{
				return TYPE_ITEM;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must stay 3 and cover TYPE_ITEM..TYPE_FAR_HEADER (0..2); ListView requires every view type to
			// lie in [0, getViewTypeCount()).
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderFruitItem holderItem = null;
			ViewHolderFruitTitle holderTitle = null;
			int type= getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.fruit_care_danpin,null);
					holderItem = new ViewHolderFruitItem();
					holderItem.btn_price = (Button)convertView.findViewById(R.id.btn_price);
					holderItem.btn_count = (Button)convertView.findViewById(R.id.btn_count);
					holderItem.btn_jian = (Button)convertView.findViewById(R.id.btn_jian);
					holderItem.text_dp_name = (TextView)convertView.findViewById(R.id.text_dp_name);
					holderItem.text_dp_zan = (TextView)convertView.findViewById(R.id.text_dp_zan);
					holderItem.text_dp_sale = (TextView)convertView.findViewById(R.id.text_dp_sale);
					holderItem.care_dp_item =(RelativeLayout)convertView.findViewById(R.id.care_dp_item);
					holderItem.fruit_img = (ImageView)convertView.findViewById(R.id.fruit_img);
					holderItem.fruitPrice = (TextView)convertView.findViewById(R.id.fruitPrice);
					holderItem.fruitDiscountPrice = (TextView)convertView.findViewById(R.id.fruitDiscountPrice);
					convertView.setTag(holderItem);
					break;
				case TYPE_NEAR_HEADER:
					convertView = mInflater.inflate(R.layout.layout_fav,null);
					holderTitle = new ViewHolderFruitTitle();
					holderTitle.listTitle = (TextView)convertView.findViewById(R.id.list_title);
					holderTitle.listCount = (TextView)convertView.findViewById(R.id.list_count);
					holderTitle.list_title2 = (TextView)convertView.findViewById(R.id.list_title2);
					convertView.setTag(holderTitle);
					break;
				case TYPE_FAR_HEADER:
					convertView = mInflater.inflate(R.layout.layout_fav,null);
					holderTitle = new ViewHolderFruitTitle();
					holderTitle.listTitle = (TextView)convertView.findViewById(R.id.list_title);
					holderTitle.listCount = (TextView)convertView.findViewById(R.id.list_count);
					holderTitle.list_title2 = (TextView)convertView.findViewById(R.id.list_title2);
					convertView.setTag(holderTitle);
					break;
				}
			} else {
				switch (type) {
				case TYPE_ITEM:
					holderItem = (ViewHolderFruitItem) convertView.getTag();
					break;
				case TYPE_NEAR_HEADER:
					holderTitle = (ViewHolderFruitTitle) convertView.getTag();	
					break;
				case TYPE_FAR_HEADER:
					holderTitle = (ViewHolderFruitTitle) convertView.getTag();	
					break;
				}
			}
			
			switch (type) {
			case TYPE_ITEM:
				FruitItemBean item = getItem(position);
				holderItem.text_dp_name.setText(item.getFname());
				holderItem.text_dp_zan.setText(String.valueOf(item.getFcountPraise()));
				holderItem.text_dp_sale.setText(String.valueOf(item.getFcountSale()));
				// For discounted items, the promotion price is shown as the main price and the
				// original price as struck-through text. For example, price 20.0 with
				// promotionPrice 15.0 shows 15.0 as the main price and 20.0 crossed out.
				if(item.isDiscountItem() || item.getPromotionPrice() > 0){
					setViewVisiableBySynchronization(holderItem.fruitDiscountPrice);
					holderItem.fruitPrice.setText(PriceUtil.showPriceYang(item.getPromotionPrice()));
					holderItem.fruitDiscountPrice.setText(PriceUtil.showPriceNonUnit(item.getFprice()));
					// setPaintFlags replaces all existing paint flags, so anti-aliasing is
					// re-added alongside the strike-through.
					holderItem.fruitDiscountPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}else{
					setViewGoneBySynchronization(holderItem.fruitDiscountPrice);
					holderItem.fruitPrice.setText(PriceUtil.showPriceYang(item.getFprice()));
				}
				holderItem.btn_price.setText(PriceUtil.showPriceYang(item.getFprice()));
				chenApplication.display(holderItem.fruit_img, item.getFruitImage());
				// The count, minus and price buttons are always hidden in this list, even though
				// btn_price text is set just above.
				setViewGoneBySynchronization(holderItem.btn_jian);
				setViewGoneBySynchronization(holderItem.btn_count);
				setViewGoneBySynchronization(holderItem.btn_price);
				break;
			case TYPE_NEAR_HEADER:
				holderTitle.listTitle.setText("当前区域店铺");
				holderTitle.listCount.setText(nearCount+"家");
				// Near and far headers share the layout_fav layout, so a recycled far header may
				// arrive with list_title2 visible; the near case hides it again.
				setViewGoneBySynchronization(holderTitle.list_title2);
				break;
			case TYPE_FAR_HEADER:
				// TYPE_FAR_HEADER shares layout_fav with TYPE_NEAR_HEADER but also shows the distance note, so it
				// sets list_title2 visible itself.
				setViewVisiableBySynchronization(holderTitle.list_title2);
				holderTitle.listTitle.setText("其他区域店铺");
				holderTitle.listCount.setText(farCount + "家");
				holderTitle.list_title2.setText("(当前区域较远可能无法配送)");
				break;
			}		
			return convertView;
		}

		
		/**
		 * Caches the item row's subviews so a recycled view skips findViewById.
		 */
		class ViewHolderFruitItem {
			RelativeLayout care_dp_item;
			ImageView fruit_img;
			TextView text_dp_name;
			TextView text_dp_zan;
			TextView text_dp_sale;
			TextView fruitPrice;
			TextView fruitDiscountPrice;
			Button btn_price;
			Button btn_jian;
			Button btn_count;
		}
		/**
		 * Caches the three text views of a header row; near and far headers use the same holder
		 * class.
		 */
		class ViewHolderFruitTitle{
			private TextView listTitle;
			private TextView listCount;
			private TextView list_title2;
		}
		
	}

}
