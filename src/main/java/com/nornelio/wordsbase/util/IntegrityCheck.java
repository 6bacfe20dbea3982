package com.nornelio.wordsbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.nornelio.BuildConfigHelper;
import com.nornelio.wordsbase.config.AppConfig;

import java.security.MessageDigest;

/**
 * Checks that the installed package is the one that was released. Each check returns 0 when all
 * is well and a positive code otherwise, so a caller can show or log what failed.
 */
public class IntegrityCheck {
	/** SHA-256 of the release signing certificate, in upper-case hex. */
	private static final String RELEASE_CERTIFICATE_SHA256 = "B1DB2F0D691EE1B253A8A4923A16446F9732D4729053400C9C719B546E455B08";
	/** Signature codes. */
	public static final int NO_CERTIFICATE = 1;
	public static final int CERTIFICATE_MISMATCH = 2;
	/** Crack codes, one bit each, so that several findings add up. */
	public static final int PATCHER_INSTALLED = 1;
	public static final int DEBUGGABLE_RELEASE = 2;
	/** Tools that patch the store's licence and billing checks. */
	private static final String[] PATCHER_PACKAGES = {
		"com.chelpus.lackypatch",
		"com.dimonvideo.luckypatcher",
		"com.forpda.lp",
		"com.android.vending.billing.InAppBillingService.LUCK",
		"com.android.vending.billing.InAppBillingService.LOCK",
		"com.android.vending.billing.InAppBillingService.CLON",
		"uret.jasi2169.patcher"
	};
	private static IntegrityCheck instance = null;

	public static synchronized IntegrityCheck getInstance() {
		if (instance == null)
			instance = new IntegrityCheck();
		return instance;
	}

	@SuppressWarnings("deprecation")
	public int checkSignature() {
		Context context = AppConfig.getInstance().getContext();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0)
				return NO_CERTIFICATE;
			// Every certificate must be the release one: a package signed twice is not the release.
			for (Signature signature : signatures) {
				if (!RELEASE_CERTIFICATE_SHA256.equals(sha256(signature.toByteArray())))
					return CERTIFICATE_MISMATCH;
			}
			return 0;
		} catch (Exception e) {
			return NO_CERTIFICATE;
		}
	}

	public int checkCrack() {
		Context context = AppConfig.getInstance().getContext();
		int result = 0;
		PackageManager packageManager = context.getPackageManager();
		for (String name : PATCHER_PACKAGES) {
			try {
				packageManager.getPackageInfo(name, 0);
				result |= PATCHER_INSTALLED;
			} catch (PackageManager.NameNotFoundException e) {
				// NOT INSTALLED
			}
		}
		// A release build is never debuggable unless it was rebuilt.
		if (!BuildConfigHelper.DEBUG && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			result |= DEBUGGABLE_RELEASE;
		return result;
	}

	private static String sha256(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(data))
			hex.append(String.format("%02X", b));
		return hex.toString();
	}
}
