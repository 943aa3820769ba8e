/*
 * Callback interface whose single method receives an int whenever a network change is reported.
 */
package com.fennetix.ggguo.api.broadcast;

public interface NetEvent {
    void onNetChange(int netMobile);
}
