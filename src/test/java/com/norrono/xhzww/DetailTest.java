/*
 * Exercises the essay detail screen: reading, likes, collecting, comments, sharing and pinch-zoom
 * of the text; the offline copy shown when requests fail; and the login round trip that a
 * logged-out reader goes through. The static helpers are shared within the package. login
 * registers an account and puts only its id into the session. open builds the detail from an
 * intent shaped like the lists' and waits until the title arrives. tap clicks a view and waits for
 * the expected toast. Every test starts logged out.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_User;
import com.norrono.net.Net_Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTest {

	@Before
	public void device() {
		Base_Session.getInstance().logout();
	}

	/** Registers a fresh phone number on the server and logs it in; answers the user id. */
	static String login() {
		// Takes eight digits of the nanosecond clock, for example "139" + "04567123", giving an
		// 11-digit phone number that is new for each call.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		// The password is sent as a fixed hex string.
		Net_Client.Register(phone, "e10adc3949ba59abbe56e057f20f883e");
		Entity_User u = new Entity_User();
		u.setUserId(phone);
		// The session user carries only the id, with no server login. That is enough for the
		// detail screen, which reads only the session's user id.
		Base_Session.getInstance().setUser(u);
		return phone;
	}

	/** Opens the detail as the lists do and waits for the essay. */
	static UI_DetailActivity open(String id, Object flag) {
		Intent it = new Intent().putExtra("id", id);
		// Callers pass flag either as an Integer or as a String, and the matching putExtra
		// overload is chosen, so both forms the app receives are covered.
		if (flag instanceof Integer)
			it.putExtra("flag", (Integer) flag);
		else
			it.putExtra("flag", (String) flag);
		UI_DetailActivity d = Robolectric.buildActivity(UI_DetailActivity.class, it).setup().get();
		// The essay loads asynchronously, and an empty title means it has not arrived yet.
		Host.await(() -> text(d, R.id.detail_title).length() > 0);
		return d;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(android.app.Activity a, int id, String toast) {
		// The reset stops a toast with the same text from an earlier tap from ending the wait
		// before this click has answered.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Host.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static MotionEvent pinch(int action, float x2) {
		// Pointer 0 keeps default coordinates at the origin. Pointer 1 gets id 1, and only its x
		// changes, so x2 is the distance between the two fingers.
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		pc[1].x = x2;
		// The arguments are down and event time 0, two pointers, no meta or button state,
		// precision 1 on each axis, and zero for device, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Two fingers on the text going from x2 = from to x2 = to. */
	private static void pinch(View flat, float from, float to) {
		flat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger going down,
		// and then up in the next event.
		flat.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
		flat.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
	}

	@Test
	public void readLikeCollectCommentShareAndZoom() {
		login();
		UI_DetailActivity d = open("1004", "0");
		assertEquals("我家的小猫", text(d, R.id.detail_title));
		assertTrue(text(d, R.id.detail_writer).contains("赵一鸣"));
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.detail_pics)).getChildCount());
		// Strips every non-digit from the label to get the current count.
		int zan = Integer.parseInt(text(d, R.id.detail_zan).replaceAll("\\D", ""));

		tap(d, R.id.detail_zan, "点赞成功!");
		// The label is rebuilt with the count plus one.
		assertEquals("赞 " + (zan + 1), text(d, R.id.detail_zan));
		tap(d, R.id.detail_collect, "收藏成功!");
		assertEquals("已收藏", text(d, R.id.detail_collect));
		// A second tap on collect undoes the first.
		tap(d, R.id.detail_collect, "已取消收藏!");
		tap(d, R.id.detail_comment_send, "评论内容不能为空!");
		((EditText) d.findViewById(R.id.detail_comment_edit)).setText("小猫写得真可爱");
		tap(d, R.id.detail_comment_send, "评论成功!");
		LinearLayout comments = (LinearLayout) d.findViewById(R.id.detail_comments);
		// The new comment is added asynchronously, and its time field must be filled.
		Host.await(() -> comments.getChildCount() == 1);
		assertTrue(((TextView) comments.getChildAt(0).findViewById(R.id.comments_time)).getText().length() > 0);

		d.findViewById(R.id.detail_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_to_weixin) != null);

		TextView content = (TextView) d.findViewById(R.id.detail_content);
		float size = content.getTextSize();
		// Fingers moving from 300 apart to 50 apart must shrink the text.
		pinch(d.findViewById(R.id.detail_flat), 300, 50);
		assertTrue(content.getTextSize() < size);
		pinch(d.findViewById(R.id.detail_flat), 50, 300);
		// The reverse gesture must bring back the exact starting size (delta 0).
		assertEquals(size, content.getTextSize(), 0);
	}

	@Test
	public void savedEssayShowsWhenServerCannotBeReached() {
		// The first open reaches the server, and the download button saves that essay as an
		// offline copy. No login is needed for this.
		tap(open("1003", "0"), R.id.detail_download, "已保存到离线文章!");
		String port = System.getProperty("http.proxyPort");
		// Requests are expected to fail while this property points at port 1. The saved value is
		// restored in finally.
		System.setProperty("http.proxyPort", "1");
		try {
			// The waiting inside open can only finish if the title comes from the saved copy.
			UI_DetailActivity d = open("1003", "0");
			assertEquals("一次难忘的运动会", text(d, R.id.detail_title));
			assertTrue(text(d, R.id.detail_writer).contains("陈浩"));
			assertTrue(text(d, R.id.detail_content).length() > 0);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void withoutLoginCollectAndCommentAskToLogInAndShowTheUsersEssayAfter() {
		String user = login();
		// Collects the essay on the server as this user, then logs out. Only logging back in can
		// show the collected state.
		Net_Client.Collect(user, "1001", 0);
		Base_Session.getInstance().logout();
		// the carousel passes flag as the int 0
		UI_DetailActivity d = open("1001", 0);
		// Logged out, the screen shows the essay as not collected.
		assertEquals("收藏", text(d, R.id.detail_collect));
		((EditText) d.findViewById(R.id.detail_comment_edit)).setText("好");
		ShadowActivity.IntentForResult req = null;
		// Both collect and comment must show the same login prompt. req keeps the request from the
		// last click, and the login result is delivered for that request.
		for (int id : new int[] { R.id.detail_collect, R.id.detail_comment_send }) {
			d.findViewById(id).performClick();
			Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请先登录!", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
			dialog.findViewById(R.id.re_b).performClick();
			// The login screen is started for a result, so the detail can react when it finishes.
			req = shadowOf(d).getNextStartedActivityForResult();
			assertEquals(UI_LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		}
		UI_LoginActivity login = Robolectric.buildActivity(UI_LoginActivity.class, req.intent).setup().get();
		((EditText) login.findViewById(R.id.login_edit_name)).setText(user);
		((EditText) login.findViewById(R.id.login_edit_password)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		Host.await(login::isFinishing);
		// Passes the login screen's result back, after which the detail reloads the user's state
		// for this essay.
		shadowOf(d).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		Host.await(() -> "已收藏".equals(text(d, R.id.detail_collect)));
	}
}
