/*
 * Callback for success outcomes of several steps, one of which also carries an NvrUser.
 */
package callback;

import com.sylato.bean.NvrUser;

public interface OnResultListener {
    void onBean(boolean success, NvrUser user);

    void onCancel(boolean success);

    void onFinish(boolean success);

    void onSuccess(boolean success);
}
