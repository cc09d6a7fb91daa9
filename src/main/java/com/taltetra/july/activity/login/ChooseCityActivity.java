/*
 * Lets the user pick a city and returns it to the calling screen through setResult. The city list
 * arrives as a serializable extra and is drawn by an inner adapter that reads the activity's
 * dataList field directly. Tapping a row returns both the name and the id. Tapping the main layout
 * returns only the city name currently shown, which comes from the application's stored city.
 */
package com.taltetra.july.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.CityBean;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;

import java.util.List;
import java.util.concurrent.Future;

public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {
	private ListView cityList;
	private RelativeLayout main_layout;
	private TextView cityLocal;
	private Future<Response> indexResponseFuture;
	private List<CityBean> dataList;//数据集合
	private MyCityAdapter cityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		// Clears a static flag on the application class each time this screen is created.
		ChenApplication.orderIsNeedRefresh=false;
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		cityList = (ListView) findViewById(R.id.cityList);
		cityLocal = (TextView) findViewById(R.id.cityLocal);
		// The stored name is shown only when it is non-null and non-empty; otherwise the label is
		// left unchanged.
		if (shenApplication.findCityName() != null
				&& !"".equals(shenApplication.findCityName())) {
			cityLocal.setText(shenApplication.findCityName());
		}
		
		// Starts as an empty list, so with no extras the list is shown with zero rows. If extras
		// exist but have no "dataitem" entry, getSerializable yields null and the list is hidden.
		dataList = CollectionUtil.newArrayList();//数据集合
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			dataList = (List<CityBean>) bundle.getSerializable("dataitem");
		}
		if (dataList != null) {
			setViewVisiableBySynchronization(cityList);
			cityAdapter = new MyCityAdapter(mContext);
			// The adapter needs no data argument because it reads dataList from the enclosing
			// activity.
			cityList.setAdapter(cityAdapter);
			cityAdapter.notifyDataSetChanged();
		} else {
			setViewGoneBySynchronization(cityList);
		}
		main_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_layout:
			// Only the name is returned here, so callers get no cityId on this path.
			intent.putExtra("cityName", cityLocal.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	class MyCityAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyCityAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the ListView draws nothing.
			return (dataList == null || dataList.size() <= 0) ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return (dataList == null || dataList.size() <= 0) ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are inflated and looked up once per row view; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.city_layout, null);
				holder = new ViewHolder();
				holder.layout_city = (RelativeLayout) convertView.findViewById(R.id.layout_city);
				holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CityBean city = (CityBean) getItem(position);
			holder.city_name.setText(city.getName());
			// The listener is reset on every bind because a recycled row may now show a different
			// city; without this, a tap would return the earlier city.
			holder.layout_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("cityName", city.getName());
					intent.putExtra("cityId", city.getId());
					logError("cityId===="+city.getId());
					// Returns the chosen name and id with RESULT_OK and closes the screen.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout_city;
			TextView city_name;
		}
	}
	
}
