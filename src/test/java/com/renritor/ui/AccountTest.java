/*
 * Drives the login and registration screens end to end against the server that AppTest sets up.
 * loginIntent opens the menu, starts MainService from the intent the app sent and clicks the first
 * grid entry to capture the login intent. type refills the fields of an existing login screen and
 * submits again. Both tests check the toast after each submission and StringUrl.USER_ID, which
 * resetApp sets back to -1 before each test.
 */
package com.renritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.dorraro.util.StringUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/** The login screen as the menu's first entry opens it. */
	private static Intent loginIntent() {
		MenuAcitivity menu = Robolectric.buildActivity(MenuAcitivity.class).setup().get();
		startService();
		((GridView) menu.findViewById(R.id.gridview1)).performItemClick(null, 0, 0);
		return next(menu);
	}

	private static void type(LoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		login.findViewById(R.id.loginButton).performClick();
	}

	@Test
	public void loginHintsRefusesAndSucceeds() {
		LoginActivity login = login(loginIntent(), "", "123456");
		// The empty name is rejected without a server round trip, so the toast is already there
		// and no wait is needed.
		assertEquals("是输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, "nobody", "123456");
		waitForToast("用户名错误");
		type(login, "test", "wrong1");
		waitForToast("密码错误");
		// Failed logins leave the id at the -1 that resetApp set.
		assertEquals(-1, StringUrl.USER_ID);

		login.findViewById(R.id.title_bt_right).performClick();
		assertEquals(RegisterActivity.class.getName(), next(login).getComponent().getClassName());

		type(login, "test", "123456");
		waitForToast("登录成功");
		assertEquals(1, StringUrl.USER_ID);
		assertTrue(login.isFinishing());
	}

	/** Fills in and submits the register screen; leaveAndReturn first sends it to the back and back. */
	private static RegisterActivity register(Intent intent, String loginName, boolean leaveAndReturn) {
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
		if (leaveAndReturn) {
			// Sends the screen to the background and back before filling it, so the submit is
			// checked after a lifecycle round trip.
			screen.pause().stop().restart().start().resume();
		}
		RegisterActivity reg = screen.get();
		((EditText) reg.findViewById(R.id.reg_loginname)).setText(loginName);
		((EditText) reg.findViewById(R.id.reg_username)).setText("张三");
		((EditText) reg.findViewById(R.id.reg_pwd)).setText("secret1");
		((EditText) reg.findViewById(R.id.reg_queren)).setText("secret1");
		((EditText) reg.findViewById(R.id.reg_tell)).setText("13800001111");
		((EditText) reg.findViewById(R.id.reg_email)).setText("zhang@example.com");
		reg.findViewById(R.id.reg_reg).performClick();
		return reg;
	}

	@Test
	public void registerChecksFieldsRefusesTakenNameAndAllowsLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
		login.findViewById(R.id.title_bt_right).performClick();
		Intent intent = next(login);

		register(intent, "abc", false);
		// A three-character name fails the length check at once, so the toast is read without
		// waiting.
		assertEquals("用户名的长度为4~20位", ShadowToast.getTextOfLatestToast());

		RegisterActivity reg = register(intent, "zhangsan", true);
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());
		// The same intent and name, submitted again after the successful registration, must now be
		// refused.
		register(intent, "zhangsan", false);
		waitForToast("用户名重复");

		type(login, "zhangsan", "secret1");
		waitForToast("登录成功");
		// The newly registered account gets an id above the 1 of the existing test account.
		assertTrue(StringUrl.USER_ID > 1);
	}
}
