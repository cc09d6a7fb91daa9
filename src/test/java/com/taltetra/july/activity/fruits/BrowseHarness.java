package com.taltetra.july.activity.fruits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitShopBean;
import com.taltetra.july.activity.login.ChooseCityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The browse area's tests: the host holds a position in Shanghai, and its geocoder names the address there. */
public abstract class BrowseHarness extends AppHarness {
	protected static final String ADDRESS = "上海市黄浦区南京东路1号";

	/** Gives the host the position 31.23, 121.47 in 上海市, as a device with a fix would. */
	protected void locate() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, ADDRESS);
		address.setLocality("上海市");
		shadowOf(LocationClient.geocoder(app)).setFromLocation(Arrays.asList(address));
	}

	/** Picks the named city in the city list that a tap on the home tab's city opens, and hands the choice back. */
	protected void chooseCity(final Activity main, String name) throws Exception {
		click(main, R.id.fruit_name);
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ChooseCityActivity cities = start(ChooseCityActivity.class, request.intent);
		ListView list = (ListView) cities.findViewById(R.id.cityList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (name.equals(text(row, R.id.city_name))) {
				row.findViewById(R.id.layout_city).performClick();
			}
		}
		shadowOf(main).callOnActivityResult(request.requestCode, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}


	/** The ids of the shops a shop list shows, in its order (-2 is its banner row). */
	protected static List<Integer> shops(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.add(((FruitShopBean) adapter.getItem(i)).getSid());
		}
		return ids;
	}

	/** The first view of the type inside the view (or the view itself). */
	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the server holds the user's favourite shop (type 1) or item (type 2). */
	protected boolean favourite(int userId, int type, int id) throws Exception {
		JSONArray rows = server.table("favourites");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject f = rows.getJSONObject(i);
			if (f.getInt("userId") == userId && f.getInt("type") == type && f.getInt("operationId") == id) {
				return true;
			}
		}
		return false;
	}
}
