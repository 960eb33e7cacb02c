package stubs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app store's billing service, which is not here. It answers unpaid: only a
 * test's own call to setPaidForTest makes it answer paid. Its catalog (sku to price text) is empty
 * unless a test fills it.
 */
public class Billing {
    private static boolean paid = false;
    private static final Map<String, String> catalog = new HashMap<>();

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static Map<String, String> catalogForTest() {
        return catalog;
    }

    /**
     * The order id of a paid purchase, derived from the trade number; null while unpaid.
     */
    public static String purchase(String productId, String tradeNo) {
        // The real store shows its purchase screen and answers through a listener; this returns at
        // once, with no screen.
        return paid ? "order_" + productId + "_" + tradeNo : null;
    }

    public static HashMap<String, String> queryPrices(List<String> skus) {
        HashMap<String, String> prices = new HashMap<>();
        for (String sku : skus) {
            if (catalog.containsKey(sku)) {
                prices.put(sku, catalog.get(sku));
            }
        }
        return prices;
    }
}
