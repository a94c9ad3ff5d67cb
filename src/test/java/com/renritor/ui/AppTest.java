package com.renritor.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.dorraro.Logic.MainService;
import com.dorraro.util.StringUrl;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import stubs.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server from stubs/, started once in-process;
 * HttpUtil reads its address from the "shangwu.server" setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.Group.class, AppTest.Tabs.class, AppTest.Host.class,
		AppTest.Spec.class, AppTest.Sandbox.class, AppTest.Ctx.class })
public abstract class AppTest {
	static {
		if (System.getProperty("shangwu.server") == null) {
			try {
				System.setProperty("shangwu.server", StubServer.start(0));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Before
	public void resetApp() {
		StringUrl.USER_ID = -1;
		StringUrl.currentBackPressedTime = 0;
		MainService.allActivity.clear();
		MainService.allTask.clear();
	}

	/** The app that openTab started. */
	protected static ActivityController<MainActivity> app;

	/** Creates MainService from the intent the app sent, as Android would for this new app. */
	protected static void startService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the app starts MainService", intent);
		Robolectric.buildService(MainService.class, intent).create();
	}

	/** Lets the worker and the main looper run until the condition holds (15 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Starts the app, lets the Shangwu tab load (it fetches the banner photos that all tabs show),
	 * switches to the tab behind the radio button and waits for its full load: rows and banner.
	 */
	protected static Activity openTab(int radioId) {
		app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		startService();
		Activity home = main.getCurrentActivity();
		waitFor(() -> rows(home) != null);
		((RadioButton) main.findViewById(radioId)).performClick();
		Activity tab = main.getCurrentActivity();
		waitFor(() -> rows(tab) != null && rows(tab).getChildCount() > 0
				&& loaded((ImageView) tab.findViewById(R.id.img_1)));
		return tab;
	}

	/** Whether the banner image shows a fetched photo instead of the layout's placeholder. */
	protected static boolean loaded(ImageView banner) {
		return shadowOf(banner.getDrawable()).getCreatedFromResId() != R.drawable.default_pic;
	}

	/** The picture that the row's VIP badge shows. */
	protected static int badge(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.vip_image)).getDrawable()).getCreatedFromResId();
	}

	/** The news list of page one, which the full load builds. */
	protected static LinearLayout rows(Activity tab) {
		return (LinearLayout) tab.findViewById(R.id.ListView01);
	}

	/** Fills in the login screen that the intent opens and submits it. */
	protected static LoginActivity login(Intent intent, String name, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		login.findViewById(R.id.loginButton).performClick();
		return login;
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs code that ends the app with System.exit, and stops the exit itself. */
	protected static void expectExit(Runnable code) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			code.run();
			fail("the app did not exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** The activity that the given one started last. */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	// Stock Robolectric fakes TabActivity and starts no child; these empty shadows let the real
	// TabActivity, TabHost and TabSpec create and switch the tab activities.
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** Its real method needs a system context that Robolectric does not have on SDK 35. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Android refuses implicit service intents only from target 21; Robolectric always does. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class Ctx extends ShadowContextImpl {
		@Implementation
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(service);
			}
		}
	}
}
