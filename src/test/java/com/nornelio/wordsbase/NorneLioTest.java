/*
 * Robolectric tests of the splash activity's package signature check, launched with a launcher
 * intent. An unsigned package shows error code 1 and logs the failure. A foreign certificate shows
 * code 2. In neither case does the splash start another activity.
 */
package com.nornelio.wordsbase;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NorneLioTest {
	private NorneLio launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(NorneLio.class, intent).setup().get();
	}

	private String text(NorneLio activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void unsignedPackageStopsOnTheSplash() {
		NorneLio activity = launch();

		assertEquals(activity.getString(R.string.error_check1, 1), text(activity, R.id.error1));
		assertEquals(activity.getString(R.string.error_check2), text(activity, R.id.error2));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The first EventTracker log line records the signature failure at startup.
		assertEquals("init/signature_failure/0x00000001/0.0", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
	}

	@Test
	public void foreignCertificateIsRefused() {
		// The mutable package info lets the test put a certificate the app refuses in place before
		// launching.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };

		NorneLio activity = launch();

		assertEquals(activity.getString(R.string.error_check1, 2), text(activity, R.id.error1));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
