/*
 * Stores and reads the app's persisted settings through the shared preferences held in
 * ChenApplication.mPref, which must be initialized before any method here runs. The methods come
 * in save/get pairs that share a key from KEYS. Each save opens an editor, puts one or more values
 * and commits, so the value is on disk when the call returns. Each get reads the same key with the
 * same type and falls back to a fixed default when nothing was saved yet.
 */
package com.taltetra.july.utils;

import android.content.SharedPreferences;

import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;

public class PreferenceUtil {

    public static final String SP_NAME = "com.linkshop.client.uxiang";
    /**
     * Key names for every stored value; a getter must read a key with the same type its setter
     * wrote, because SharedPreferences throws ClassCastException on a mismatch, e.g. USER_ID is
     * written with putLong and so must be read with getLong.
     */
    public static  class KEYS{
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_PSW = "user_psw";
        public static final String USER_UBI = "user_ubi";
        public static final String DEVICE_ID = "device_id";
        public static final String LNG = "lng";
        public static final String LAT = "lat";
        public static final String CITY= "city";
        public static final String CITY_ID = "city_id";
        public static final String CITY_COOPNAME = "city_coop_name";
        public static final String USER_FACE="user_face";
        public static final String ADDRESS = "address";
        /** 记录是否已经登录的键 */
        public static final String LOGIN_FLAG = "login_flag";
        /** 先前支付方式 */
        public static final String LAST_PAYWAY = "last_payway";
        /** 用户登录的用户id的键 */
        public static final String LOGIN_USERID = "login_userid";
        /** 用户登录的用户名的键 */
        public static final String USERNAME = "login_username";
        /** 用户登录的密码的键 */
        public static final String PASSWORD = "login_password";
        public static final String LOGIN_NICKNAME = "login_nickname";
        public static final String LOGIN_USERFACE = "login_userface";
        /**
         * Used as a prefix, not a full key: a shopping list for id 42 lives under
         * "shoppinglist_prefix42", so each id gets its own entry.
         */
        public static final String SHOPPINGLIST_PREFIX = "shoppinglist_prefix";
        /** 选中的地址id */
        public static final String CHECKED_ADDRESSS_ID = "checked_addresss_id";
        /**未登录之前老的versionid的键*/
        public static final String OLD_VERSION = "version_old";
        /** 是否加载的标识 */
        public static final String isLoad = "isload";
        /** 配送方式 **/
        public static final String DELIVERTYPE = "deliverType";
        /** 排序方式*/
        public static final String ORDERBY = "orderBy";
        public static final String CITYNAME = "cityName";
        public static final String SHOPTYPE = "shopType";
        public static final String BUSINESSSTATE = "businessState";
        public static final String DELIVERAVERAGETIME = "deliverAverageTime";
        public static final String DELIVERFREE = "deliverFee";
        public static final String DISTANCE = "distance";
        public static final String MINPRICE = "minPrice";
        public static final String NAME = "name";
        public static final String OPENTIME = "openTime";
        public static final String PEOPLE = "people";
        public static final String SCORE = "score";
        public static final String SERVICEAIO = "serviceAoi";
        public static final String SERVICEAREA = "serviceArea";
        public static final String SERVICERADIUS = "serviceRadius";
        public static final String SHOPCANORDERSTATUE = "shopCanOrderStatue";
        public static final String SHOPID = "shopId";
        public static final String SHOPLOG = "shopLog";
        public static final String TELEPHONE = "telephone";
        public static final String VOLUME = "volume";
    }

    /**
     * Overwrites any earlier device id.
     */
    public static void addDeviceId(String uniqueId) {
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        editor.putString(KEYS.DEVICE_ID, uniqueId);
        editor.commit();
    }

    public static String getDeviceId(){
        // Returns null, not an empty string, when no device id has been saved.
        return ChenApplication.mPref.getString(KEYS.DEVICE_ID, null);
    }

    public static long getUserId(){
        // Returns 0 when no user id has been saved, so callers see 0 before any setUserId call.
        return ChenApplication.mPref.getLong(KEYS.USER_ID, 0);
    }

    /**
     * 设置用户id
     * @param userId
     */

    public static void setUserId(long userId){
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        editor.putLong(KEYS.USER_ID, userId);
        editor.commit();
    }

    /**
     * 获得登录标记
     * @return
     */
    public static boolean getLoginFlag(){
        // Defaults to false, so a fresh install reads as logged out.
        return ChenApplication.mPref.getBoolean(KEYS.LOGIN_FLAG, false);
    }
    /**
     * 设置登录标记
     * @param flag
     */
    public static void setLoginFlag(boolean flag){
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        editor.putBoolean(KEYS.LOGIN_FLAG, flag);
        editor.commit();
    }

    /**
     * 保存是否加载的标识
     * @param flag
     */
    public static void setisLoad(boolean flag) {
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        editor.putBoolean(KEYS.isLoad, flag);
        editor.commit();
    }
    /**
     * 获得是否加载的标识
     */
    public static boolean getIsLoad() {
        // Defaults to true, the opposite of the login flag, so the flag reads as set until
        // setisLoad(false) is called.
        return ChenApplication.mPref.getBoolean(KEYS.isLoad, true);
    }

    /**
     * 保存配送方式
     * @param deliverType
     */
    public static void saveDeliver(int deliverType) {
        SharedPreferences.Editor e = ChenApplication.mPref.edit();
        e.putInt(KEYS.DELIVERTYPE,deliverType);
        e.commit();
    }
    /**
     * 获得配送方式
     * @return
     */
    public static int getDeliverType(){
        // Returns 0 when no delivery type has been saved.
        return ChenApplication.mPref.getInt(KEYS.DELIVERTYPE, 0);
    }
    /**
     * 设置登录帐号信息
     * @param user
     */
    public static void setLoginUserInfo(UserInfoDao user){
        // Writes all five login fields through one editor and one commit, so they are saved
        // together; LOGIN_USERID is an int key, separate from the long USER_ID key.
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        editor.putInt(KEYS.LOGIN_USERID, user.getUserId());
        // The telephone number is stored under the USERNAME key, and getLoginUserInfo reads it
        // back from that key into setTelephone.
        editor.putString(KEYS.USERNAME, user.getTelephone());
        editor.putString(KEYS.PASSWORD, user.getPassword());
        editor.putString(KEYS.LOGIN_NICKNAME, user.getNickName());
        editor.putString(KEYS.LOGIN_USERFACE, user.getUserFace());
        editor.commit();
    }
    /**
     * 获得登录帐号信息
     * @return
     */
    public static UserInfoDao getLoginUserInfo(){
        // Always returns a new object, never null; each missing field falls back to 0 or an empty
        // string, so a never-saved login yields userId 0 with blank strings.
        UserInfoDao user = new UserInfoDao();
        user.setUserId(ChenApplication.mPref.getInt(KEYS.LOGIN_USERID, 0));
        user.setTelephone(ChenApplication.mPref.getString(KEYS.USERNAME, ""));
        user.setPassword(ChenApplication.mPref.getString(KEYS.PASSWORD, ""));
        user.setNickName(ChenApplication.mPref.getString(KEYS.LOGIN_NICKNAME, ""));
        user.setUserFace(ChenApplication.mPref.getString(KEYS.LOGIN_USERFACE, ""));
        return user;
    }

    /**
     * 获取购物车
     */

    public static String getShoppingStr(long id){
        // Returns null when no list was ever stored for this id, but an empty string after
        // clearShoppingList, so callers can tell "never saved" from "cleared".
        return ChenApplication.mPref.getString(KEYS.SHOPPINGLIST_PREFIX+id, null);
    }

    public static void clearShoppingList(long id){
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        // Clears by writing an empty string rather than removing the key; this is why
        // getShoppingStr returns "" afterward instead of null.
        editor.putString(KEYS.SHOPPINGLIST_PREFIX+id, "");
        editor.commit();
    }

    /**
     * 获取上次的支付方式
     * @return
     */
    public static int getPayway() {
        // Returns 0 when no pay way has been saved.
        return ChenApplication.mPref.getInt(KEYS.LAST_PAYWAY, 0);
    }
    /**
     * 保存支付方式
     * @param payway
     */
    public static void savePayway(int payway) {
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        editor.putInt(KEYS.LAST_PAYWAY, payway);
        editor.commit();
    }

    /**
     * 获取地址id
     * @return
     */
    public static long getCheckedAddress() {
        // Returns 0 when no address has been checked yet.
        return ChenApplication.mPref.getLong(KEYS.CHECKED_ADDRESSS_ID, 0);
    }

    /**
     * 保存地址id
     * @param checkedAddressId
     */
    public static void saveCheckedAddress(long checkedAddressId){
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        editor.putLong(KEYS.CHECKED_ADDRESSS_ID, checkedAddressId);
        editor.commit();
    }

    /**
     * 保存未登录之前的版本id
     * @param versionId
     */
    public static void savaVersionId(int versionId){
        // Overwrites the stored version id; getVersionId returns 0 until this has run once.
        SharedPreferences.Editor editor = ChenApplication.mPref.edit();
        editor.putInt(KEYS.OLD_VERSION, versionId);
        editor.commit();
    }

    /**
     * 获取未登录之前的versionId
     */
    public static int getVersionId(){
        return ChenApplication.mPref.getInt(KEYS.OLD_VERSION, 0);
    }

    /**
     * 保存排序方式
     * @param orderBy
     */

    public static void saveOrderBy(int orderBy){
        SharedPreferences.Editor e = ChenApplication.mPref.edit();
        e.putInt(KEYS.ORDERBY,orderBy);
        e.commit();
    }
    /**
     * 获取排序方式
     */
    public static int getOrderBy(){
         // Returns 0 when no sort order has been saved.
         return ChenApplication.mPref.getInt(KEYS.ORDERBY,0);



    }

    /**
     * 保存经度
     */
    public static void saveLng(String lng){
        // Longitude is kept as text, so the string is saved exactly as the caller passes it.
        SharedPreferences.Editor e = ChenApplication.mPref.edit();
        e.putString(KEYS.LNG,lng);
        e.commit();

    }

    /**
     * 获取经度
     */
    public static String getLng(){
        // Returns an empty string, not null, when no longitude has been saved.
        return ChenApplication.mPref.getString(KEYS.LNG,"");

    }
    /**
     * Saves latitude as text under LAT, matching saveLng; getLat returns "" until this has been
     * called.
     */
    public static void saveLat(String lat){
        SharedPreferences.Editor e = ChenApplication.mPref.edit();
        e.putString(KEYS.LAT,lat);
        e.commit();
    }
    /**
     * 获取纬度
     */
    public static String getLat(){
        return ChenApplication.mPref.getString(KEYS.LAT,"");
    }
    /**
     * 保存详细地址
     */
    public static void saveAddress(String address){
        // Replaces any previously saved address.
        SharedPreferences.Editor e = ChenApplication.mPref.edit();
        e.putString(KEYS.ADDRESS,address);
        e.commit();
    }
    /**
     * 获取详细地址
     */
    public static String getAddress(){
        return ChenApplication.mPref.getString(KEYS.ADDRESS,"");
    }
    /**
     * 保存城市名字
     */
    public static void saveCityName(String cityName){
        // Writes under CITYNAME ("cityName"), a key separate from CITY ("city"), so the two never
        // share a value.
        SharedPreferences.Editor e = ChenApplication.mPref.edit();
        e.putString(KEYS.CITYNAME,cityName);
        e.commit();
    }
    /**
     * 获取城市名字
     */
    public static String getCityName(){
        return  ChenApplication.mPref.getString(KEYS.CITYNAME,"");
    }
    /**
     * 保存商店类型名字
     */
    public static void saveShopType(String shopType){
        // Writes the shop type name as a string under SHOPTYPE.
        SharedPreferences.Editor e = ChenApplication.mPref.edit();
        e.putString(KEYS.SHOPTYPE,shopType);
        e.commit();
    }
    /**
     * 获取商店类型名字
     */
    public static String getShopType(){
        // Returns an empty string when no shop type has been saved.
        return  ChenApplication.mPref.getString(KEYS.SHOPTYPE,"");
    }

}
