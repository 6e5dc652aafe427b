/*
 * Drives the flight search form under Robolectric: launch through the splash screen, city picking
 * and swapping, the domestic and international tabs, one-way and two-way dates, passenger counts,
 * flight class and the about page. Assertions check both the text the form shows and the fields it
 * writes into the UserData singleton, along with the class filter in Constants. Because those live
 * in static state, setUp clears them before every test. Work that the dialogs and tab changes post
 * is flushed by idling the main looper before values are read.
 */
package ir.azarbilit;

import static ir.azarbilit.TestSupport.pickCity;
import static ir.azarbilit.TestSupport.startInternational;
import static ir.azarbilit.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import activity.MainActivity;
import activity.splash.SplashActivity;

import com.dranotor.bookflight.activities.AboutUsActivity;
import com.dranotor.bookflight.calendar.Roozh;
import com.dranotor.bookflight.essetials.Constants;
import com.dranotor.bookflight.essetials.UserData;
import com.google.android.material.tabs.TabLayout;

import fragments.MainFragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Start, the search form's rows and the about page. */
@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {

    @Before
    public void setUp() throws Exception {
        // Nulls the UserData and FlightController singletons by reflection and sets
        // FILTER_SEARCH_CLASS_TYPE back to 0, so picks and filters from an earlier test cannot
        // leak into this one.
        TestSupport.resetApp();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensTheSearchForm() {
        // Matches what the home screen would launch. Resolving it through the package manager
        // checks that the manifest makes SplashActivity the launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ir.azarbilit");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(SplashActivity.class.getName(), splash.getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        // Robolectric records the start but does not run it, so MainActivity is built by hand from
        // the intent the splash screen sent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("انتخاب مبدا", text(main, R.id.information_choose_origin));
        assertEquals("انتخاب مقصد", text(main, R.id.information_choose_destination));
        // The class row starts hidden because the form opens on the domestic tab.
        assertEquals(View.GONE, main.findViewById(R.id.flight_class_row).getVisibility());
        System.out.println("Search form is up: " + text(main, R.id.information_choose_origin) + " | "
                + text(main, R.id.information_choose_destination) + " | " + text(main, R.id.txtDepartureDate)
                + " | " + text(main, R.id.txtPassengerCount) + " | " + text(main, R.id.search_button));
    }

    @Test
    public void pickedCitiesReachTheFormAndSwap() {
        MainActivity main = startMain();
        // A swap with neither city chosen must not fail. After the origin alone is picked, the
        // swap at the next click leaves THR as the origin.
        main.findViewById(R.id.imgSwitchOriginDestination).performClick();
        // Request code 100 is the domestic origin and 200 the domestic destination. Positions 0
        // and 1 of the airport list give THR and IFN.
        pickCity(main, R.id.layoutOriginSelect, 100, 0);
        main.findViewById(R.id.imgSwitchOriginDestination).performClick();
        assertEquals("تهران  THR", text(main, R.id.information_choose_origin));
        pickCity(main, R.id.layoutDestinationSelect, 200, 1);
        assertEquals("اصفهان  IFN", text(main, R.id.information_choose_destination));

        main.findViewById(R.id.imgSwitchOriginDestination).performClick();
        assertEquals("اصفهان  IFN", text(main, R.id.information_choose_origin));
        assertEquals("تهران  THR", text(main, R.id.information_choose_destination));
        // A swap changes UserData's origin and destination too, not only the labels.
        assertEquals("IFN", UserData.getInstance().getOrigin().getCode());
        assertEquals("THR", UserData.getInstance().getDestination().getCode());
    }

    @Test
    public void internationalTabListsItsAirportsAndShowsTheClassRow() {
        MainActivity main = startInternational();
        assertEquals(View.VISIBLE, main.findViewById(R.id.flight_class_row).getVisibility());
        // The international tab uses request codes 102 and 202. Its first airport, IKA, carries
        // type 2.
        pickCity(main, R.id.layoutOriginSelect, 102, 0);
        pickCity(main, R.id.layoutDestinationSelect, 202, 1);
        assertEquals(2, UserData.getInstance().getOrigin().getType());
        assertEquals("IKA", UserData.getInstance().getOrigin().getCode());
        assertEquals("استانبول  IST", text(main, R.id.information_choose_destination));

        ((TabLayout) main.findViewById(R.id.flight_type_tabs)).getTabAt(0).select();
        // Lets the main looper finish queued work from the tab change before the row and the
        // labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.flight_class_row).getVisibility());
        // Going back to the domestic tab clears the chosen origin, both on screen and in UserData.
        assertEquals("انتخاب مبدا", text(main, R.id.information_choose_origin));
        assertNull(UserData.getInstance().getOrigin());
    }

    @Test
    public void tabsShowAndHideTheReturnDate() {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tab_oneway_twoway);
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, main.findViewById(R.id.returnCalendar).getVisibility());
        assertTrue(UserData.getInstance().isRounded());
        // Opening the departure date while on the two-way tab leaves the fragment reporting
        // two-way as checked.
        main.findViewById(R.id.departCalendar).performClick();
        assertTrue(((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container))
                .getRadioButtonTwoWayIsCheck());
        tabs.getTabAt(0).select();
        assertEquals(View.GONE, main.findViewById(R.id.returnCalendar).getVisibility());
        assertFalse(UserData.getInstance().isRounded());
        // Going back to one-way hides the return row and drops any return date.
        assertNull(UserData.getInstance().getReturnDate());
    }

    private static void pickDate(MainActivity main, int rowId, int year, int month, int day) {
        main.findViewById(rowId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so (2025, 2, 20) is 20 March 2025.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedDatesShowInPersian() {
        MainActivity main = startMain();
        pickDate(main, R.id.departCalendar, 2025, 2, 20);
        // 20 March 2025 is 30 Esfand 1403, the last day of that Persian year, so this checks the
        // conversion at a year's end.
        assertEquals("1403/12/30", text(main, R.id.txtDepartureDate));
        assertEquals("1403/12/30", UserData.getInstance().getDepartureDate().getPersianShortDateString());
        ((TabLayout) main.findViewById(R.id.tab_oneway_twoway)).getTabAt(1).select();
        pickDate(main, R.id.returnCalendar, 2025, 2, 21);
        // The next day, 21 March 2025, is 1 Farvardin 1404. Picking the return date does not touch
        // the departure text.
        assertEquals("1404/01/01", text(main, R.id.txtReturnDate));
        assertEquals("1403/12/30", text(main, R.id.txtDepartureDate));
    }

    @Test
    public void gregorianDateTextGoesThroughRoozh() {
        MainActivity main = startMain();
        pickDate(main, R.id.departCalendar, 2021, 2, 21);
        MainFragment form = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // With false as the last argument, the row shows a weekday, the Gregorian day and the
        // month name. 21 March 2021, which is 1400/1/1, was a Sunday.
        form.setTextForGoButton(1400, 1, 1, false);
        assertEquals("یکشنبه 21 مارس", text(main, R.id.txtDepartureDate));

        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(1357, 11, 22);
        // Roozh's getters give plain numbers without zero padding, so the month and day here are 2
        // and 11, not 02 and 11.
        assertEquals("1979/2/11", roozh.getYear() + "/" + roozh.getMonth() + "/" + roozh.getDay());
        roozh.PersianToGregorian(1403, 12, 30);
        assertEquals("2025/3/20", roozh.getYear() + "/" + roozh.getMonth() + "/" + roozh.getDay());
    }

    @Test
    public void confirmedPassengerCountsReachTheRow() {
        MainActivity main = startMain();
        main.findViewById(R.id.passenger_row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.adultPicker)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.childPicker)).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Infants were left at the picker's starting value, and the row shows only the counts set
        // here.
        assertEquals("2 بزرگسال  1 کودک", text(main, R.id.txtPassengerCount));
        assertEquals(2, UserData.getInstance().getAdult());
        assertEquals(1, UserData.getInstance().getChild());
        assertEquals(0, UserData.getInstance().getInfant());
    }

    @Test
    public void chosenFlightClassReachesTheRow() {
        MainActivity main = startInternational();
        main.findViewById(R.id.flight_class_row).performClick();
        ListView classes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The class dialog lists five entries. Index 2 is business, and its index is written to
        // the static Constants.FILTER_SEARCH_CLASS_TYPE, which is why setUp zeroes that field.
        assertEquals(5, classes.getAdapter().getCount());
        shadowOf(classes).performItemClick(2);
        assertEquals("بیزنس", text(main, R.id.txtFlightClass));
        assertEquals(2, Constants.FILTER_SEARCH_CLASS_TYPE);
    }

    @Test
    public void aboutPageLoadsItsAssetAndGoesBack() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        WebView web = about.findViewById(R.id.web_about);
        // The page text reaches the WebView through loadDataWithBaseURL, so the check reads the
        // data the shadow recorded rather than a loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("آذربلیط"));
        assertEquals("درباره ما", ((TextView) about.findViewById(R.id.title)).getText().toString());
        // The toolbar's navigation button finishes the activity rather than starting another one.
        about.findViewById(R.id.toolbar_navigation_btn).performClick();
        assertTrue(about.isFinishing());
    }
}
