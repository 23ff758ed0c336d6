/*
 * Captures the referrer extra from a broadcast into a static cache and into META_INFO under
 * REFERRER, where AgentUtils.getReferrer reads it.
 */
package app.receiver;

import app.agent.util.AgentUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AgentReceiver extends BroadcastReceiver {

	private static String cachedChannel;
	
	public static String getChannel(Context context) {
		// The cache is lost with the process, so the stored preference is the fallback.
		if (!TextUtils.isEmpty(cachedChannel)) {
			return cachedChannel;
		}
		return AgentUtils.getReferrer(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (!TextUtils.isEmpty(referrer)) {
			cachedChannel = referrer;
			context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).edit().putString("REFERRER", referrer).apply();
		}
	}

}
