/*
 * Bundles the order id, customer id, amount and checksum of one transaction into a Serializable
 * object built through its constructor.
 */
package com.dorneVex.bubbleBlast.models;

import java.io.Serializable;

public class PayTmTransaction implements Serializable {

    public String orderId;
    public String customerId;
   public  String amount;
    public String checksum;

    /**
     * Stores the four arguments unchanged, with no null or format checks.
     */
    public PayTmTransaction(String orderId, String customerId, String amount, String checksum) {
        super();
        this.orderId = orderId;
        this.customerId = customerId;
        this.amount = amount;
        this.checksum = checksum;
    }
}
