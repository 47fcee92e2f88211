/*
 * Drives the account screens under Robolectric through their real intents and clicks, with network
 * answers awaited through Host.await since they arrive on the main looper. Verification codes are
 * read back from the shadow SmsManager, so a test only needs the number it typed. The Base_Session
 * singleton is state shared by every test and is cleared before each one. A static counter makes
 * each phone number and QQ openid unique, so users made by one test never meet another's. Helpers
 * can also make a user directly with Net_Client.Register or fake a login by setting the session.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_User;
import com.norrono.net.Net_Client;
import com.tencent.tauth.Tencent;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, login (phone and QQ), reset password, the My page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * Seeded from the clock so separate runs start at different numbers; phone() pads it to eight
	 * digits, e.g. 12345 gives "13800012345".
	 */
	private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 40000000));

	@Before
	public void loggedOut() {
		// The session is one shared object, so a login left by an earlier test would change what
		// My and the register screen do.
		Base_Session.getInstance().logout();
	}

	@Test
	public void registerSendsTheCodeBySmsAndOpensMy() {
		// Reached through the login screen's register button, so the test also covers the intent
		// that button starts.
		UI_RegisterActivity reg = fromLogin(R.id.login_telregister, UI_RegisterActivity.class);
		String phone = phone();
		String code = askCode(reg, R.id.register_edit_tel_num, R.id.register_btn_get_verification, phone);
		type(reg, R.id.register_verification, code);
		type(reg, R.id.register_password, "pw1");
		type(reg, R.id.register_repassword, "pw1");
		reg.findViewById(R.id.register_confirm).performClick();
		// The register answer comes back asynchronously, so the new activity only appears after
		// the looper has run it.
		Host.await(() -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals(UI_MyActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, Base_Session.getInstance().getUserId());
		// Register closes itself once My is opened, leaving My as the screen the user returns to.
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerWarnsOfBadNumberMismatchWrongCodeAndTakenNumber() {
		UI_RegisterActivity reg = Robolectric.buildActivity(UI_RegisterActivity.class).setup().get();
		// A number with an unaccepted prefix is rejected before any request, so the toast is there
		// without waiting.
		type(reg, R.id.register_edit_tel_num, "12345678901");
		reg.findViewById(R.id.register_btn_get_verification).performClick();
		assertEquals("手机格式有误", ShadowToast.getTextOfLatestToast());
		// Each prefix must be accepted: askCode fails unless an SMS went to exactly that number.
		for (String head : new String[] {"147", "166", "177", "184", "199"})
			askCode(reg, R.id.register_edit_tel_num, R.id.register_btn_get_verification, head + phone().substring(3));

		String taken = phone();
		// Made beforehand so that only the server's duplicate check can stop this registration.
		register(taken, "pw");
		String code = askCode(reg, R.id.register_edit_tel_num, R.id.register_btn_get_verification, taken);
		type(reg, R.id.register_password, "pw");
		type(reg, R.id.register_repassword, "pw2");
		reg.findViewById(R.id.register_confirm).performClick();
		// The code field is still empty here, so the passwords are compared before the code is
		// checked.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_repassword, "pw");
		type(reg, R.id.register_verification, code);
		// The code was sent to taken, so a correct code with a different number must be refused.
		type(reg, R.id.register_edit_tel_num, phone()); // not the number the code went to
		reg.findViewById(R.id.register_confirm).performClick();
		assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_edit_tel_num, taken);
		// Any four digits other than the real code: if the code is "0000", "1111" is typed
		// instead.
		type(reg, R.id.register_verification, code.equals("0000") ? "1111" : "0000");
		reg.findViewById(R.id.register_confirm).performClick();
		assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_verification, code);
		reg.findViewById(R.id.register_confirm).performClick();
		// Only now do all local checks pass, so the warning comes from the server and must be
		// awaited.
		Host.await(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Base_Session.getInstance().isLogin());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void loginReturnsTheUserToMy() {
		String phone = phone();
		register(phone, "secret");
		UI_MyActivity my = openMy();
		// Nobody is logged in, so the face opens the login screen for a result rather than the
		// personal page.
		my.findViewById(R.id.my_user_icon).performClick();
		ShadowActivity.IntentForResult req = shadowOf(my).getNextStartedActivityForResult();
		UI_LoginActivity login = Robolectric.buildActivity(UI_LoginActivity.class, req.intent).setup().get();
		login(login, phone, "secret");
		Host.await(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, Base_Session.getInstance().getUserId());
		// Hands login's result back to My as the framework would when login finishes.
		shadowOf(my).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// A phone-registered user is expected to be named "网友" plus the last four digits, e.g.
		// 13800012345 gives 网友2345.
		assertEquals(nick(phone), text(my, R.id.my_username));
		assertEquals(View.VISIBLE, my.findViewById(R.id.button_logout).getVisibility());
	}

	@Test
	public void loginSaysWrongPasswordAndUnknownNumber() {
		String phone = phone();
		register(phone, "secret");
		UI_LoginActivity login = Robolectric.buildActivity(UI_LoginActivity.class).setup().get();
		login(login, phone, "wrong");
		Host.await(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh number from phone() was never registered, so the server reports an unknown user.
		login(login, phone(), "secret");
		Host.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(Base_Session.getInstance().isLogin());
	}

	@Test
	public void qqAnswerLogsInThroughApi00032() {
		UI_LoginActivity login = Robolectric.buildActivity(UI_LoginActivity.class).setup().get();
		login.findViewById(R.id.login_of_qq).performClick();
		ShadowActivity.IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(Tencent.ACTION_LOGIN, qq.intent.getAction());
		assertEquals(11101, qq.requestCode);
		// The QQ SDK's answer as JSON; the counter in the openid makes each run log in a new QQ
		// user.
		String answer = "{\"ret\":0,\"access_token\":\"T1\",\"expires_in\":\"7776000\",\"openid\":\"OPEN" + next.incrementAndGet()
				+ "\",\"nickname\":\"小企鹅\",\"figureurl_1\":\"http://qzapp.example/face/50\"}";
		shadowOf(login).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, answer));
		Host.await(login::isFinishing);
		Entity_User user = Base_Session.getInstance().getUser();
		assertEquals("小企鹅", user.getNickName());
		assertEquals("http://qzapp.example/face/50", user.getHeadImagePath());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The caller gets the logged-in user back as the Serializable "user" extra.
		assertEquals(user.getUserId(), ((Entity_User) shadowOf(login).getResultIntent().getSerializableExtra("user")).getUserId());
	}

	@Test
	public void resetPasswordBySmsCodeThenOnlyTheNewOneLogsIn() {
		String phone = phone();
		register(phone, "old");
		UI_LoginActivity login = Robolectric.buildActivity(UI_LoginActivity.class).setup().get();
		// The number typed on login is carried into the reset screen, as the assertion below
		// checks.
		type(login, R.id.login_edit_name, phone);
		login.findViewById(R.id.login_forgetpassword).performClick();
		UI_ResetPassActivity reset = Robolectric.buildActivity(UI_ResetPassActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(phone, text(reset, R.id.reset_pass_edit_tel_num));
		String code = askCode(reset, R.id.reset_pass_edit_tel_num, R.id.reset_pass_btn_get_verification, phone);
		type(reset, R.id.reset_pass_verification, code);
		reset.findViewById(R.id.reset_pass_next).performClick();
		UI_ResetPassNextActivity next = Robolectric.buildActivity(UI_ResetPassNextActivity.class,
				shadowOf(reset).getNextStartedActivity()).setup().get();
		type(next, R.id.reset_newpass, "new");
		type(next, R.id.reset_newpass_confirm, "new");
		next.findViewById(R.id.reset_pass_submit).performClick();
		Host.await(next::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		// The same login screen is reused; the old password must now fail and only the new one
		// pass.
		login(login, phone, "old");
		Host.await(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		login(login, phone, "new");
		Host.await(login::isFinishing);
		assertEquals(phone, Base_Session.getInstance().getUserId());
	}

	@Test
	public void resetWarnsOfWrongCodeAndMismatch() {
		// The reset screen is started with an empty "userid" extra, as if no number had been typed
		// on login.
		Intent start = new Intent().putExtra("userid", "");
		UI_ResetPassActivity reset = Robolectric.buildActivity(UI_ResetPassActivity.class, start).setup().get();
		// No code has been asked for yet, so any typed code is refused locally.
		type(reset, R.id.reset_pass_verification, "abcd");
		reset.findViewById(R.id.reset_pass_next).performClick();
		assertEquals("验证码输入错误!", ShadowToast.getTextOfLatestToast());
		String code = askCode(reset, R.id.reset_pass_edit_tel_num, R.id.reset_pass_btn_get_verification, "177" + phone().substring(3));
		type(reset, R.id.reset_pass_verification, code);
		type(reset, R.id.reset_pass_edit_tel_num, phone()); // not the number the code went to
		reset.findViewById(R.id.reset_pass_next).performClick();
		assertEquals("验证码输入错误!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).getNextStartedActivity());
		// Built directly with an unregistered number: only the local checks of the form run here.
		UI_ResetPassNextActivity next = Robolectric.buildActivity(UI_ResetPassNextActivity.class,
				new Intent().putExtra("userid", phone())).setup().get();
		type(next, R.id.reset_newpass, "a");
		next.findViewById(R.id.reset_pass_submit).performClick();
		assertEquals("请完整输入密码并确认", ShadowToast.getTextOfLatestToast());
		type(next, R.id.reset_newpass_confirm, "b");
		next.findViewById(R.id.reset_pass_submit).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(next.isFinishing());
	}

	@Test
	public void codeCountdownStopsWhenItsScreenCloses() throws InterruptedException {
		countdownStops(Robolectric.buildActivity(UI_RegisterActivity.class).setup(),
				R.id.register_edit_tel_num, R.id.register_btn_get_verification);
		countdownStops(Robolectric.buildActivity(UI_ResetPassActivity.class, new Intent().putExtra("userid", "")).setup(),
				R.id.reset_pass_edit_tel_num, R.id.reset_pass_btn_get_verification);
	}

	private static void countdownStops(ActivityController<?> screen, int number, int button) throws InterruptedException {
		askCode(screen.get(), number, button, phone());
		// The button shows the seconds left, starting at 60 once the SMS has gone.
		Host.await(() -> "60".equals(text(screen.get(), button)));
		screen.destroy();
		// Real time passes, then queued main-looper work runs; a countdown still running would
		// have dropped the number to 58 or below.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Integer.parseInt(text(screen.get(), button)) >= 59);
	}

	@Test
	public void myShowsTheUserAndLogsOut() {
		String phone = phone();
		register(phone, "pw");
		logIn(phone);
		UI_MyActivity my = openMy();
		// IconUrl is only set once the user's details have loaded, after which the face picture is
		// fetched.
		Host.await(() -> nick(phone).equals(text(my, R.id.my_username)) && my.IconUrl != null);
		ImageView face = my.findViewById(R.id.my_user_icon);
		Host.await(() -> face.getDrawable().getIntrinsicWidth() == 96); // the server's 96x96 default face
		// Logged in, the same face opens the personal page instead of login.
		my.findViewById(R.id.my_user_icon).performClick();
		assertEquals(UI_PersonalActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

		my.findViewById(R.id.button_logout).performClick();
		// re_b confirms the logout dialog.
		clickDialog(R.id.re_b);
		assertFalse(Base_Session.getInstance().isLogin());
		assertEquals("尚未登录", text(my, R.id.my_username));
		assertEquals(View.GONE, my.findViewById(R.id.button_logout).getVisibility());
	}

	@Test
	public void myRowsAskToLogInWhenNobodyIsAndOpenTheirScreensOtherwise() {
		UI_MyActivity my = openMy();
		// Each of these rows needs a login: it shows a dialog, and confirming starts login for a
		// result with request code 1.
		for (int row : new int[] {R.id.my_collection, R.id.my_contribute, R.id.my_yjfk}) {
			my.findViewById(row).performClick();
			assertEquals("请先登录!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
			clickDialog(R.id.re_b);
			ShadowActivity.IntentForResult req = shadowOf(my).getNextStartedActivityForResult();
			assertEquals(UI_LoginActivity.class.getName(), req.intent.getComponent().getClassName());
			assertEquals(1, req.requestCode);
		}
		// This row opens its screen without a login.
		my.findViewById(R.id.my_lxwz).performClick();
		assertEquals(UI_MyLxwzActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

		String phone = phone();
		register(phone, "pw");
		// The session is checked at each click, so the same My screen now opens the rows' screens.
		logIn(phone);
		int[] rows = {R.id.my_collection, R.id.my_contribute, R.id.my_yjfk};
		Class<?>[] screens = {UI_MyCollectionsActivity.class, UI_MyContributesActivity.class, UI_YJFKActivity.class};
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// --- the steps the tests share

	private static String phone() {
		return "138" + String.format("%08d", next.incrementAndGet());
	}

	private static String nick(String phone) {
		return "网友" + phone.substring(phone.length() - 4);
	}

	/** A user made on the server through the app's own register call. */
	private static void register(String phone, String pwd) {
		// The register call's JSON body must carry status true, otherwise the test stops here.
		assertTrue(Net_Client.Register(phone, md5(pwd)).getBody().optBoolean("status"));
	}

	/**
	 * Sets the session directly without a server call; the nickname is just the number.
	 */
	private static void logIn(String phone) {
		Entity_User user = new Entity_User();
		user.setUserId(phone);
		user.setNickName(phone);
		Base_Session.getInstance().setUser(user);
	}

	private static String md5(String s) {
		try {
			// BigInteger drops leading zeros, so %032x pads the digest back to 32 hex digits.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** My as the bottom bar opens it from the launcher. */
	static UI_MyActivity openMy() {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		// My is reached from the launcher's bottom bar, using the intent that button starts.
		main.findViewById(R.id.basebottom_my).performClick();
		return Robolectric.buildActivity(UI_MyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static <T extends Activity> T fromLogin(int button, Class<T> screen) {
		UI_LoginActivity login = Robolectric.buildActivity(UI_LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		return Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Types the number, taps "get code" and reads the code from the SMS sent to that number. */
	private static String askCode(Activity a, int number, int button, String phone) {
		type(a, number, phone);
		a.findViewById(button).performClick();
		// The SMS text begins with the four-digit code, which is all that is returned.
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		assertEquals(phone, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		return sms.substring(0, 4);
	}

	private static void login(UI_LoginActivity login, String phone, String pwd) {
		type(login, R.id.login_edit_name, phone);
		type(login, R.id.login_edit_password, pwd);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void clickDialog(int id) {
		// Works on the most recently shown dialog, so it must be called right after the click that
		// opens it.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}
}
