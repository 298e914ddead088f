package com.drarorel.usercenter.models.credits;

/**
 * The user's credits balance.
 */
public class BalanceInfo {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
