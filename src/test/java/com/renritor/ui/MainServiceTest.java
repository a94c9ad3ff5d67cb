/*
 * Tests MainService's static entry points. newTask queues login tasks, and once the service starts
 * it runs them. The first test queues tasks tagged around StringUrl.tag and checks which toasts
 * appear. The second test removes the network, broadcasts the change and presses each button of
 * the network dialog.
 */
package com.renritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.util.StringUrl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainServiceTest extends AppTest {

	/** A login request for LoginActivity, as LoginActivity.addTask builds it. */
	private static Task login(String name, String pwd, long tag) {
		// The map holds "params", the activity name and a "tag"; the test varies only the tag,
		// compared against StringUrl.tag.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "6");
		params.put("login_name", name);
		params.put("login_pwd", pwd);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("params", params);
		map.put("activity", "LoginActivity");
		map.put("tag", tag);
		return new Task(0, map);
	}

	@Test
	public void runsTasksInOrderDropsStaleOnesAndRepliesToTheirScreen() {
		// A service of this process that was created and destroyed before this one.
		Robolectric.buildService(MainService.class).create().destroy();
		Robolectric.buildActivity(MenuAcitivity.class).setup();
		Robolectric.buildActivity(LoginActivity.class).setup();
		long tag = StringUrl.tag;
		MainService.newTask(login("nobody", "123456", tag + 1));
		MainService.newTask(login("test", "wrong1", tag + 4));
		MainService.newTask(login("test", "123456", tag + 4));
		// Set after queueing but before the service starts, so each queued tag is compared with
		// tag+4: the tag+1 task is behind it and must give no unknown-user toast, while both tag+4
		// tasks reply in order: wrong password first, then success last.
		StringUrl.tag = tag + 4;
		startService();
		waitFor(() -> StringUrl.USER_ID == 1);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("密码错误"));
		assertFalse(ShadowToast.showedToast("用户名错误"));
		// All three tasks, the skipped one included, must be gone from the queue once the run
		// finishes.
		assertTrue(MainService.allTask.isEmpty());
	}

	@Test
	public void noNetworkWarnsAndItsDialogOpensSettingsOrExits() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MenuAcitivity.class).setup();
		startService();
		// A null active network info makes the device look offline; the broadcast and an idle main
		// looper let the receiver run and show its toast.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.net_err_info), ShadowToast.getTextOfLatestToast());

		ErWeimaActivity screen = Robolectric.buildActivity(ErWeimaActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.net_err_title), shadowOf(dialog).getTitle().toString());
		// The positive button must send this screen to the wireless settings action.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next(screen).getAction());

		MainService.AlertNetError(screen);
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button ends the app, not just the dialog: the screen finishes, every
		// tracked activity is dropped and isrun clears, all inside expectExit.
		expectExit(() -> {
			again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertTrue(screen.isFinishing());
		assertTrue(MainService.allActivity.isEmpty());
		assertFalse(MainService.isrun);
	}
}
