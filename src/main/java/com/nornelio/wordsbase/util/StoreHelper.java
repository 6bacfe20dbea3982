package com.nornelio.wordsbase.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.nornelio.wordsbase.R;
import com.nornelio.wordsbase.view.Toaster;

import java.util.HashSet;
import java.util.List;

import billing.BillingService;

/**
 * Restores purchases made on another install: asks the billing service what the user owns and
 * keeps it in the preferences under "purchases".
 */
public class StoreHelper {
	private static StoreHelper instance = null;

	public static synchronized StoreHelper getInstance() {
		if (instance == null)
			instance = new StoreHelper();
		return instance;
	}

	public void restore(Context context, boolean showResult) {
		List<String> purchases = BillingService.getInstance().queryPurchases();
		if (!purchases.isEmpty())
			PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("purchases", new HashSet<>(purchases)).apply();
		if (showResult) {
			if (purchases.isEmpty())
				Toaster.show(context, R.string.restore_none, Toast.LENGTH_LONG, null);
			else
				Toaster.show(context, context.getString(R.string.restore_done, purchases.size()), Toast.LENGTH_LONG, null);
		}
	}
}
