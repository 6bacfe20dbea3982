/*
 * STAND-IN for the app store's billing service, which cannot be reached here. It answers as a
 * store would for a user who has bought nothing; only a test's own call to recordPurchase makes it
 * report a purchase.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

public class BillingService {
	private static BillingService instance = null;
	private final ArrayList<String> purchases = new ArrayList<>();

	public static synchronized BillingService getInstance() {
		if (instance == null)
			instance = new BillingService();
		return instance;
	}

	/** The product ids this user owns. */
	public synchronized List<String> queryPurchases() {
		return new ArrayList<>(purchases);
	}

	/** For tests only: the store records a purchase of the product. */
	public synchronized void recordPurchase(String productId) {
		purchases.add(productId);
	}
}
