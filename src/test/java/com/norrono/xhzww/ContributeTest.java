/*
 * Drives the contribution screens under Robolectric against the server that Net_Client talks to.
 * It covers text and picture contributions from the entry screen through the editor's choosers to
 * release, the release checks, the login prompt, the essay-list shortcut, paging of the user's own
 * contributions and the feedback form. The helpers share one pattern: click a view, take the
 * intent the shadow recorded, assert its target, and build that activity from it with setup().
 * Results go back through receiveResult wherever the app waits in onActivityResult. Every test
 * starts logged out, and tests that need a user call login first so their server calls carry a
 * fresh account.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_Essay;
import com.norrono.entities.Entity_User;
import com.norrono.net.Net_Client;
import com.norrono.stubs.MediaStoreStub;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My contributions, contributing and feedback. */
@RunWith(RobolectricTestRunner.class)
public class ContributeTest extends AppTest {

	/**
	 * Seeds the phone suffix from the clock so that separate runs register different accounts. It
	 * is static and is incremented by each login, so several logins in one run never reuse a
	 * number.
	 */
	private static int phone = (int) (System.currentTimeMillis() % 1000000);

	/**
	 * Runs before every test. It clears any user a previous test left behind and registers
	 * MediaStoreStub under the "media" authority, so that MediaStore content Uris used by the
	 * camera and gallery paths resolve to the stub's rows.
	 */
	@Before
	public void setUp() {
		Base_Session.getInstance().logout();
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
	}

	/** Registers and logs in a fresh user through the server; returns its id. */
	private static String login() throws Exception {
		// Builds an 11-character id. For example, phone 123456 is padded by %07d to "0123456",
		// giving "15970123456", and the next call uses 123457.
		String id = "1597" + String.format("%07d", phone++);
		// Hashes "pw" with MD5 and prints the digest as hex. BigInteger(1, …) reads it as a
		// positive number, and %032x pads it back to 32 digits so leading zero bytes are not
		// dropped.
		String pwd = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes("UTF-8"))));
		// The result of Register is not checked; only the Login below must succeed, because its
		// body is dereferenced directly.
		Net_Client.Register(id, pwd);
		Entity_User u = new Entity_User();
		u.setUserId(id);
		u.setPassWord(pwd);
		JSONObject info = Net_Client.Login(u).getBody().getJSONObject("userInfo");
		u.setUserName(info.optString("uname"));
		// The session user must be set before any screen is built, since the screens decide
		// between the login prompt and the real action from this user.
		Base_Session.getInstance().setUser(u);
		return id;
	}

	/** The launcher's view id (a bottom bar tab, a tile) opens the screen type. */
	private static <T extends Activity> T fromHome(int id, Class<T> type) {
		// setup() runs the whole create, start and resume sequence, so the bottom bar and tiles
		// exist before the click.
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		main.findViewById(id).performClick();
		// getNextStartedActivity consumes the recorded intent, so every launch can be taken only
		// once.
		return open(type, shadowOf(main).getNextStartedActivity());
	}

	private static <T extends Activity> T open(Class<T> type, Intent started) {
		// A click that started nothing leaves started null, and the test then stops with a
		// NullPointerException here rather than a failed assertion.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Opens a chooser row of the editor, clicks the row at index, hands the answer back; returns the row's text. */
	private static String choose(UI_ContriEditActivity edit, int row, int index) {
		edit.findViewById(row).performClick();
		Intent started = shadowOf(edit).getNextStartedActivity();
		UI_InfoChooseActivity choose = open(UI_InfoChooseActivity.class, started);
		ListView list = (ListView) choose.findViewById(R.id.choose_list);
		// The chooser fills its list asynchronously, so the test waits until the row at index
		// exists.
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > index);
		// The row is built straight from the adapter and is not laid out in the list, so the click
		// reaches whatever listener the adapter put on that view.
		TextView item = (TextView) list.getAdapter().getView(index, null, list);
		item.performClick();
		assertTrue(choose.isFinishing());
		// Passes the chooser's own result code and intent to the editor, which is how the editor
		// receives the picked value.
		shadowOf(edit).receiveResult(started, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// Callers compare this text with what the editor then shows, or with the value the server
		// stored.
		return item.getText().toString();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	/** Clicks the action sheet item showing text. */
	private static void sheet(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Searches the dialog's whole view tree for a view showing the given text; the assertion
		// message names the missing text.
		View item = Browse.find(d.getWindow().getDecorView(), text);
		assertNotNull(text, item);
		item.performClick();
	}

	private static void writePicture(String path) throws Exception {
		File f = new File(path);
		// The parent folder may not exist yet, for example the DCIM folder behind a camera Uri.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 64x48 PNG is written so that code decoding the file finds an actual image.
			// try-with-resources closes the stream before the app reads it.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static JSONObject essay(String zid) {
		// Asks the server for the essay as the current user and returns its archInfo object, or
		// null when the body has none.
		return Net_Client.GetEssayContent(zid, "t", Base_Session.getInstance().getUserId()).getBody().optJSONObject("archInfo");
	}

	private static void release(UI_ContriEditActivity edit) {
		edit.findViewById(R.id.contribute_edit_release).performClick();
		// peek leaves the recorded intent in place, so the caller can still take the detail intent
		// with getNextStartedActivity.
		Host.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
	}

	// Text: bottom bar contr -> entry screen -> editor, subject and word-count choosers,
	// release opens the essay.
	@Test
	public void textContributionIsReleasedAndOpened() throws Exception {
		login();
		UI_ContributeActivity entry = fromHome(R.id.basebottom_contr, UI_ContributeActivity.class);
		entry.findViewById(R.id.contribute_text).performClick();
		UI_ContriEditActivity edit = open(UI_ContriEditActivity.class, shadowOf(entry).getNextStartedActivity());

		((EditText) edit.findViewById(R.id.contribute_edit_13)).setText("我的小猫");
		// Row 0 of the subject chooser. Its text is kept and later compared with the editor's
		// label and the server's typename.
		String subject = choose(edit, R.id.contribute_edit_2, 0);
		// Row index 2 of the word-count chooser shows "300", which is later checked against the
		// stored counthtml.
		assertEquals("300", choose(edit, R.id.contribute_edit_3, 2));
		String grade = choose(edit, R.id.contribute_edit_4, 1);
		assertEquals(subject, ((TextView) edit.findViewById(R.id.contribute_edit_23)).getText().toString());
		assertEquals("300", ((TextView) edit.findViewById(R.id.contribute_edit_33)).getText().toString());
		assertEquals(grade, ((TextView) edit.findViewById(R.id.contribute_edit_43)).getText().toString());
		((EditText) edit.findViewById(R.id.contri_edit_content_text)).setText("小猫很可爱。");
		release(edit);

		assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// The detail intent is recorded after release finishes the editor. Its id extra is the new
		// essay's id on the server.
		Intent detail = shadowOf(edit).getNextStartedActivity();
		assertEquals(UI_DetailActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject e = essay(detail.getStringExtra("id"));
		assertEquals("我的小猫", e.optString("title"));
		assertEquals("小猫很可爱。", e.optString("body"));
		assertEquals(300, e.optInt("counthtml"));
		assertEquals(subject, e.optString("typename"));
	}

	// Pictures: camera from the entry screen, gallery in the editor, long press removes one,
	// release uploads the rest (multipart).
	@Test
	public void pictureContributionUploadsTheKeptPictures() throws Exception {
		login();
		UI_ContributeActivity entry = fromHome(R.id.basebottom_contr, UI_ContributeActivity.class);
		entry.findViewById(R.id.iv_1).performClick();
		// The action sheet's first entry starts the camera.
		sheet(entry.getString(R.string.photoupload_1));
		Intent camera = shadowOf(entry).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to this Uri, so the picture has to be put in place before the result
		// arrives.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The path is looked up through the stub provider's DATA column, and the file is written
		// there.
		try (Cursor c = entry.getContentResolver().query(out, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			writePicture(c.getString(0));
		}
		// The data is null because a camera with EXTRA_OUTPUT returns nothing. The entry screen
		// must rely on the Uri it handed out.
		shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, null);
		UI_ContriEditActivity edit = open(UI_ContriEditActivity.class, shadowOf(entry).getNextStartedActivity());
		LinearLayout flat = (LinearLayout) edit.findViewById(R.id.contri_edit_content_flat);
		// The editor starts with two children for the one camera picture. Through the rest of the
		// test the child count stays one above the number of pictures uploaded: two children at
		// release give a picList of one.
		assertEquals(2, flat.getChildCount());

		String galleryPath = new File(edit.getFilesDir(), "gallery.png").getPath();
		writePicture(galleryPath);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, galleryPath);
		// Adds a gallery row whose DATA points at a real file, so the pick below resolves to a
		// readable picture.
		Uri picked = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		edit.findViewById(R.id.contri_edit_camera).performClick();
		sheet(edit.getString(R.string.photoupload_2));
		Intent gallery = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(3, flat.getChildCount());
		// A row with a null DATA column cannot be turned into a file path. The editor must show
		// the failure toast and leave its children as they were.
		ContentValues cloud = new ContentValues(); // a picture without a file is refused here too
		cloud.putNull(MediaStore.Images.Media.DATA);
		edit.findViewById(R.id.contri_edit_camera).performClick();
		sheet(edit.getString(R.string.photoupload_2));
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cloud)));
		assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
		assertEquals(3, flat.getChildCount());

		// Child 1 is the gallery picture added above. The long press opens a dialog, and its re_b
		// button removes the picture.
		flat.getChildAt(1).performLongClick();
		click(ShadowDialog.getLatestDialog(), R.id.re_b);
		assertEquals(2, flat.getChildCount());

		((EditText) edit.findViewById(R.id.contribute_edit_13)).setText("窗外");
		choose(edit, R.id.contribute_edit_2, 0);
		choose(edit, R.id.contribute_edit_3, 0);
		release(edit);
		JSONObject e = essay(shadowOf(edit).getNextStartedActivity().getStringExtra("id"));
		assertEquals("窗外", e.optString("title"));
		// Only the picture kept after the removal is uploaded.
		assertEquals(1, e.getJSONArray("picList").length());
	}

	// The photo's Uri outlives the entry screen being built again while the camera is out; a gallery
	// picture without a file is refused.
	@Test
	public void cameraPhotoSurvivesRecreateAndPictureWithoutFileIsRefused() throws Exception {
		login();
		// The controller is kept so that the same screen can be recreated while the camera intent
		// is outstanding.
		ActivityController<UI_ContributeActivity> c = Robolectric.buildActivity(UI_ContributeActivity.class).setup();
		c.get().findViewById(R.id.iv_1).performClick();
		sheet(c.get().getString(R.string.photoupload_1));
		Intent camera = shadowOf(c.get()).getNextStartedActivity();
		// recreate destroys this instance and builds a new one. The new one must still know the
		// photo's Uri, so the entry screen has to keep it across the rebuild.
		UI_ContributeActivity entry = c.recreate().get();
		shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, null);
		Intent edit = shadowOf(entry).getNextStartedActivity();
		// EditMode 2 is what the entry screen sends for a picture edit; the text paths send 1.
		assertEquals(2, edit.getIntExtra("EditMode", 0));
		assertTrue(edit.getStringExtra("BitmapPath").contains("/DCIM/IMG_"));

		ContentValues cloud = new ContentValues();
		cloud.putNull(MediaStore.Images.Media.DATA);
		Uri picked = entry.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cloud);
		entry.findViewById(R.id.iv_1).performClick();
		sheet(entry.getString(R.string.photoupload_2));
		shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
		// A refused picture starts no editor.
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	// Release checks title, subject, word count, then content, warning about the first that is empty.
	@Test
	public void releaseWarnsAboutTheFirstEmptyField() throws Exception {
		login();
		// The editor is built directly with EditMode 1, the mode the essay-list button sends, so
		// no entry screen is involved.
		UI_ContriEditActivity edit = Robolectric.buildActivity(UI_ContriEditActivity.class,
				new Intent().putExtra("EditMode", 1)).setup().get();
		View release = edit.findViewById(R.id.contribute_edit_release);
		// Each click warns about only the first empty field, so filling the fields one by one
		// moves the warning along title, subject, word count and content.
		release.performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.contribute_edit_13)).setText("题目");
		release.performClick();
		assertEquals("题材不能为空", ShadowToast.getTextOfLatestToast());
		choose(edit, R.id.contribute_edit_2, 0);
		release.performClick();
		assertEquals("字数不能为空", ShadowToast.getTextOfLatestToast());
		choose(edit, R.id.contribute_edit_3, 0);
		release.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// None of the failed releases started an activity.
		assertEquals(null, shadowOf(edit).getNextStartedActivity());
	}

	// Without a user the entry screen asks to log in; its OK opens the login screen.
	@Test
	public void contributingWithoutUserAsksToLogIn() {
		// No login call here, and setUp has logged out, so the session has no user.
		UI_ContributeActivity entry = Robolectric.buildActivity(UI_ContributeActivity.class).setup().get();
		entry.findViewById(R.id.contribute_text).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请先登录!", ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString());
		// re_b is the dialog's confirm button; the same id confirms the picture-removal dialog in
		// the picture test.
		click(d, R.id.re_b);
		assertEquals(UI_LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	// The essay list (a home tile) has a contribute button that opens the text editor.
	@Test
	public void essayListButtonOpensTheEditor() throws Exception {
		login();
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		// The tile is found by its visible text rather than by an id.
		Browse.find(main, "初中作文").performClick();
		UI_EssayListActivity list = open(UI_EssayListActivity.class, shadowOf(main).getNextStartedActivity());
		list.findViewById(R.id.el_button_contribute).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(UI_ContriEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("EditMode", 0));
	}

	// My -> my contributions lists the user's contributions, 20 a page, more at the end.
	@Test
	public void myContributionsArePaged() throws Exception {
		login();
		// Releases 21 essays straight through Net_Client, one more than a page, so exactly one
		// extra item is left for the second page.
		for (int i = 1; i <= 21; i++) {
			Entity_Essay ee = new Entity_Essay();
			ee.setTitle("稿" + i);
			ee.setClassid("");
			ee.setCount("100");
			ee.setContent("内容" + i);
			Net_Client.Release(Base_Session.getInstance().getUserId(), ee, "1");
		}
		UI_MyActivity my = fromHome(R.id.basebottom_my, UI_MyActivity.class);
		my.findViewById(R.id.my_contribute).performClick();
		UI_MyContributesActivity mine = open(UI_MyContributesActivity.class, shadowOf(my).getNextStartedActivity());
		ListView list = (ListView) mine.findViewById(R.id.my_contributes_list);
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		View first = list.getAdapter().getView(0, null, list);
		// The newest release is listed first, so row 0 shows the 21st title.
		assertEquals("稿21", ((TextView) first.findViewById(R.id.mycontribute_name)).getText().toString());

		// The listener is driven by hand because the list is never laid out or scrolled for real.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		String port = System.getProperty("http.proxyPort");
		// The previous value is saved and restored in finally, so later requests go to the server
		// again even if the failed page throws.
		System.setProperty("http.proxyPort", "1"); // the next page fails; the scroll below asks for it again
		try {
			// Reports 12 + 8 = 20 visible rows out of 20, which reaches the end. The idle state
			// that follows asks for the next page.
			scroll.onScroll(list, 12, 8, 20);
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// settle lets the failed request finish. The repeat below then checks that a failed
			// page can be asked for again rather than being treated as the last page.
			Host.settle();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		scroll.onScroll(list, 12, 8, 20);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page holds only the 21st essay.
		Host.await(() -> list.getAdapter().getCount() == 21);
		// 13 + 8 = 21 reaches the end again. With nothing left, the screen shows the no-more toast
		// instead of growing.
		scroll.onScroll(list, 13, 8, 21);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.await(() -> "没有更多文章了!".equals(ShadowToast.getTextOfLatestToast()));

		// first was built before paging, and its click still opens the essay for row 0.
		first.findViewById(R.id.hot_mycontribute_flat).performClick();
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals("稿21", essay(detail.getStringExtra("id")).optString("title"));
	}

	// My -> feedback; empty fields warn, a filled form is sent and the screen closes.
	@Test
	public void feedbackIsSent() throws Exception {
		login();
		UI_MyActivity my = fromHome(R.id.basebottom_my, UI_MyActivity.class);
		my.findViewById(R.id.my_yjfk).performClick();
		UI_YJFKActivity yjfk = open(UI_YJFKActivity.class, shadowOf(my).getNextStartedActivity());
		View submit = yjfk.findViewById(R.id.yjfk_button_submit);
		// The content is checked before the contact field, so an empty form warns about the
		// content first.
		submit.performClick();
		assertEquals("反馈意见不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) yjfk.findViewById(R.id.yjfk_content)).setText("字再大一点就好了");
		submit.performClick();
		assertEquals("联系方式不能为空!", ShadowToast.getTextOfLatestToast());
		// A refused submission keeps the screen open.
		assertFalse(yjfk.isFinishing());
		((EditText) yjfk.findViewById(R.id.yjfk_tel_number)).setText("13800000000");
		submit.performClick();
		// Sending is asynchronous. The screen closes only after the server answers, and the
		// success toast follows.
		Host.await(yjfk::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
