package com.dorneVex.bubbleBlast;

/**
 * The platform side of the game. Codes of notify: 1 pay for a PayTmTransaction, 5 screen name and
 * 6 event map for analytics, 7 {label, text} to the clipboard, 8 share a score, 9 call a helpline
 * number, 13 a full-screen ad; 2, 3 and 11 are only reported.
 */
public interface GameEvent {

    /**
     * The type of data depends on code, as listed above.
     */
    void notify(Object data, int code);

    /**
     * The push service's token of this device, or null while it has none.
     */
    String getFireBasePushToken();
}
