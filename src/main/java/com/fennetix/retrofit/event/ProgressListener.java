/*
 * Callback reporting bytes sent so far, total bytes, and completion.
 */
package com.fennetix.retrofit.event;

public interface ProgressListener {
    void onProgress(long uploadBytes, long totalBytes, boolean done);
}
