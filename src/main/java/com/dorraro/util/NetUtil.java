/*
 * Checks connectivity on demand and, as a broadcast receiver, shows a short toast whenever a
 * delivered broadcast finds no connected network.
 */
package com.dorraro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.renritor.ui.R;

/**
 * 网络状态：MainService 注册它接收 "android.net.conn.CONNECTIVITY_CHANGE"
 */
public class NetUtil extends BroadcastReceiver {

	/**判断是否有可用的网络连接*/
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here just like a known network that is not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**网络变化后没有网络时提示用户*/
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!checkNet(context)) {
			Toast.makeText(context, R.string.net_err_info, Toast.LENGTH_SHORT).show();
		}
	}
}
