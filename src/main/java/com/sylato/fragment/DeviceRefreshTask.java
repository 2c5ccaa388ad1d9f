package com.sylato.fragment;

// Reconnects the device after PasswordChangeResultTask has marked it offline
class DeviceRefreshTask implements Runnable {
    /**
     * Kept so run() can reach the fragment through changeTask and the device being reconnected.
     */
    final PasswordChangeResultTask resultTask;
    DeviceRefreshTask(PasswordChangeResultTask resultTask) { this.resultTask = resultTask; }
    @Override public void run() {
        // Runs on ExecutorHelper's pool, so the reconnect stays off the handler thread that posted
        // it.
        resultTask.changeTask.fragment.reconnectDevice(resultTask.device);
    }
}
