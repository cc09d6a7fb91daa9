/*
 * Tests the profile screen: picking a face from the gallery or the camera, cropping and uploading
 * it, and editing the nickname. Intents are answered by hand: started activities are read from the
 * shadow, and results are fed back with receiveResult or callOnActivityResult. An upload is judged
 * by the server's face URL and the local login's copy of it. It must also show stored bytes that
 * begin as a JPEG and a face view holding a 300-pixel-wide bitmap. A content provider registered
 * under the media store authority answers calls about the camera's output file.
 */
package com.taltetra.july.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitEditUserInfoActivity;
import com.taltetra.july.activity.fruits.FruitUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** D4: the profile, reached from the mine tab: the face from the gallery or the camera, the nickname. */
public class UserInfoTest extends AppHarness {

	/** A picture as a camera or gallery leaves it. */
	private static File picture(File file) throws Exception {
		// A 640x480 single-colour JPEG at quality 90; uploading it uncropped would fail the
		// 300-width check.
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(250, 160, 40));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Answers the crop intent as the system's crop screen does with return-data: a 300x300 bitmap. */
	private static void crop(Activity profile, Intent request) {
		Intent asked = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", asked.getAction());
		// The crop must be asked for the same URI that the picture came from.
		assertEquals(request.getData(), asked.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(250, 160, 40));
		// The result is matched to the crop intent, so the profile sees the crop's own request
		// code with a bitmap under "data".
		shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	private ActivityController<FruitUserInfoActivity> chooseFace(int item) throws Exception {
		login(1);
		ActivityController<FruitUserInfoActivity> shown = Robolectric.buildActivity(FruitUserInfoActivity.class,
				new Intent(app, FruitUserInfoActivity.class)).setup();
		FruitUserInfoActivity profile = shown.get();
		assertEquals("小七", text(profile, R.id.login_usernickname));
		// The 64-pixel face from the server must be shown before the tap, so the later 300-pixel
		// check can tell the new face apart.
		waitFor(MineTabTest.picture((ImageView) profile.findViewById(R.id.img_user_photo), 64));
		click(profile, R.id.img_user_photo);
		// Item 0 of the chooser is the gallery and item 1 the camera, as the two tests use them.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		return shown;
	}

	private void uploaded(FruitUserInfoActivity profile) throws Exception {
		waitForToast("上传头像成功");
		String face = server.find("users", "id", 1).getString("userFace");
		assertEquals(face, app.findLoginUserInfo().getUserFace());
		// The image is looked up by the last path segment of the stored face URL; 0xFF 0xD8 is the
		// JPEG start-of-image marker.
		byte[] stored = server.images.get(face.substring(face.lastIndexOf('/') + 1));
		assertEquals((byte) 0xFF, stored[0]);
		assertEquals((byte) 0xD8, stored[1]);
		waitFor(MineTabTest.picture((ImageView) profile.findViewById(R.id.img_user_photo), 300));
	}

	/** A crop app that hands back no picture changes nothing; the next crop is taken. */
	@Test
	public void faceFromTheGallery() throws Exception {
		FruitUserInfoActivity profile = chooseFace(0).get();
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Intent picked = new Intent().setData(Uri.fromFile(picture(File.createTempFile("picked", ".jpg"))));
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, picked);
		// peek leaves the crop intent queued for crop(...) to find.
		IntentForResult cropping = shadowOf(profile).peekNextStartedActivityForResult();
		// Answers the pending crop with RESULT_OK but only an output URI and no bitmap; crop(...)
		// then delivers the real picture.
		shadowOf(profile).callOnActivityResult(cropping.requestCode, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, picked.getData()));
		crop(profile, picked);
		uploaded(profile);
	}

	/** The host's media store, which the system asks about a file handed to the camera: the file stays the file. */
	public static class MediaStoreHost extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The remaining provider operations return null or 0.
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The system may recreate the profile while the camera is in front: the photo taken is still the one cropped. */
	@Test
	public void faceFromTheCamera() throws Exception {
		// Registered before the profile starts, so it is in place when the camera intent is built.
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		ActivityController<FruitUserInfoActivity> shown = chooseFace(1);
		IntentForResult camera = shadowOf(shown.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is written where the camera intent asked for it.
		picture(new File(output.getPath()));
		// recreate() destroys and rebuilds the profile, so the rebuilt screen must still know the
		// output URI; null result data is what a camera writing to EXTRA_OUTPUT returns.
		FruitUserInfoActivity profile = shown.recreate().get();
		shadowOf(profile).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		crop(profile, new Intent().setData(output));
		uploaded(profile);
	}

	@Test
	public void nickname() throws Exception {
		login(1);
		ActivityController<FruitUserInfoActivity> shown = Robolectric.buildActivity(FruitUserInfoActivity.class,
				new Intent(app, FruitUserInfoActivity.class)).setup();
		FruitUserInfoActivity profile = shown.get();
		click(profile, R.id.layout_edit_info);
		FruitEditUserInfoActivity edit = start(FruitEditUserInfoActivity.class, waitForNext(profile));
		assertEquals("小七", text(edit, R.id.nick_name));
		type(edit, R.id.nick_name, "");
		click(edit, R.id.nick_save);
		// An empty nickname is not sent; the field is given an animation instead.
		assertTrue(edit.findViewById(R.id.nick_name).getAnimation() != null);
		type(edit, R.id.nick_name, "七月的小七");
		click(edit, R.id.nick_save);
		waitForToast("修改用户昵称成功");
		assertTrue(edit.isFinishing());
		assertEquals("七月的小七", server.find("users", "id", 1).getString("nick"));
		assertEquals("七月的小七", app.findLoginUserInfo().getNickName());
		// On resume the profile shows the new nickname without being reopened.
		shown.pause().resume();
		assertEquals("七月的小七", text(profile, R.id.login_usernickname));
	}
}
