/*
 * Checks the app's push receiver through real broadcasts. Four actions must start nothing, while
 * NOTIFICATION_OPENED starts MessageActivity with the notification id and the extra copied over.
 * The screen opened from that intent then loads its list. push builds every broadcast with the
 * same extras, so the cases differ only in the action suffix.
 */
package com.fennetix.ggguo.api.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MessageActivity;
import com.fennetix.ggguo.api.activity.MessageActivityTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The JPush SDK's broadcasts, sent as it sends them: its action strings, the app's package as category, its extras. */
public class PushReceiverTest extends ShopTest {

    /** Sends the broadcast and answers the activity it started, if any. */
    private static Intent push(String action) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "regid")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", "{\"orderCode\":\"A1\"}"));
        // Delivery is queued on the main looper; idling it runs the receiver before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when the receiver started nothing; reading the intent also removes it, so
        // each push sees only its own start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void onlyAnOpenedNotificationOpensTheMessagesWithThePushExtras() {
        login();
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "CONNECTION"}) {
            // The action is the assertion message, so a failure names the action that started
            // something.
            assertNull(action, push(action));
        }
        Intent started = push("NOTIFICATION_OPENED");
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        // The flags are compared as a whole, so any extra flag fails. NEW_TASK is required to
        // start an activity from a receiver's context, which is not an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals(7, started.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));
        assertEquals("{\"orderCode\":\"A1\"}", started.getStringExtra("cn.jpush.android.EXTRA"));

        MessageActivity messages = MessageActivityTest.open(started);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.list)).getRefreshableView();
        // The list fills only after the messages reply arrives, so the test idles until one
        // expected title is shown.
        idleUntil(() -> shownTexts(list).contains("优惠券到账"));
    }
}
