/*
 * Starts PaytmActivity with order extras and expects it to finish on its own with RESULT_OK,
 * echoing the order id and checksum, with the payment outcome in the RESULT_TAG extra. The outcome
 * is a failure unless PaytmPGService has been set to approve.
 */
package com.dorneVex.bubbleBlast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaytmActivityTest {

    /**
     * The approval switch is static, so it is reset after each test to keep an approval from
     * carrying into the next one.
     */
    @After
    public void unpaidAgain() {
        PaytmPGService.setPaymentApproved(false);
    }

    private Intent pay() {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), PaytmActivity.class)
                .putExtra("EXTRA_PAYTM_AMOUNT", "10.00")
                .putExtra("EXTRA_PAYTM_ORDER_ID", "ORDER7")
                .putExtra("EXTRA_PAYTM_CUST_ID", "lena_7")
                .putExtra("EXTRA_PAYTM_CHECHSUM", "sum7");
        PaytmActivity activity = Robolectric.buildActivity(PaytmActivity.class, order).setup().get();
        // Idling lets the activity's posted work run, ending in finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The activity result is OK either way; the caller has to read the outcome from the extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ORDER7", result.getStringExtra("ORDER_ID"));
        assertEquals("sum7", result.getStringExtra("CHECKSUMHASH"));
        return result;
    }

    @Test
    public void anOrderIsUnpaidUnlessTheGatewayApprovesIt() {
        assertEquals(PaytmActivity.RESULT_CODE_FAILURE, pay().getIntExtra(PaytmActivity.RESULT_TAG, 0));
        // Opening the activity also logs a screen view under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("screen=PayTm Activity"));

        PaytmPGService.setPaymentApproved(true);
        assertEquals(PaytmActivity.RESULT_CODE_SUCCESS, pay().getIntExtra(PaytmActivity.RESULT_TAG, 0));
    }
}
