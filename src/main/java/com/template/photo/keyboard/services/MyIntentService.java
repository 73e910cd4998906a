package com.template.photo.keyboard.services;

import android.app.IntentService;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.template.photo.keyboard.activities.MainActivity;

/**
 * Runs while the user is in the system's input method settings: as soon as a keyboard of this
 * package is enabled, it brings MainActivity back. It checks about once a second and gives up
 * quietly after about a minute.
 */
public class MyIntentService extends IntentService {

	/**
	 * At 60 checks spaced 1000 ms apart, the service gives up after about a minute.
	 */
	private static final int MAX_CHECKS = 60;
	private static final long CHECK_INTERVAL = 1000;

	public MyIntentService() {
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// This runs on the service's worker thread, so sleeping here blocks no UI.
		for (int i = 0; i < MAX_CHECKS; i++) {
			if (isEnabledKB()) {
				Intent mainIntent = new Intent(this, MainActivity.class);
				// NEW_TASK is needed to start an activity from a service; CLEAR_TOP reuses an
				// existing MainActivity instead of stacking another.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				return;
			}
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				// When interrupted, it stops checking without starting anything.
				return;
			}
		}
	}

	private boolean isEnabledKB() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
			// Any enabled input method from this package counts.
			if (imi.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
