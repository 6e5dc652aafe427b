/*
 * Robolectric tests of the sign-in, booking and after-payment screens against the server that
 * TestSupport.useServer sets up, with the app reset before each test. Several tests sign in
 * through RawRequest first, then book a row of the results screen. They wait for the next started
 * activity and check the stored request id and the page or screen it opens. Answers arrive from
 * worker threads, so checks wait on a condition with await instead of reading state at once.
 */
package ir.azarbilit;

import static ir.azarbilit.TestSupport.await;
import static ir.azarbilit.TestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import activity.MainActivity;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.activities.AfterPayment;
import com.dranotor.bookflight.activities.BookingActivity;
import com.dranotor.bookflight.activities.FlightsActivity;
import com.dranotor.bookflight.activities.LogIn;
import com.dranotor.bookflight.activities.TicketsActivity;
import com.dranotor.bookflight.essetials.PickedFlight;
import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.dranotor.bookflight.essetials.UserData;
import com.dranotor.bookflight.models.bookModel.BookRequest;
import com.dranotor.bookflight.requests.RawRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking, issuing after payment and signing in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the same preferences the screens write, so assertions see the stored token, request id
     * and credentials.
     */
    private final SharedPrefManager manager = new SharedPrefManager(app);

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.useServer();
    }

    /**
     * Signs in through the real request path and waits until a token is stored; without the wait
     * the booking screen would find no token yet.
     */
    private void logIn() {
        new RawRequest(app, "user@example.com", "secret").execute();
        await(() -> manager.getToken() != null);
    }

    /** Picks the 08:30 flight on the results screen and opens the booking screen with the given type. */
    private BookingActivity book(int type) {
        FlightsActivity results = TestSupport.search(false);
        // Idles the main looper so the rows are bound; otherwise findViewHolderForAdapterPosition
        // could return null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) results.findViewById(R.id.flights_list)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The row's own intent is relaunched by hand, with the type extra replaced by the one
        // given here.
        Intent intent = shadowOf(results).getNextStartedActivity().putExtra("type", type);
        return Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
    }

    private static String target(Intent intent) {
        // Explicit intents yield the class name and web pages the URL, so one assertion covers
        // both kinds.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void logInKeepsTheSessionAndRefusesEmptyFields() {
        LogIn login = Robolectric.setupActivity(LogIn.class);
        ((EditText) login.findViewById(R.id.edtEmail)).setText("user@example.com");
        // The password is still empty here, so the screen must refuse with a toast and stay open.
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("ایمیل و رمز عبور را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        // Finishing only after a successful sign-in, so the credentials can then be read back from
        // preferences.
        await(login::isFinishing);
        assertEquals("user@example.com", manager.getEmail());
        assertEquals("secret", manager.getPassword());
        assertFalse(manager.isExpired());
    }

    @Test
    public void pickedFlightIsBookedAndThePaymentPageOpens() {
        logIn();
        BookingActivity booking = book(2);
        String page = awaitStarted(booking).getDataString();
        // In these answers request ids start with R and bank ids with B. Type 2 pays through
        // BANK_PAY with the bank id; type 1 pays through CREDIT_PAY with the request id.
        assertTrue(manager.getRequestID().startsWith("R"));
        assertTrue(page, page.startsWith(BuildConfig.BASE_IR_WEBSITE + BuildConfig.BANK_PAY + "B"));

        String firstRequest = manager.getRequestID();
        booking = book(1);
        page = awaitStarted(booking).getDataString();
        // A second booking stores a new request id in place of the first.
        assertNotEquals(firstRequest, manager.getRequestID());
        assertEquals(BuildConfig.BASE_IR_WEBSITE + BuildConfig.CREDIT_PAY + manager.getRequestID(), page);
    }

    @Test
    public void unknownFlightIsToldInAToast() {
        logIn();
        // P0 is not among the search's proposals, so booking it fails and the screen shows a toast
        // instead of opening a page.
        EventBus.getDefault().postSticky(new PickedFlight(new BookRequest("P0", 1)));
        Robolectric.buildActivity(BookingActivity.class, new Intent().putExtra("type", 2)).setup();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("پرواز انتخاب شده یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingWithoutAKnownTokenOpensLogIn() {
        // First with no token at all, then with an unexpired token the server doesn't know: both
        // cases end on the LogIn screen.
        BookingActivity booking = book(2);
        assertEquals(LogIn.class.getName(), target(awaitStarted(booking)));

        manager.setSession("unknown", System.currentTimeMillis() + 60000, "user@example.com", "secret");
        booking = book(2);
        assertEquals(LogIn.class.getName(), target(awaitStarted(booking)));
    }

    @Test
    public void expiredSessionLogsInAgainAndReturnsToMain() {
        // An expiry of 1 ms after the epoch is long past, so booking opens main at once and signs
        // in again with the stored credentials, replacing the old token.
        manager.setSession("old", 1, "user@example.com", "secret");
        BookingActivity booking = book(2);
        assertEquals(MainActivity.class.getName(), target(shadowOf(booking).getNextStartedActivity()));
        await(() -> !"old".equals(manager.getToken()));
        assertFalse(manager.isExpired());
    }

    @Test
    public void afterPaymentIssuesTheTicketAndOpensMainAndTheTicketPage() {
        logIn();
        awaitStarted(book(2));
        manager.setReservationType(2);
        AfterPayment after = Robolectric.buildActivity(AfterPayment.class,
                new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("azarbilit://paid"))).setup().get();
        // The ticket page opens last, on top of main.
        assertEquals(BuildConfig.BASE_IR_WEBSITE + BuildConfig.GET_TICKET_FACE + manager.getRequestID(),
                target(awaitStarted(after)));
        assertEquals(MainActivity.class.getName(), target(shadowOf(after).getNextStartedActivity()));
    }

    @Test
    public void myTicketsListsTheTicketsOfThePaidRequest() {
        logIn();
        // Two adults give two tickets, numbered -1 and -2 after the request id in the list below.
        UserData.getInstance().setAdult(2);
        awaitStarted(book(2));
        AfterPayment after = Robolectric.setupActivity(AfterPayment.class);
        awaitStarted(after);
        // Drops the pages AfterPayment opened on its own, so the next started activity is the one
        // the button starts.
        shadowOf(after).clearNextStartedActivities();
        after.findViewById(R.id.btnGotoTickets).performClick();
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class,
                shadowOf(after).getNextStartedActivity()).setup().get();
        ListView list = tickets.findViewById(R.id.tickets_list);
        await(() -> list.getAdapter() != null);
        String request = manager.getRequestID();
        assertEquals(2, list.getAdapter().getCount());
        // Each row is the ticket number, two spaces, then the flight number.
        assertEquals(request + "-IR452-1  IR452", list.getAdapter().getItem(0));
        assertEquals(request + "-IR452-2  IR452", list.getAdapter().getItem(1));

        // With no stored request id, the error toast shows null where the id goes.
        manager.setRequestID(null);
        Robolectric.setupActivity(TicketsActivity.class);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("درخواست null یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedIssueOffersSupportAndCancelReturnsToMain() {
        logIn();
        // R0 is unknown to the server, so issuing fails and a dialog appears. Its negative button
        // returns to main and clears the request of the picked flight.
        manager.setRequestID("R0");
        AfterPayment after = Robolectric.setupActivity(AfterPayment.class);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), target(shadowOf(after).getNextStartedActivity()));
        assertTrue(EventBus.getDefault().getStickyEvent(PickedFlight.class).getRequest() == null);
    }

    @Test
    public void afterPaymentWithoutATokenOpensTheLoginClass() {
        manager.setRequestID("R0");
        AfterPayment after = Robolectric.setupActivity(AfterPayment.class);
        // Without a token, AfterPayment starts the class named by BuildConfig.LoginActivityName.
        assertEquals(BuildConfig.LoginActivityName, target(awaitStarted(after)));
    }

    @Test
    public void chargeGoesStraightToMainAndTheButtonsAndBackLeave() {
        // With the Charge flag set in the app's preferences, AfterPayment goes straight to main
        // without issuing, and each button and back then start their screens.
        app.getSharedPreferences(BuildConfig.APPLICATION_ID, 0).edit().putBoolean(BuildConfig.Charge, true).commit();
        AfterPayment after = Robolectric.setupActivity(AfterPayment.class);
        assertEquals(MainActivity.class.getName(), target(shadowOf(after).getNextStartedActivity()));
        after.findViewById(R.id.btnGotoTickets).performClick();
        assertEquals(TicketsActivity.class.getName(), target(shadowOf(after).getNextStartedActivity()));
        after.findViewById(R.id.btnGoToMainActivity).performClick();
        assertEquals(MainActivity.class.getName(), target(shadowOf(after).getNextStartedActivity()));
        after.onBackPressed();
        assertEquals(MainActivity.class.getName(), target(shadowOf(after).getNextStartedActivity()));
    }
}
