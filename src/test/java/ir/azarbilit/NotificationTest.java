/*
 * Checks what the messaging service does with pushes and new tokens under Robolectric. Each test
 * builds messages from key and value pairs and hands them straight to the service's callbacks. It
 * then reads what the service posted through the shadow NotificationManager, and reads where a tap
 * would go from the shadow of each notification's content intent. The token test also reads the
 * token back from the app's shared preferences and from the UserData singleton.
 */
package ir.azarbilit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import activity.splash.SplashActivity;

import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.dranotor.bookflight.essetials.UserData;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import services.AzarbelitNotifService;

/** Push messages and tokens handed to the messaging service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private AzarbelitNotifService service;

    @Before
    public void setUp() {
        // create() runs only the service's onCreate; nothing starts it by intent, so the tests
        // call onMessageReceived and onNewToken themselves.
        service = Robolectric.buildService(AzarbelitNotifService.class).create().get();
    }

    /**
     * Takes keys and values alternately, so an odd count throws on pairs[i + 1]. The list returned
     * covers every notification the manager holds, not only the ones from this delivery.
     */
    private List<Notification> deliver(String... pairs) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm.googleapis.com");
        // Only the data map is filled and no notification payload is set, so the service gets a
        // data message and has to build the notification itself.
        for (int i = 0; i < pairs.length; i += 2) message.addData(pairs[i], pairs[i + 1]);
        service.onMessageReceived(message.build());
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tap(Notification notification) {
        // The shadow keeps the intent the pending intent wraps, which is what a tap on the
        // notification would fire.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageBecomesANotificationThatOpensItsTarget() {
        Notification shown = deliver("title", "Sale", "message", "Half price", "url", "https://booking.example/sale").get(0);
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, tap(shown).getAction());
        assertEquals("https://booking.example/sale", tap(shown).getDataString());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // getChannelId is an API 26 call, so this check needs an SDK level where the service posts
        // on a channel.
        assertEquals("آذربلیط", manager.getNotificationChannel(shown.getChannelId()).getName());

        // When a market key is present, the tap opens the store page for the app's package, and
        // the url sent with it is ignored.
        shown = deliver("market", "1", "url", "https://booking.example/").get(0);
        assertEquals("market://details?id=ir.azarbilit", tap(shown).getDataString());

        // Only unknown keys: the title and text fall back to "---" and a tap opens SplashActivity.
        shown = deliver("other", "x").get(0);
        assertEquals("---", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("---", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), tap(shown).getComponent().getClassName());
    }

    @Test
    public void imageUrlGivesABigPicture() throws Exception {
        File image = new File(service.getCacheDir(), "offer.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<?>[] shown = new List<?>[1];
        // The push runs on its own thread and is joined before the checks. The one-element array
        // carries the result out of the lambda, which can capture only effectively final locals.
        Thread push = new Thread(() -> shown[0] = deliver("title", "Offer", "img_url", "file://" + image.getPath()));
        push.start();
        push.join();
        Notification notification = (Notification) shown[0].get(0);
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // The file is 20 pixels wide, yet 100 is expected, so this checks the width of the bitmap
        // the notification ends up with, not the file's.
        assertEquals(100, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
    }

    @Test
    public void emptyDataPostsNothingAndANewTokenIsKept() {
        // A message with no data posts no notification at all.
        assertTrue(deliver().isEmpty());
        service.onNewToken("t");
        assertEquals("t", new SharedPrefManager(service).getPushToken());
        assertEquals("t", UserData.getInstance().getUserId());
    }
}
