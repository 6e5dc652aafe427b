/*
 * Holds the flight search form and turns the user's picks into shared search state. The form
 * fragment asks for cities and dates, and its search button calls back here. City choices come
 * back through activity results and dates through the date picker callback. Each choice is stored
 * in the UserData singleton and echoed into the fragment. A search only runs once both cities are
 * set; the answer is kept by FlightController, which the results screen then reads.
 */
package activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.activities.AirportsActivity;
import com.dranotor.bookflight.activities.FlightsActivity;
import com.dranotor.bookflight.controller.FlightController;
import com.dranotor.bookflight.essetials.UserData;
import com.dranotor.bookflight.models.City;
import com.google.android.material.tabs.TabLayout;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Calendar;

import fragments.MainFragment.MainFragment;
import ir.azarbilit.R;

/**
 * Hosts the domestic and international search forms and takes what their rows ask for: cities,
 * dates and the search.
 */
public class MainActivity extends AppCompatActivity implements MainFragment.OnMainFragmentInteractionListener,
        DatePickerDialog.OnDateSetListener {
    private MainFragment mainFragment;
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userData = UserData.getInstance();
        // After a configuration change the fragment manager has already restored the fragment, so
        // it is looked up first; adding another one would stack two forms in the container.
        mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (mainFragment == null) {
            // Type 1 is the domestic form, the default when the tab row is hidden.
            mainFragment = MainFragment.newInstance(1);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, mainFragment).commit();
        }
        if (BuildConfig.hasForiegnModule) setUpFlightTypeTabs();
    }

    /** Domestic (type 1) and international (type 2) tabs, each showing the search form of its type. */
    private void setUpFlightTypeTabs() {
        TabLayout tabs = findViewById(R.id.flight_type_tabs);
        tabs.setVisibility(View.VISIBLE);
        tabs.addTab(tabs.newTab().setText(R.string.domestic_flight_fa));
        tabs.addTab(tabs.newTab().setText(R.string.foreign_flight_fa));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions are 0-based and form types 1-based: position 0 gives type 1 and
                // position 1 gives type 2. Replacing the fragment starts a fresh form, and later
                // callbacks go to the new instance through this field.
                mainFragment = MainFragment.newInstance(tab.getPosition() + 1);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mainFragment).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** Opens a date picker; the picked day goes to the date row that opened it. */
    public void showCalender() {
        Calendar today = Calendar.getInstance();
        // The picker opens on today's Gregorian date, with a 0-based month as Calendar returns it.
        new DatePickerDialog(this, this, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        PersianCalendar date = new PersianCalendar();
        // DatePickerDialog reports a 0-based month, which is what Calendar.set takes, so the
        // values go in unshifted; the Persian fields are then read back from the same object.
        date.set(year, month, dayOfMonth);
        // This flavor speaks Persian only, so dates show in the Persian calendar.
        boolean persianDate = !BuildConfig.isFlavorMultiLingual;
        // The fragment remembers which date row was tapped, so one picker serves both rows.
        if (mainFragment.isPickingReturnDate()) {
            userData.setReturnDate(date);
            mainFragment.setTextForReturnButton(date.getPersianYear(), date.getPersianMonth(), date.getPersianDay(), persianDate);
        } else {
            userData.setDepartureDate(date);
            mainFragment.setTextForGoButton(date.getPersianYear(), date.getPersianMonth(), date.getPersianDay(), persianDate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press or cancel leaves the current city unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        City city = (City) data.getSerializableExtra(AirportsActivity.EXTRA_CITY);
        // Either of two request codes sets the origin and either of two others sets the
        // destination; any other code is ignored.
        if (requestCode == 100 || requestCode == 102) {
            userData.setOrigin(city);
            mainFragment.changeSource(city.getName(), city.getCode());
        } else if (requestCode == 200 || requestCode == 202) {
            userData.setDestination(city);
            mainFragment.changeDestination(city.getName(), city.getCode());
        }
    }

    @Override
    public void onSearchClicked() {
        // The search reads both cities' codes, so it is not started until both are chosen.
        if (userData.getOrigin() == null || userData.getDestination() == null) {
            Toast.makeText(this, R.string.choose_cities_fa, Toast.LENGTH_SHORT).show();
            return;
        }
        FlightController.getOurInstance().searchFlights(userData, new FlightController.SearchListener() {
            @Override
            public void onSearchSuccess() {
                // The results screen reads the answer that searchFlights stored just before
                // calling this.
                startActivity(new Intent(MainActivity.this, FlightsActivity.class));
            }

            @Override
            public void onSearchFailed(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
