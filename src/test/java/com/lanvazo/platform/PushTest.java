package com.lanvazo.platform;

import static com.lanvazo.platform.LanvazoTestSupport.await;
import static com.lanvazo.platform.LanvazoTestSupport.deliver;
import static com.lanvazo.platform.LanvazoTestSupport.initialized;
import static com.lanvazo.platform.LanvazoTestSupport.push;
import static com.lanvazo.platform.LanvazoTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanvazo.platform.beans.LanvazoMessage;
import com.lanvazo.platform.beans.LanvazoUser;
import com.lanvazo.platform.helpers.ConfigurationHelper;

import es.gloin.lanvazo.common.beans.notifications.MessageContent;
import es.gloin.lanvazo.common.beans.notifications.Payload;
import es.gloin.lanvazo.common.beans.notifications.filters.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aMessagePushIsSavedShownAndAcked() throws Exception {
        Application app = initialized();
        ConfigurationHelper.saveUserData(new LanvazoUser("push-alias", "i", "t"));
        final int acks = server().acks().size();

        deliver(push(LanvazoTestSupport.SENDER, new Payload(501L,
                new MessageContent(MessageContent.NotificationType.MESSAGE, "Hello"), new ArrayList<Filter>())));

        List<LanvazoMessage> history = LanvazoClient.getMessageManager().getMessageHistory(null, null);
        assertEquals(1, history.size());
        assertEquals("Hello", history.get(0).getContent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(history.get(0).getId().intValue());
        assertEquals("Hello", shadowOf(shown).getContentText().toString());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server().acks().size() > acks;
            }
        });
        assertEquals("push-alias", server().acks().get(acks).getAlias());
    }
}
