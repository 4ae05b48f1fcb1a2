/*
 * Stand-in for Paytm's payment SDK (com.paytm.pgsdk), a billing service that no registry here
 * serves. No payment page opens: the order is answered at once, on the main thread, as unpaid.
 * Only a test's own call to setPaymentApproved makes it answer paid.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    /**
     * This flag is static and never reset, so it holds for every later order.
     */
    private static boolean paymentApproved = false;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /**
     * For tests only.
     */
    public static void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    /**
     * Context, hideHeader and the checksum flag are ignored here. Paytm's SDK uses them for its
     * payment page.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        if (paymentApproved) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "141");
            response.putString("RESPMSG", "The payment was not completed.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
