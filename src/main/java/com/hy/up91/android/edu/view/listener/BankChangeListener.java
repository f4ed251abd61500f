package com.hy.up91.android.edu.view.listener;

/**
 * Told which question bank the user switched to.
 */
public interface BankChangeListener {

    void onBankChanged(int bankId);
}
