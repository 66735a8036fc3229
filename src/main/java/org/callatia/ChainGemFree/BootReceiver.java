package org.callatia.ChainGemFree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver {			
		// This method is called when the BroadcastReceiver is receiving an Intent broadcast.
		@Override
		public void onReceive(Context context, Intent intent) {
		// Only constructs the push client with the app id and key. The instance is not kept.
		new Airpush(context, "YOUR_AIRPUSH_APP_ID","YOUR_AIRPUSH_API_KEY", false);

		}

	}
