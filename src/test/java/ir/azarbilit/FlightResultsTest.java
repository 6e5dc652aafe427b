/*
 * Robolectric tests of the flight search and its results list. They run a search through
 * TestSupport, read the departure time of every bound row, and check order, row text, filters,
 * sorting and taps. Filters are driven through FlightAdapter's public calls. In these checks,
 * choices of one kind (airlines, classes, time windows) add rows, different kinds narrow each
 * other, and clearFilters restores the full set. The tall h3000dp screen lets every row bind at
 * once, so findViewHolderForAdapterPosition finds each one.
 */
package ir.azarbilit;

import static ir.azarbilit.TestSupport.await;
import static ir.azarbilit.TestSupport.pickCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import activity.MainActivity;
import adapters.FlightAdapter;

import com.dranotor.bookflight.activities.BookingActivity;
import com.dranotor.bookflight.activities.FlightsActivity;
import com.dranotor.bookflight.essetials.Constants;
import com.dranotor.bookflight.essetials.PickedFlight;
import com.dranotor.bookflight.models.FilterModels.FilterAirlineRow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search, the results screen, its adapter's public calls and a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class FlightResultsTest {
    private FlightsActivity results;
    /**
     * Set by search or chooseClass from the list that is on screen at the time, so tests call its
     * filters directly.
     */
    private FlightAdapter adapter;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.useServer();
    }

    private void search(boolean twoWay) {
        results = TestSupport.search(twoWay);
        adapter = (FlightAdapter) list().getAdapter();
    }

    private RecyclerView list() {
        return results.findViewById(R.id.flights_list);
    }

    private String rowText(int position, int id) {
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The departure times of the shown rows. */
    private List<String> times() {
        // Idles the main looper so adapter changes are laid out before rows are read; an unbound
        // row's holder would be null.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> times = new ArrayList<>();
        // Rows are read in adapter order, so the list matches the screen from top to bottom.
        for (int i = 0; i < adapter.getItemCount(); i++) times.add(rowText(i, R.id.txtDepartureTime));
        return times;
    }

    private int emptyView() {
        return results.findViewById(R.id.empty_view).getVisibility();
    }

    @Test
    public void searchShowsMatchingFlightsInTimeOrder() {
        // The domestic form has no class row, so a class chosen elsewhere narrows nothing.
        Constants.FILTER_SEARCH_CLASS_TYPE = 2;
        search(false);
        // Six domestic flights sorted by departure time. The last, 23:30, is full: its class text
        // carries an extra suffix and the row is disabled.
        assertEquals(List.of("04:00", "06:15", "08:30", "13:40", "19:50", "23:30"), times());
        assertEquals("THR", rowText(2, R.id.txtSourceCode));
        assertEquals("IFN", rowText(2, R.id.txtDestinationCode));
        assertEquals("09:35", rowText(2, R.id.txtArrivalTime));
        assertEquals("اکونومی", rowText(2, R.id.txtClassType));
        // Prices show comma grouping with a unit after the number.
        assertEquals("1,250,000 تومان", rowText(2, R.id.txtFlightPrice));
        assertEquals("ایران ایر", rowText(2, R.id.airline_name));
        assertEquals("چارتر", rowText(4, R.id.txtSystemCharter));
        assertEquals("اکونومی( تکمیل ظرفیت )", rowText(5, R.id.txtClassType));
        assertFalse(list().findViewHolderForAdapterPosition(5).itemView.isEnabled());
        assertEquals(View.GONE, emptyView());

        // The logo comes from the stand-in and is kept in a file named after the airline code,
        // even when a collection runs while it is on its way.
        ImageView logo = list().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.company_photo);
        // Each poll advances the main looper by 100 ms and forces a collection, until both the
        // file IR and the drawable exist.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.gc();
            return results.getFileStreamPath("IR").exists() && logo.getDrawable() != null;
        });
        // The decoded bitmap keeps a width of 40 pixels.
        assertEquals(40, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }

    private void chooseClass(MainActivity main, int position) {
        // Opens the class chooser on the main form and picks a list position, then fetches the
        // results screen and its adapter anew through TestSupport.results.
        main.findViewById(R.id.flight_class_row).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(position);
        results = TestSupport.results(main);
        adapter = (FlightAdapter) list().getAdapter();
    }

    @Test
    public void internationalSearchKeepsOnlyTheChosenClass() {
        MainActivity main = TestSupport.startInternational();
        pickCity(main, R.id.layoutOriginSelect, 102, 0);
        pickCity(main, R.id.layoutDestinationSelect, 202, 1);
        // Position 2 leaves only the 14:30 flight; position 0 later shows both international
        // flights.
        chooseClass(main, 2);
        assertEquals(List.of("14:30"), times());
        assertEquals("بیزنس", rowText(0, R.id.txtClassType));
        chooseClass(main, 0);
        assertEquals(List.of("05:45", "14:30"), times());
    }

    @Test
    public void failedSearchTellsTheUser() {
        // Nothing listens on port 1 here, so ApiRequest reports code -1, the user sees the
        // NO_ANSWER toast, and no results screen starts.
        System.setProperty("azarbilit.api", "http://127.0.0.1:1/");
        try {
            MainActivity main = TestSupport.startMain();
            pickCity(main, R.id.layoutOriginSelect, 100, 0);
            pickCity(main, R.id.layoutDestinationSelect, 200, 1);
            main.findViewById(R.id.search_button).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("ارتباط با سرور برقرار نشد", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Cleared in finally, so later tests in the same JVM use the build's base address
            // again.
            System.clearProperty("azarbilit.api");
            TestSupport.resetServer();
        }
    }

    @Test
    public void sortOnCostOrdersByPriceWithFullFlightsLast() {
        search(false);
        // Orders by ascending price, and the full 23:30 flight stays last whatever its price.
        adapter.sortOnCost();
        assertEquals(List.of("19:50", "08:30", "06:15", "13:40", "04:00", "23:30"), times());
        // A row view that showed the full flight is enabled again for a bookable one.
        FlightAdapter.HolderView reused = adapter.onCreateViewHolder(list(), 0);
        adapter.onBindViewHolder(reused, 5);
        adapter.onBindViewHolder(reused, 0);
        assertTrue(reused.itemView.isEnabled());
    }

    @Test
    public void flightWithoutAClassShowsAsEconomy() {
        MainActivity main = TestSupport.startMain();
        pickCity(main, R.id.layoutOriginSelect, 100, 0);
        // This destination's only flight has no class name, and its row falls back to the same
        // class text as the domestic economy rows.
        pickCity(main, R.id.layoutDestinationSelect, 200, 2);
        results = TestSupport.results(main);
        adapter = (FlightAdapter) list().getAdapter();
        assertEquals(List.of("07:00"), times());
        assertEquals("اکونومی", rowText(0, R.id.txtClassType));
    }

    @Test
    public void filtersNarrowTheRows() {
        search(false);
        adapter.filterBasedOnCharter(true);
        assertEquals(List.of("19:50"), times());
        adapter.clearFilters();
        // System and economy narrow each other to two rows.
        adapter.filterBasedOnSystem(true);
        adapter.filterBasedOnEconomy(true);
        assertEquals(List.of("06:15", "08:30"), times());
        adapter.clearFilters();
        FilterAirlineRow mahan = new FilterAirlineRow("ماهان");
        // Airline choices add up: after the second airline is added and mahan removed, only that
        // airline's 08:30 flight stays.
        adapter.filterBasedOnAirlines(mahan, true);
        assertEquals(List.of("06:15"), times());
        adapter.filterBasedOnAirlines(new FilterAirlineRow("ایران ایر"), true);
        adapter.filterBasedOnAirlines(mahan, false);
        assertEquals(List.of("08:30"), times());
        adapter.clearFilters();
        // Two classes together widen the result to four rows.
        adapter.filterBasedOnFirstClass(true);
        adapter.filterBasedOnEconomy(true);
        assertEquals(List.of("04:00", "06:15", "08:30", "19:50"), times());
        adapter.clearFilters();
        // Three flights fall inside the price range, shown again in time order after sortTime.
        adapter.filterBasedOnPrice(1_000_000, 2_900_000);
        adapter.sortOnTime();
        assertEquals(List.of("06:15", "08:30", "13:40"), times());
    }

    @Test
    public void timeWindowsKeepFourOClockAtNightAndShowEachFlightOnce() {
        search(false);
        adapter.filterBasedOnFirstClass(true);
        adapter.filterBasedOnNightTimeChecked(true);
        assertEquals(List.of("04:00"), times());
        adapter.clearFilters();
        adapter.filterBasedOnMorningTimeChecked(true);
        adapter.filterBasedOnNightTimeChecked(true);
        // The two windows add their rows, and each flight appears once.
        assertEquals(List.of("04:00", "06:15", "08:30", "19:50"), times());
        adapter.clearFilters();
        adapter.filterBasedOnBusinessClass(true);
        adapter.filterBasedOnAfterNoonTimeChecked(true);
        assertEquals(List.of("13:40"), times());
        // Two windows together still keep only the rows that passed the earlier filters.
        adapter.clearFilters();
        adapter.filterBasedOnEconomy(true);
        adapter.filterBasedOnMorningTimeChecked(true);
        adapter.filterBasedOnAfterNoonTimeChecked(true);
        // Adding the afternoon window to morning brings back no non-economy flight.
        assertEquals(List.of("06:15", "08:30"), times());
        adapter.clearFilters();
        adapter.filterBasedOnSystem(true);
        adapter.filterBasedOnMorningTimeChecked(true);
        adapter.filterBasedOnNightTimeChecked(true);
        assertEquals(List.of("04:00", "06:15", "08:30"), times());
    }

    @Test
    public void filterWithNoMatchShowsTheEmptyViewAndClearingRestoresRows() {
        search(false);
        adapter.filterBasedOnCharter(true);
        adapter.filterBasedOnBusinessClass(true);
        // Charter and business share no flight, so the empty view shows.
        assertEquals(View.VISIBLE, emptyView());
        adapter.clearFilters();
        // This airline's only flight is full, and a later filter doesn't bring other airlines back.
        adapter.filterBasedOnAirlines(new FilterAirlineRow("قشم ایر"), true);
        adapter.filterBasedOnCharter(true);
        assertEquals(View.VISIBLE, emptyView());
        adapter.clearFilters();
        // showAvailable drops the full 23:30 flight.
        adapter.showAvailable();
        assertEquals(List.of("04:00", "06:15", "08:30", "13:40", "19:50"), times());
        assertEquals(View.GONE, emptyView());
        // The rows become the given list with the full flight appended after it.
        adapter.updateDataSet(adapter.getDataSet().subList(1, 2));
        assertEquals(List.of("06:15", "23:30"), times());
    }

    @Test
    public void tappingARowPicksItsFlightForBooking() {
        search(false);
        // Row 2 (08:30) starts booking with type 2 and posts a sticky PickedFlight whose
        // BookRequest carries that proposal's id.
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent booking = shadowOf(results).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(2, booking.getIntExtra("type", 0));
        assertEquals(adapter.getDataSet().get(2).getId(),
                EventBus.getDefault().getStickyEvent(PickedFlight.class).getRequest().getReservationId());
        // getDataSet still returns the full search list, so index 3 is the proposal now shown
        // alone at position 0, and the tap must pick it.
        adapter.updateDataSet(adapter.getDataSet().subList(3, 4));
        // Called for its idle, so the new row binds before the click.
        times();
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(adapter.getDataSet().get(3).getId(),
                EventBus.getDefault().getStickyEvent(PickedFlight.class).getRequest().getReservationId());
    }

    @Test
    public void twoWayCharterRowShowsASnackbarInstead() {
        search(true);
        // A two-way proposal carries two flight groups, one to go and one to return.
        assertEquals(2, adapter.getDataSet().get(0).getFlightGroups().size());
        adapter.filterBasedOnCharter(true);
        shadowOf(Looper.getMainLooper()).idle();
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = results.findViewById(android.R.id.content);
        // The snackbar is the last child added to the content view.
        View snackbar = content.getChildAt(content.getChildCount() - 1);
        assertEquals(results.getString(R.string.charterBanned), ((TextView) snackbar
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // No booking screen starts for a two-way charter.
        assertNull(shadowOf(results).getNextStartedActivity());
    }
}
