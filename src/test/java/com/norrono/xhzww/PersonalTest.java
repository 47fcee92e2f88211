/*
 * Drives the personal page as a fresh user reaches it through the launcher and My screens, and
 * checks that avatar, nickname and delivery address reach the server and show again. Each test
 * starts from user(), which registers a new phone number and puts it in Base_Session. Avatar
 * changes go through pick, which taps the action-sheet item and returns the camera or gallery
 * request; the test answers that request with receiveResult. Address edits go through save, which
 * runs the editor and hands its result back to the manager, and server state is read back through
 * Net_Client.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_User;
import com.norrono.net.Net_Client;
import com.norrono.stubs.MediaStoreStub;
import com.norrono.view.View_SwipeAbleList;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Avatar and nickname on the personal page, the delivery address. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends AppTest {

	/**
	 * Offsets the counter from 50,000,000 by the clock so numbers differ between runs and each
	 * incrementAndGet in a run gives a new one; with nanoTime % 40000000 = 123 the first number is
	 * 50,000,124.
	 */
	private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 40000000) + 50000000);

	private String phone;

	/** A fresh registered user, logged in. */
	@Before
	public void user() {
		// %08d pads to eight digits, so 50000124 gives the eleven-character number 13950000124.
		phone = "139" + String.format("%08d", next.incrementAndGet());
		// The test stops here unless the server reports status true for the registration.
		assertTrue(Net_Client.Register(phone, "0cc175b9c0f1b6a831c399e269772661").getBody().optBoolean("status"));
		Entity_User user = new Entity_User();
		// The session user carries only the id; the nickname checked later is the server's default
		// for this new user.
		user.setUserId(phone);
		Base_Session.getInstance().setUser(user);
	}

	@Test
	public void avatarFromCameraAndGalleryAndNicknameAreStoredAndShownAgain() throws Exception {
		// The phone's one external storage: the camera code writes /sdcard/myImage and uploads
		// from Environment.getExternalStorageDirectory()/myImage.
		Path sdcard = Files.createDirectories(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaStoreStub under the media authority, so the inserts and the DATA query on
		// MediaStore URIs reach it.
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");

		UI_PersonalActivity personal = openPersonal();
		// A new user's nickname is expected as 网友 plus phone characters from index 7 on, e.g.
		// 网友0124 for 13950000124.
		Host.await(() -> ("网友" + phone.substring(7)).equals(text(personal, R.id.personal_user_nickname_3)));
		String before = personal.IconUrl;
		ContentValues cloud = new ContentValues();
		cloud.putNull(MediaStore.Images.Media.DATA); // a picture kept only in the cloud has no file
		Uri none = personal.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cloud);
		// Answering the gallery request with a row that has no file must leave the avatar as it
		// was, reported by 头像未修改.
		shadowOf(personal).receiveResult(pick(personal, "从相册选择").intent, Activity.RESULT_OK, new Intent().setData(none));
		assertEquals("头像未修改", ShadowToast.getTextOfLatestToast());

		ShadowActivity.IntentForResult camera = pick(personal, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The camera answers with only a thumbnail in the data extra; the screen must write it to
		// picpath and upload it before toasting 修改成功.
		shadowOf(personal).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		Host.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String fromCameraFile = personal.picpath;
		// The file written from the thumbnail must not be empty.
		assertTrue(Files.size(Paths.get(fromCameraFile)) > 0);
		// face() reads the server's stored value, so a change from before proves the upload
		// reached the server.
		String fromCamera = face();
		assertNotEquals(before, fromCamera);

		// Clearing the toast keeps the next await from being met by the camera step's 修改成功.
		ShadowToast.reset();
		Uri picture = personal.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		String file;
		// path asks the stub for the new row's DATA path and a real 80x60 JPEG is written there,
		// giving the gallery branch a file to upload.
		try (FileOutputStream out = new FileOutputStream(file = path(personal, picture))) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowActivity.IntentForResult gallery = pick(personal, "从相册选择");
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(personal).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		Host.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// picpath must be the file behind the picked row.
		assertEquals(file, personal.picpath);
		assertNotEquals(fromCamera, face());

		personal.findViewById(R.id.personal_user_nickname).performClick();
		// The nickname screen is started for a result; the request intent is kept so the answer
		// can be delivered back to the personal page.
		ShadowActivity.IntentForResult req = shadowOf(personal).getNextStartedActivityForResult();
		UI_ChangeNicknameActivity nick = Robolectric.buildActivity(UI_ChangeNicknameActivity.class, req.intent).setup().get();
		assertEquals("网友" + phone.substring(7), text(nick, R.id.changenick_edit_name));
		((EditText) nick.findViewById(R.id.changenick_edit_name)).setText("小作家");
		nick.findViewById(R.id.changenick_btn_save).performClick();
		Host.await(nick::isFinishing);
		// The two activities are built separately, so the nickname screen's result code and intent
		// are handed to the personal page by hand.
		shadowOf(personal).receiveResult(req.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小作家", text(personal, R.id.personal_user_nickname_3));

		UI_PersonalActivity again = openPersonal();
		ImageView avatar = again.findViewById(R.id.personal_user_image_3);
		// A newly opened personal page must show the stored nickname and face and load an avatar
		// 80 pixels wide, the gallery picture's width rather than the 40-pixel thumbnail's.
		Host.await(() -> "小作家".equals(text(again, R.id.personal_user_nickname_3)) && face().equals(again.IconUrl)
				&& avatar.getDrawable().getIntrinsicWidth() == 80); // the 80x60 gallery picture
		// Both pictures are real files under /sdcard, removed so later runs start without them.
		Files.delete(Paths.get(personal.picpath));
		Files.delete(Paths.get(fromCameraFile));
	}

	@Test
	public void addressIsAddedEditedAndDeleted() {
		UI_PersonalActivity personal = openPersonal();
		personal.findViewById(R.id.personal_user_address).performClick();
		UI_ManagerAddressActivity manager = Robolectric.buildActivity(UI_ManagerAddressActivity.class,
				shadowOf(personal).getNextStartedActivity()).setup().get();
		// none is the empty-state view and some the list view; the test expects exactly one of
		// them visible at a time.
		View none = manager.findViewById(R.id.addressmanager_hasnodata), some = manager.findViewById(R.id.addressmanager_hasdata);
		Host.await(() -> none.getVisibility() == View.VISIBLE);

		none.performClick();
		// Tapping the empty view starts the editor, and save fills all six fields.
		save(manager, "张三", "13800000000", "浙江省", "杭州市", "西湖区", "文三路1号");
		ListView list = manager.findViewById(R.id.addressmanager_addresslist);
		Host.await(() -> some.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
		assertEquals(View.GONE, none.getVisibility());
		assertEquals("张三", text(list.getChildAt(0), R.id.addressmanager_userrealname));
		assertEquals("文三路1号", text(list.getChildAt(0), R.id.addressmanager_userrealaddress));

		// Tapping the row opens the editor on that address; only the detail field changes, so the
		// city read next must keep its old value.
		list.performItemClick(list.getChildAt(0), 0, 0);
		save(manager, null, null, null, null, null, "文三路2号");
		Host.await(() -> "文三路2号".equals(text(list.getChildAt(0), R.id.addressmanager_userrealaddress)));
		assertEquals("杭州市", text(list.getChildAt(0), R.id.addressmanager_userrealcity));
		// The add button's editor must come up prefilled with the saved address; the test only
		// reads it.
		manager.findViewById(R.id.addressmanager_button).performClick();
		UI_NewAndChangeAddressActivity editor = Robolectric.buildActivity(UI_NewAndChangeAddressActivity.class,
				shadowOf(manager).getNextStartedActivityForResult().intent).setup().get();
		Host.await(() -> "文三路2号".equals(text(editor, R.id.newaddress_detail)));
		assertEquals("张三", text(editor, R.id.newaddress_name));

		View row = list.getChildAt(0);
		// y is the row's vertical middle, so the drag stays inside that row.
		float y = row.getTop() + row.getHeight() / 2f;
		// A drag from x 250 to 50, 200 pixels to the left in two moves, must scroll the row by
		// exactly the list's right-strip width, revealing the delete button.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 50},
				{MotionEvent.ACTION_UP, 50}})
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
		assertEquals(((View_SwipeAbleList) list).getRightViewWidth(), row.getScrollX()); // the strip slid in
		row.findViewById(R.id.addressitem_delete).performClick();
		// Deleting the only address must bring back the empty view and leave the server with no
		// delivAdd object.
		ShadowDialog.getLatestDialog().findViewById(R.id.re_b).performClick();
		Host.await(() -> "地址已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(View.GONE, some.getVisibility());
		assertNull(Net_Client.GetAddress(phone).getBody().optJSONObject("delivAdd"));
	}

	// --- the steps the tests share

	/** Personal as the My page's avatar opens it, My as the launcher's bottom bar opens it. */
	private static UI_PersonalActivity openPersonal() {
		// Each call builds a new main screen, so every personal page comes from its own launcher,
		// My screen and start intents.
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		main.findViewById(R.id.basebottom_my).performClick();
		UI_MyActivity my = Robolectric.buildActivity(UI_MyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		my.findViewById(R.id.my_user_icon).performClick();
		return Robolectric.buildActivity(UI_PersonalActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
	}

	/** Taps the avatar row and the action sheet's item; returns the camera/gallery request. */
	private static ShadowActivity.IntentForResult pick(UI_PersonalActivity personal, String item) {
		personal.findViewById(R.id.personal_user_image).performClick();
		Browse.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
		return shadowOf(personal).getNextStartedActivityForResult();
	}

	/**
	 * Fills the editor the manager opened (null leaves a field as it came), saves, and hands its
	 * answer back to the manager.
	 */
	private static void save(UI_ManagerAddressActivity manager, String... values) {
		// Takes the editor request the manager last started; callers must trigger it first, by
		// tapping the empty view or a row.
		ShadowActivity.IntentForResult req = shadowOf(manager).getNextStartedActivityForResult();
		UI_NewAndChangeAddressActivity editor = Robolectric.buildActivity(UI_NewAndChangeAddressActivity.class, req.intent)
				.setup().get();
		// ids pairs with values by index as name, phone, province, city, district and detail, so
		// values needs six entries; fewer throws ArrayIndexOutOfBoundsException.
		int[] ids = {R.id.newaddress_name, R.id.newaddress_phone, R.id.newaddress_proc, R.id.newaddress_city,
				R.id.newaddress_distrot, R.id.newaddress_detail};
		for (int i = 0; i < ids.length; i++)
			if (values[i] != null)
				((EditText) editor.findViewById(ids[i])).setText(values[i]);
		editor.findViewById(R.id.newaddress_btn_save).performClick();
		Host.await(editor::isFinishing);
		// The editor's result is delivered to the manager by hand, with the request intent the
		// manager started.
		shadowOf(manager).receiveResult(req.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private String face() {
		// optJSONObject returns null when memberInfo is absent, and optString on it then throws
		// NullPointerException.
		return Net_Client.GetUserInfo(phone).getBody().optJSONObject("memberInfo").optString("face");
	}

	private static String path(Activity a, Uri uri) {
		// Only the DATA column is asked for; moveToFirst's result isn't checked, so uri must point
		// at an existing row.
		try (android.database.Cursor c = a.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
