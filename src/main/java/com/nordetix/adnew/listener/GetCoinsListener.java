/*
 * Callback that receives a coin amount and an int type code.
 */
package com.nordetix.adnew.listener;

public interface GetCoinsListener {
    void onCoinsGeted(int coins, int type);
}
