package ir.azarbilit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import activity.MainActivity;
import bookingapi.BookingApiServer;

import com.dranotor.bookflight.activities.AirportsActivity;
import com.dranotor.bookflight.activities.FlightsActivity;
import com.dranotor.bookflight.controller.FlightController;
import com.dranotor.bookflight.essetials.Constants;
import com.dranotor.bookflight.essetials.UserData;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** What the tests share: fresh app singletons, the stand-in server, waiting and city picking. */
final class TestSupport {
    private static BookingApiServer server;

    /** Starts the booking API stand-in once and points the app at it. */
    static synchronized void useServer() throws Exception {
        if (server == null) {
            server = BookingApiServer.start(0);
            System.setProperty("azarbilit.api", server.url());
            System.setProperty("azarbilit.images", server.url());
        }
    }

    /** Points the app at the stand-in server again. */
    static synchronized void resetServer() {
        System.setProperty("azarbilit.api", server.url());
    }

    static void resetApp() throws ReflectiveOperationException {
        for (Field field : new Field[]{UserData.class.getDeclaredField("instance"),
                FlightController.class.getDeclaredField("ourInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Constants.FILTER_SEARCH_CLASS_TYPE = 0;
    }

    /** Runs the main looper until done holds, for answers that come from another thread. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            LockSupport.parkNanos(5_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the main screen on its international tab. */
    static MainActivity startInternational() {
        MainActivity main = startMain();
        ((TabLayout) main.findViewById(R.id.flight_type_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Searches THR → IFN from the form and opens the results screen. */
    static FlightsActivity search(boolean twoWay) {
        MainActivity main = startMain();
        pickCity(main, R.id.layoutOriginSelect, 100, 0);
        pickCity(main, R.id.layoutDestinationSelect, 200, 1);
        if (twoWay) ((TabLayout) main.findViewById(R.id.tab_oneway_twoway)).getTabAt(1).select();
        return results(main);
    }

    /** Taps search on the form and opens the results screen that it starts. */
    static FlightsActivity results(MainActivity main) {
        main.findViewById(R.id.search_button).performClick();
        return Robolectric.buildActivity(FlightsActivity.class, awaitStarted(main)).setup().get();
    }

    /** Waits for the next activity that activity starts, for starts that follow a server answer. */
    static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps a city row of the form, picks the city at position in the airport list and returns it. */
    static void pickCity(MainActivity main, int rowId, int requestCode, int position) {
        main.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        AirportsActivity airports = Robolectric.buildActivity(AirportsActivity.class, request.intent).setup().get();
        ListView list = (ListView) shadowOf(airports).getContentView();
        shadowOf(list).performItemClick(position);
        shadowOf(main).receiveResult(request.intent, shadowOf(airports).getResultCode(), shadowOf(airports).getResultIntent());
        shadowOf(main).clearNextStartedActivities();
    }
}
