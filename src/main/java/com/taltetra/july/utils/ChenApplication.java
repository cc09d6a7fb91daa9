/*
 * Sets up process-wide services when the app starts, then serves as a shared hub for activities.
 * onCreate calls init, which starts the push SDK, loads Config, creates the shop cart service, the
 * remote and async helpers, the image loader, and a receiver for finished downloads. After that,
 * callers run background work through asyInvoke/asyCall, load images whose URLs get a
 * low-bandwidth suffix when isGoodNetWork reports a 2G link, and read or write settings that are
 * passed straight to PreferenceUtil. Static fields hold flags that many screens share. The
 * download receiver opens the installer only after isUpdatePackage has verified the file.
 */
package com.taltetra.july.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.BitmapUtils;
import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.db.service.ShopCartService;
import com.taltetra.july.remote.AsynchronizedInvoke;
import com.taltetra.july.remote.RemoteManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 应用全局变量
 */
public class ChenApplication extends Application {

	public void onCreate() {
		super.onCreate();

		// init needs a live Context, so it must run after super.onCreate; every field it sets
		// stays null until then.
		init();
		Log.e("xx", "oncreate");
	}

	// 第一次登录的时候
	public static boolean isFirst = true;

	public static int notifyId = 0;

	public static int perfectTab = 0;

	public static String openid ;

	public static String access_token;

	public static String clientId;

	public static int loadRedBag = 0;

	public static NotificationManager mNotificationManager;

	public static SharedPreferences mPref;

	/**
	 * Guarded by synchronizing on the list itself in both addActivity and finishAllActivities.
	 */
	private List<Activity> activities = CollectionUtil.newArrayList();

	public BitmapUtils bitmapUtiles;

	public static int shop = 0;

	/**
	 * Created in init, so getRedBagList returns null if it is called before onCreate.
	 */
	private List<Activity> redBagList;

	public static boolean orderIsNeedRefresh = false;

	/**
	 * setWxList swaps in the caller's list object, so later changes to that list show through
	 * getWxList.
	 */
	private List<Activity> wxList = CollectionUtil.newArrayList();

	private AsynchronizedInvoke asynchronizedInvoke;

	private ShopCartService shopCartService;// 数据库服务

	private TabHost tabHost;// 底部标签

	private boolean hasDefaultAreaDO;// 是否已经存在区域信息，默认false

	/**
	 * Zero means "not loaded yet"; getVersionCode fills it lazily from Config.
	 */
	private int versionCode;

	private String versionName;

	private TelephonyManager telephonyManager;

	/**
	 * Cached by getScreenHeight; zero means not measured yet.
	 */
	private int screenHeight;

	/**
	 * Cached by getScreenWidth; zero means not measured yet.
	 */
	private int screenWidth;

	private int[] colors; // 推荐页面分类

	public static boolean scoreIsNeedRefresh = true;

	private String passport;



	public boolean hasChangeCondtion;// 条件是否改变

	/**
	 * Created in init and replaced wholesale, never merged, by setChoiceMap when the selection
	 * differs.
	 */
	public Map<String, TextView> choiceMap;// 测量页面多项选择改变条件

	public int myFavTab = 0;

	public static final int CITYCODE = 1001;



	public FruitMainActivity homeActivity;//美食在tabhost切换时需要的变量

	private void init() {
		// 个推服务初始化
		PushManager.getInstance().initialize(
				this.getApplicationContext());
		// 获取消息管理器
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Created here rather than at declaration, so it exists only once onCreate has run.
		redBagList = CollectionUtil.newArrayList();

		// 共享文件保存SharedPreferences
		mPref = getSharedPreferences(PreferenceUtil.SP_NAME, Context.MODE_PRIVATE);


		// 获取电话状态服务
		telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

		// 配置文件加载
		Config config = Config.getConfig();
		// Config must be loaded before getVersionInfo or hasDefaultAreaDO read properties from it.
		config.init(this);

		// 购物车服务初始化
		shopCartService = new ShopCartService(this);

		RemoteManager.init(this);
		// The executor must be created and initialised before asyInvoke or asyCall is used;
		// onTerminate calls cleanup on it.
		asynchronizedInvoke = new AsynchronizedInvoke();
		asynchronizedInvoke.init();

		hasChangeCondtion = false;
		choiceMap = CollectionUtil.newTreeMap();

		// 注册广播
		receiver = new DownloadCompleteReceiver();
		// Registered on the application context, so the receiver lives as long as the process and
		// gets every finished download, not only this app's.
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// Images are cached under the external storage root plus "/taltetra/imgCache".
		bitmapUtiles = new BitmapUtils(getApplicationContext(), Environment // 缓存图片路径
				.getExternalStorageDirectory()
				+ "/taltetra/imgCache");
		// The load flag is written as true on every process start.
		setIsload(true);
	}

	public void display(ImageView img, String url) {

		if (!isGoodNetWork()) {
			url += "!2g";
		}
		bitmapUtiles.display(img, url);
	}

	public BitmapUtils getBitmapUtiles() {
		return bitmapUtiles;
	}

	public int[] getRecommendColors() {
		return colors;
	}

	public List<Activity> getRedBagList() {
		return redBagList;
	}

	public List<Activity> getWxList() {
		return wxList;
	}

	public void setWxList(List<Activity> wxList) {
		this.wxList = wxList;
	}

	/**
	 * Android calls onTerminate only in emulated processes, so on real devices this cleanup does
	 * not run when the process is killed.
	 */
	public void onTerminate() {
		asynchronizedInvoke.cleanup();
		super.onTerminate();
	}

	/**
	 * Hands the callable to the shared executor and returns its Future; calling get on it blocks
	 * until the work finishes.
	 */
	public <V> Future<V> asyInvoke(Callable<V> callable) {
		return asynchronizedInvoke.invoke(callable);
	}

	public void asyCall(Runnable runnable) {
		asynchronizedInvoke.call(runnable);
	}

	public int getVersionCode() {
		// If the configured code is literally 0, the cache never counts as filled and Config is
		// read again on every call.
		if (versionCode == 0) {
			getVersionInfo();
		}
		return versionCode;
	}

	private void getVersionInfo() {
		versionName = "Android "
				+ Config.getConfig()
						.getVersionPerperty("weidu.version.name");
		// A property that is not a decimal integer makes parseInt throw NumberFormatException out
		// of the getter.
		versionCode = Integer.parseInt(Config.getConfig().getVersionPerperty(
				"weidu.version.code"));
	}

	/**
	 * 是否有缺省的区域信息
	 */
	public boolean hasDefaultAreaDO() {
		Config.getConfig().getFeatureProperties("cityId");
		// Only the literal text "null" means there is no default area; any other text, even an
		// empty one, counts as present.
		return !Config.getConfig().getFeatureProperties("cityId").equals("null") ? true
				: false;
	}

	public String getVersionName() {
		// versionName always carries the "Android " prefix once loaded, e.g. "Android 2.1", so it
		// is blank only before the first load.
		if (StringUtil.isEmpty(versionName)) {
			getVersionInfo();
		}
		return versionName;
	}

	public ShopCartService getShopCartService() {
		return shopCartService;
	}

	private void addDevice(String deviceId) {
		PreferenceUtil.addDeviceId(deviceId);
	}

	/**
	 * Tries, in order, the stored id, then the telephony device id, then a generated one, and
	 * stores whichever it finds so later calls return the same value.
	 */
	public String findDeviceId() {
		String deviceId = PreferenceUtil.getDeviceId();
		if (StringUtil.isBlank(deviceId)) {
			deviceId = telephonyManager.getDeviceId();
			if (!StringUtil.isBlank(deviceId)) {
				addDevice(deviceId);
			} else {
				// The fallback id joins a random number from 0 to 99 with the current time in
				// milliseconds, e.g. "37-" followed by the millis.
				deviceId = (int) (Math.random() * 100) + "-"
						+ System.currentTimeMillis();
				addDevice(deviceId);
			}
		}
		return deviceId;
	}

	/**
	 * Returns false only when there is an active network, Wi-Fi is not connected, mobile data is
	 * connected, and the subtype is EDGE, GPRS or CDMA. Every other case, including having no
	 * network at all, returns true.
	 */
	public boolean isGoodNetWork() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (activeNetInfo != null) {
			// The subtype comes from the active network, while the connected checks use the
			// separate Wi-Fi and mobile entries.
			int subType = activeNetInfo.getSubtype();// 检测当前网络类型及强弱程度
			if (wifiInfo.isConnected()) {
				return true;
			} else {
				if (gprsInfo.isConnected()) {
					// 仅移动网络且为 2G 时视为网络较差
					switch (subType) {
					case TelephonyManager.NETWORK_TYPE_EDGE:
						return false;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						return false;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						return false;
					default:
						return true;
					}
				}
			}
		}
		return true;
	}

	private void setAlarmTime(Context context, long timeInMillis) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(
				ActionConstant.NOTIFICATION_ACTION);
		// 创建PendingIntent
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC_WAKEUP wakes the device; the broadcast repeats every 10000 ms, that is 10 seconds,
		// starting at timeInMillis.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, 10000,
				sender);
	}

	public void finishAllActivities() {
		// Each registered activity is finished under the lock, and the list is then cleared so it
		// keeps no references to finished screens.
		synchronized (activities) {
			for (Activity a : activities) {
				a.finish();
			}
			activities.clear();
		}
		Log.e("xx", "finish");
	}

	public void addActivity(Activity activity) {
		if (activity == null)
			return;

		synchronized (activities) {
			// Duplicates are not checked, so an activity added twice is also finished twice.
			activities.add(activity);
		}
	}

	public void setChoiceMap(Map<String, TextView> argMap) {

		// A null map is ignored and leaves both the map and the change flag as they were.
		if (argMap != null) {

			int argSize = argMap.size();

			int oldSize = choiceMap.size();
			// Maps of different sizes count as a change at once. With equal sizes, each new entry
			// must find an entry with the same key and an equal tag. The first entry without such
			// a match sets the flag and replaces the map. If every entry matches, the old map
			// stays and the flag is not reset.
			if (argSize == oldSize) {

				for (Map.Entry<String, TextView> entry : argMap.entrySet()) {

					boolean contain = false;

					for (Map.Entry<String, TextView> choiceEntry : choiceMap
							.entrySet()) {
						if (choiceEntry.getKey().equals(entry.getKey())) {
							// Tags are compared with equals, so different TextView objects with
							// equal tags count as unchanged. For example, old {a: tag1} and new
							// {a: tag2} count as a change.
							if (entry.getValue().getTag()
									.equals(choiceEntry.getValue().getTag())) {
								contain = true;
								break;
							}
						}
					}

					if (!contain) {
						hasChangeCondtion = true;
						choiceMap = argMap;
						return;
					}

				}
			} else {

				hasChangeCondtion = true;
				choiceMap = argMap;
				return;

			}

		}

	}

	public int getScreenWidth() {

		// The first measured width is cached for the life of the process, so later calls return
		// that same value.
		if (this.screenWidth > 0)
			return this.screenWidth;
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();// 获取屏幕分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// since SDK_INT = 1;
		int widthPixels = metrics.widthPixels;
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				widthPixels = (Integer) Display.class
						.getMethod("getRawWidth").invoke(d);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d,
						realSize);
				widthPixels = realSize.x;
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		this.screenWidth = widthPixels;
		return this.screenWidth;
	}

	/**
	 * Unlike width and height, the density is not cached and is read from the display on each
	 * call.
	 */
	public int getScreenDensityDpi() {
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();// 获取屏幕分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		return metrics.densityDpi;
	}

	public int getScreenHeight() {

		// Height is measured and cached the same way as getScreenWidth, using getRawHeight and
		// realSize.y.
		if (this.screenHeight > 0)
			return this.screenHeight;
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();// 获取屏幕分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// since SDK_INT = 1;
		int heightPixels = metrics.heightPixels;
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				heightPixels = (Integer) Display.class.getMethod(
						"getRawHeight").invoke(d);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d,
						realSize);
				heightPixels = realSize.y;
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		this.screenHeight = heightPixels;
		return this.screenHeight;
	}

	/**
	 * Returns null for a blank imageUrl. Otherwise, for size 200 it appends "!200px200px" on a
	 * good network, or "!200px200px2g" on a weak one.
	 */
	public String genUri(String imageUrl, int size, boolean isGoodNetWork) {
		String uri = null;
		if (!StringUtil.isBlank(imageUrl)) {
			String suffix = genSuffix(size, isGoodNetWork);
			uri = imageUrl + suffix;
		}
		return uri;
	}

	private String genSuffix(int size) {
		return "!" + size + "px" + size + "px";
	}

	private String genSuffix(int size, boolean isGoodNetWork) {
		return isGoodNetWork ? genSuffix(size) : genSuffix(size) + "2g";
	}

	public TabHost getTabHost() {
		return tabHost;
	}

	public void setTabHost(TabHost tabHost) {
		this.tabHost = tabHost;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}
	public boolean isLogin() {
		return PreferenceUtil.getLoginFlag();
	}

	public void changeLogin(boolean flag) {
		PreferenceUtil.setLoginFlag(flag);
	}

	public void saveLoginUserInfo(UserInfoDao user) {
		PreferenceUtil.setLoginUserInfo(user);
	}

	public UserInfoDao findLoginUserInfo() {
		return PreferenceUtil.getLoginUserInfo();
	}

	public void setIsload(boolean flag) {
		PreferenceUtil.setisLoad(flag);
	}

	public boolean getIsLoad() {
		return PreferenceUtil.getIsLoad();
	}

	public void setDeliverType(int deliverType) {
		PreferenceUtil.saveDeliver(deliverType);
	}

	public int findDeliverType() {
		return PreferenceUtil.getDeliverType();
	}

	public void setOrderBy(int order) {
		PreferenceUtil.saveOrderBy(order);
	}

	public int findOrderBy() {
		return PreferenceUtil.getOrderBy();
	}

	public void setAddress(String address) {
		PreferenceUtil.saveAddress(address);
	}

	public String findAddress() {
		return PreferenceUtil.getAddress();
	}

	public void setCityName(String cityName) {
		PreferenceUtil.saveCityName(cityName);
	}

	public String findCityName() {
		return PreferenceUtil.getCityName();
	}

	public void setLng(String lng) {
		PreferenceUtil.saveLng(lng);
	}

	public String findLng() {
		return PreferenceUtil.getLng();
	}

	public void setLat(String lat) {
		PreferenceUtil.saveLat(lat);
	}

	public String findLat() {
		return PreferenceUtil.getLat();
	}

	public void setShopType(String shopType) {
		PreferenceUtil.saveShopType(shopType);
	}

	public String findShopType() {
		return PreferenceUtil.getShopType();
	}

	// 递归删除文件和文件夹。
	public static void delete(File file) {
		// Return values of delete are ignored, so a file that cannot be removed is skipped
		// silently; a path that is neither a file nor a directory is left alone.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			// Children are removed first because a directory can only be deleted once it is empty.
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	// 得到缓存文件的大小
	public static long getDirSize(File dir) {
		// A null or non-directory argument gives 0; the size comes from adding file lengths
		// recursively.
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				// A subdirectory adds its own entry length as well as the sizes of its contents.
				dirSize += file.length();
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}

	// 把缓存文件的大小转换成 以兆为单位的数字(精确到小数点后两位)
	public static String formatDirSize(double dirSize) {
		// Divides by 1048576, which is 1024 × 1024. For example, 1572864 bytes gives "1.50MB".
		double size = 0 + dirSize / (1048576);
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
		String filesize = df.format(size);// 返回的是String类型的
		return filesize + "MB";
	}



	/**
	 * An inner class, so onReceive can call the outer isUpdatePackage and the application's
	 * startActivity.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// -1 is used when the extra is missing, and isUpdatePackage rejects it.
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Log.v("LOG_TAG", " download complete! id : " + downId);
				// The installer always opens this fixed path; a download passes only if its local
				// file name matches this file's name.
				File apk = new File("/sdcard/download_/jhlshop.apk");
				if (!isUpdatePackage(downId, apk)) {
					return;
				}
				Toast.makeText(context, "更新包下载完成", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				// NEW_TASK is required because the activity is started from the application
				// context, not from an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(
						Uri.fromFile(apk),
						"application/vnd.android.package-archive");
				startActivity(i);

			}

		}

	}

	private DownloadCompleteReceiver receiver;

	// 确认是本应用下载完成的更新包，且与本应用签名一致
	private boolean isUpdatePackage(long downId, File apk) {
		// Each check returns false when it fails: a known id, a download row with successful
		// status, a matching file name, and finally signatures equal to those of the installed
		// app.
		if (downId == -1) {
			return false;
		}
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query()
				.setFilterById(downId));
		if (cursor == null) {
			return false;
		}
		try {
			if (!cursor.moveToFirst()
					|| cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
				return false;
			}
			String localUri = cursor.getString(cursor
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			if (localUri == null
					|| !apk.getName().equals(
							Uri.parse(localUri).getLastPathSegment())) {
				return false;
			}
		} finally {
			cursor.close();
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures in order and element by element; an unreadable
			// archive gives null and therefore false.
			return archive != null && archive.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
