/*
 * Runs one payment through the Paytm payment SDK and hands the outcome back to the activity that
 * launched it. onCreate reads the amount, order id, customer id and a precomputed checksum from
 * the launching Intent. startPaytmTransaction then builds the order parameters and opens the SDK's
 * payment flow. Each SDK callback shows a toast, puts a success or failure code plus the order id
 * and checksum into a result Intent, and finishes the activity. The caller must start this
 * activity for a result to receive that Intent.
 */
package com.dorneVex.bubbleBlast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.dorneVex.bubbleBlast.R;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.utils.DebugLogger;

import java.util.HashMap;
import java.util.Map;

public class PaytmActivity extends Activity {

    /**
     * Extra key for the outcome. The activity result code is RESULT_OK on every path, success or
     * not, so callers must read this extra rather than the result code.
     */
    public static final String RESULT_TAG = "result";
    /**
     * Only onTransactionResponse with a RESPCODE of "01" produces RESULT_CODE_SUCCESS. Every other
     * callback path returns RESULT_CODE_FAILURE.
     */
    public static final int RESULT_CODE_SUCCESS = 10, RESULT_CODE_FAILURE = 11;
    private static final String TAG = "PaytmActivity";

    /**
     * Analytics tracker taken from MainApplication in onCreate. onResume uses it to record the
     * screen view, and onResume always runs after onCreate, so it is set by then.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        MainApplication application = ((MainApplication) getApplication());
        mTracker = application.getDefaultTracker();
        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The launcher must supply these four string extras under exactly these keys. A missing
        // one comes back null and is placed into the order parameters as null.
        String amount = getIntent().getStringExtra("EXTRA_PAYTM_AMOUNT");
        String orderId = getIntent().getStringExtra("EXTRA_PAYTM_ORDER_ID");
        String custId = getIntent().getStringExtra("EXTRA_PAYTM_CUST_ID");
        String checksum = getIntent().getStringExtra("EXTRA_PAYTM_CHECHSUM");

        // The payment starts as soon as the activity is created. Nothing else in this class
        // triggers it.
        startPaytmTransaction(amount, orderId, custId, checksum);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records a screen view each time the activity comes to the foreground, not just once per
        // creation.
        mTracker.setScreenName("PayTm Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds the order parameters, initializes the gateway service with them and starts the
     * payment. The outcome arrives later through the callback object, not as a return value. The
     * checksum is sent unchanged as CHECKSUMHASH, so it has to be one computed over these same
     * parameter values.
     */
    public void startPaytmTransaction(final String amount, final String orderId, String custId,
                                      final String checksum) {
        // The production gateway service is chosen here unconditionally. Utils.IS_PRODUCTION
        // affects only CALLBACK_URL below.
        PaytmPGService Service = PaytmPGService.getProductionService();

        // parameter map used to construct the PaytmOrder
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("MID", Utils.MID);
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CUST_ID", custId);
        paramMap.put("INDUSTRY_TYPE_ID", Utils.INDUSTRY_TYPE_ID);
        // CHANNEL_ID, MOBILE_NO and EMAIL are fixed values, not taken from the caller.
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("TXN_AMOUNT", amount);
        paramMap.put("WEBSITE", Utils.WEBSITE);
        paramMap.put("MOBILE_NO", "9000000000");
        paramMap.put("EMAIL", "customer@mail.example");
        // In production the callback URL is built per order from orderId. Otherwise a fixed
        // test-gateway callback page is used.
        paramMap.put("CALLBACK_URL",
                Utils.IS_PRODUCTION ? Utils.getCallbackUrl(orderId) :
                        "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp");
        paramMap.put("CHECKSUMHASH", checksum);

        PaytmOrder Order = new PaytmOrder(paramMap);
        // The service is initialized with the order before the transaction starts. The second
        // argument is passed as null.
        Service.initialize(Order, null);
        // Both boolean flags are passed as true. Every callback below ends with finish(), so this
        // activity lives for exactly one transaction attempt.
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {

                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        DebugLogger.i(TAG + "UI Error in Payment");
                        Toast.makeText(getApplicationContext(),
                                "UI Error in Payment", Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(RESULT_TAG, RESULT_CODE_FAILURE);
                        returnIntent.putExtra("ORDER_ID", orderId);
                        returnIntent.putExtra("CHECKSUMHASH", checksum);
                        // The result code stays RESULT_OK on this failure path too. The failure is
                        // carried only in the RESULT_TAG extra.
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        Intent returnIntent = new Intent();
                        DebugLogger.i(TAG + "Payment Transaction : " + inResponse);
                        // Only a RESPCODE of "01" counts as success. If the bundle has no
                        // RESPCODE, the default "140" is compared instead, so a missing code is
                        // treated as failure.
                        if ( inResponse.getString("RESPCODE","140").equals("01") ){
                            Toast.makeText(getApplicationContext(),
                                    "Payment Transaction success.", Toast.LENGTH_LONG).show();
                            returnIntent.putExtra(RESULT_TAG, RESULT_CODE_SUCCESS);
                        }else{
                            Toast.makeText(getApplicationContext(),
                                    "Payment Transaction failure.", Toast.LENGTH_LONG).show();
                            returnIntent.putExtra(RESULT_TAG, RESULT_CODE_FAILURE);
                        }

                        // Order id and checksum are returned on every path. getPayTmTxnStatus
                        // takes these same two values, as ORDERID and CHECKSUMHASH.
                        returnIntent.putExtra("ORDER_ID", orderId);
                        returnIntent.putExtra("CHECKSUMHASH", checksum);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    @Override
                    public void networkNotAvailable() {
                        Toast.makeText(getApplicationContext(),
                                "Network Not Available", Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(RESULT_TAG, RESULT_CODE_FAILURE);
                        returnIntent.putExtra("ORDER_ID", orderId);
                        returnIntent.putExtra("CHECKSUMHASH", checksum);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        Toast.makeText(getApplicationContext(),
                                "Client authentication failed.", Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(RESULT_TAG, RESULT_CODE_FAILURE);
                        returnIntent.putExtra("ORDER_ID", orderId);
                        returnIntent.putExtra("CHECKSUMHASH", checksum);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {
                        DebugLogger.i(TAG + "Error loading web page.");
                        Toast.makeText(getBaseContext(),
                                "Error loading web page." , Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(RESULT_TAG, RESULT_CODE_FAILURE);
                        returnIntent.putExtra("ORDER_ID", orderId);
                        returnIntent.putExtra("CHECKSUMHASH", checksum);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        DebugLogger.i(TAG + "Back pressed! Payment "
                                + "Transaction Canceled.");
                        Toast.makeText(getBaseContext(),
                                "Back pressed! Payment Transaction Canceled.",
                                Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(RESULT_TAG, RESULT_CODE_FAILURE);
                        returnIntent.putExtra("ORDER_ID", orderId);
                        returnIntent.putExtra("CHECKSUMHASH", checksum);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        DebugLogger.i(TAG + "Payment Transaction Canceled.");
                        Toast.makeText(getBaseContext(),
                                "Payment Transaction Canceled.", Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(RESULT_TAG, RESULT_CODE_FAILURE);
                        returnIntent.putExtra("ORDER_ID", orderId);
                        returnIntent.putExtra("CHECKSUMHASH", checksum);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                });
    }
}
