/*
 * Wraps one boolean that is set only in the constructor and never changed, and reads it back
 * through isRefresh.
 */
package com.fennetix.ggguo.api.event;

/**
 * 刷新的消息
 */
public class RefreshEvent {
    private boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
