/*
 * Hooks told about agreement items, start, an agree-or-decline result, cancellation and finish.
 */
package com.velbevo.view;

public interface AgreementCallback {
    void onItem(AgreementInfo info);
    void onStart();
    void onResult(boolean agree, AgreementInfo info);
    void onCancel();
    void onFinish();
}
