/*
 * Declares the app's JCommonService subclass, adding no behavior of its own.
 */
package com.fennetix.ggguo.api.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    public PushService() {
    }
}
