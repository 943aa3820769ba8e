// Stand-in for JPush's cn.jpush.android.service.JCommonService (not served by any registry): a plain Service; the push service itself is a host.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    public JCommonService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
