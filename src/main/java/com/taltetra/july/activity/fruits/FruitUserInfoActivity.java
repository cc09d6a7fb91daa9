/*
 * Shows the logged-in user's nickname and avatar, sends taps to the nickname, address and password
 * screens (or to login), and lets the user replace the avatar. Replacing the avatar chains three
 * activity results: a gallery pick (PHOTOZOOM) or a camera shot (PHOTOHRAPH) goes to
 * startPhotoZoom. The crop result (PHOTORESOULT) is saved as a JPEG file, shown, Base64-encoded
 * and passed to uploadUserFace. The time field names the temporary files across these steps and is
 * kept through onSaveInstanceState. The upload runs asynchronously, and the progress dialog's
 * dismiss listener reads the stored Future and saves the returned avatar URL.
 */
package com.taltetra.july.activity.fruits;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.login.EditPswActivity;
import com.taltetra.july.activity.login.LoginActivity;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.common.util.Base64;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.JsonUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * 修改用户信息
 * 
 */
public class FruitUserInfoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout layout_edit_photo;
	private RelativeLayout layout_edit_info;
	private RelativeLayout layout_edit_addr;
	private RelativeLayout layout_edit_login_psw;
	private ImageView img_user_photo;
	private TextView login_usernickname;

	private PopupWindow popupWindow;
	private View view;
	private LinearLayout chooselocation;
	private LinearLayout choosecinema;
	/**
	 * Path of the last saved cropped avatar; it stays empty until a crop result has been written
	 * to disk.
	 */
	String img_path = "";
	/**
	 * 修改头像
	 */
	public static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult that onActivityResult dispatches on; NONE doubles
	 * as the result code tested there, since a cancelled activity returns 0.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Timestamp taken when the camera is launched; it names both files in external storage, e.g.
	 * time 42 gives 42_temp.jpg for the shot and 42_small.jpg for the crop.
	 */
	private long time;
	/**
	 * Future of the latest avatar upload, set by uploadUserFace and read when its progress dialog
	 * is dismissed.
	 */
	private Future<Response> indexResponseFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {// 拍照时页面被重建，沿用照片的文件名
			time = savedInstanceState.getLong("time");
		}
		// Must run before setContentView, so it sits after the restore and before the layout is
		// inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_user_info);
		layout_edit_photo = findViewById(R.id.layout_edit_photo);
		layout_edit_info = findViewById(R.id.layout_edit_info);
		layout_edit_addr = findViewById(R.id.layout_edit_addr);
		layout_edit_login_psw = findViewById(R.id.layout_edit_login_psw);
		img_user_photo = findViewById(R.id.img_user_photo);
		login_usernickname = findViewById(R.id.login_usernickname);
		// Fills the views now; onResume calls it again so edits made in the child screens show on
		// return.
		checkInfo();

		img_user_photo.setOnClickListener(FruitUserInfoActivity.this);
		layout_edit_addr.setOnClickListener(FruitUserInfoActivity.this);
		layout_edit_info.setOnClickListener(FruitUserInfoActivity.this);
		layout_edit_login_psw.setOnClickListener(FruitUserInfoActivity.this);
	}

	/**
	 * Does nothing when logged out. A null nickname becomes empty text, and a null or empty avatar
	 * URL falls back to the default drawable.
	 */
	public void checkInfo() {
		if (shenApplication.isLogin()) {
			String nick = shenApplication.findLoginUserInfo().getNickName();

			nick = nick == null ? "" : nick;
			login_usernickname.setText(nick);
			String imgurl = shenApplication.findLoginUserInfo().getUserFace();
			if (imgurl == null || "".equals(imgurl))
				img_user_photo.setBackgroundResource(R.drawable.user_default_photo);
			else
				shenApplication.display(img_user_photo, imgurl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_edit_info:	//修改昵称
			clickToEditInfo();
			break;
		case R.id.layout_edit_login_psw:	//修改登陆密码
			clickToSetLoginPsw();
			break;
		case R.id.img_user_photo:	//获取头像
			clickToGetPhoto();
			break;
		case R.id.layout_edit_addr:	//修改地址
			clickToEditAddress();
			break;

		default:
			break;
		}

	}
	/**
	 * 修改登陆密码
	 */
	public void clickToSetLoginPsw() {
		Intent intent = new Intent();
		intent.setClass(mContext, EditPswActivity.class);
		startActivity(intent);
	}
	/**
	 * 获取头像
	 */
	public void clickToGetPhoto() {
		// Logged-out users go to LoginActivity with flags=1, the same extra the nickname and
		// address handlers send.
		if (shenApplication.isLogin()) {
			showDialog();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("flags", 1);
			startActivity(intent);
		}
	}

	/**
	 * Order matters: index 0 opens the gallery and index 1 the camera, matching the which values
	 * in showDialog.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };

	/**
	 * 显示修改头像的对话框
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: {
					// The gallery result comes back as PHOTOZOOM, with the chosen image Uri in the
					// result Intent's data.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
				}
					break;
				case 1: {
					Intent intentCinmea = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Each shot gets a fresh timestamp. The camera writes the full picture to this
					// file through EXTRA_OUTPUT, so the image is read from the file and not from
					// the result Intent.
					time = System.currentTimeMillis();
					intentCinmea.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/", time + "_temp.jpg")));
					startActivityForResult(intentCinmea, PHOTOHRAPH);
				}
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 检查是否存在SD卡
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 修改昵称
	 */
	public void clickToEditInfo() {
		if (shenApplication.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, FruitEditUserInfoActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("flags", 1);
			startActivity(intent);
		}
	}
	/**
	 * 修改地址
	 */
	public void clickToEditAddress() {
		if (shenApplication.isLogin()) {
			Intent intent = new Intent(mContext, FruitMyAddressActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("flags", 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the camera file's timestamp so that onCreate can restore it.
		outState.putLong("time", time);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled result (code 0) is ignored, whatever the request code.
		if (resultCode == NONE)
			return;
		// The camera result is handled before the null-data check, because the photo is read from
		// <time>_temp.jpg and not from data.
		if (requestCode == PHOTOHRAPH) {// 拍照
			File picture = new File(Environment.getExternalStorageDirectory() + "/" + time + "_temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}
		// Gallery and crop results both need data, so returning here skips them when it is null.
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {

			// The crop was requested with return-data, so the 300x300 bitmap arrives in the "data"
			// extra.
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				try {
					// Writes the bitmap as a quality-100 JPEG to <time>_small.jpg and records its
					// path. If this throws, a toast is shown and img_path keeps its previous
					// value.
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/" + time + "_small.jpg")));
					photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					img_path = new File(Environment.getExternalStorageDirectory() + "/" + time + "_small.jpg").getPath();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "照片裁剪保存失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				shenApplication.display(img_user_photo, img_path);
				byte[] encode = null;
				// Compresses the same bitmap again into memory and Base64-encodes it; these bytes
				// become the userFaceFile string in the upload.
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					byte[] buffer = out.toByteArray();
					encode = Base64.encodeBase64(buffer);

				} catch (IOException e) {
					e.printStackTrace();
				}
				/**
				 * 上传头像
				 */
				uploadUserFace(encode);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square 4:4 crop scaled to 300x300 pixels and returned inline as a bitmap; the
		// result arrives as PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 4);
		// 输出图片大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 上传头像
	 * 
	 * @param encode
	 */
	public void uploadUserFace(byte[] encode) {

		// Posts the user id, the telephone as userName, the password and the Base64 image as
		// parameters to the URL configured under weidu.update.userface.url.
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createPostRequest(Config.getConfig().getProperty("weidu.update.userface.url"));
		request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("userName", shenApplication.findLoginUserInfo().getTelephone());
		request.addParameter("psw", shenApplication.findLoginUserInfo().getPassword());
		request.addParameter("userFaceFile", new String(encode));
		request.addParameter("version", "2.5.1");

		// The result is read when this dialog is dismissed, so the listener is attached before the
		// request starts.
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadImgUrl());
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
	}

	/**
	 * Future.get blocks until the upload finishes. On success it takes data.userFace from the
	 * response model, saves it in the login info and shows the avatar from the saved value;
	 * otherwise it shows the server message, or a failure toast when the response is null.
	 */
	class LoadImgUrl implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("上传头像失败");
					} else {
						if (response.isSuccess()) {
							toastLong("上传头像成功");
							JSONObject jsonObject = JsonUtil.getJsonObject(response.getModel());
							JSONObject jsojn = JsonUtil.getJSONObject(jsonObject, "data");
							String userFace = JsonUtil.getString(jsojn, "userFace", "");
							UserInfoDao user = shenApplication.findLoginUserInfo();
							user.setUserFace(userFace);
							shenApplication.saveLoginUserInfo(user);
							shenApplication.display(img_user_photo, shenApplication.findLoginUserInfo().getUserFace());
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
}
