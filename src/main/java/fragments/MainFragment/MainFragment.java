/*
 * Drives a flight search form whose route, dates, passenger counts and trip type live in the
 * shared UserData instance. That is why the form fills itself from it again each time the view is
 * rebuilt. MainFragment_VH owns the search button, passenger row, flight-class row and
 * one-way/two-way tabs, and reports their clicks back through the listener interfaces implemented
 * here. City and date picking are handed to the host activity, and the public change and setText
 * methods write picked cities and dates into the labels. A search click is passed on to the host
 * through OnMainFragmentInteractionListener.
 */
package fragments.MainFragment;

import activity.MainActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotor.bookflight.activities.AirportsActivity;
import com.dranotor.bookflight.calendar.Roozh;
import com.dranotor.bookflight.controller.FlightController;
import com.dranotor.bookflight.dialogs.FlightClassDialogBuilder;
import com.dranotor.bookflight.dialogs.PassengerCountDialogBuilder;
import com.dranotor.bookflight.essetials.Constants;
import com.dranotor.bookflight.essetials.UserData;
import com.dranotor.bookflight.essetials.Utils;
import com.dranotor.bookflight.models.City;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.azarbilit.R;

public class MainFragment extends Fragment implements MainFragment_VH.OnMFViewHolderClickListener, PassengerCountDialogBuilder.OnPassengersDialogListener, FlightClassDialogBuilder.OnFlightClassCheckedListener


{


    /**
     * Bundle key under which newInstance stores the flight type that onCreate reads back.
     */
    private static final String ARG_TYPE_OF_FLIGHT = "param1";
    private static final String ARG_PARAM2 = "param2";
    private MainFragment_VH viewHolder;
    private TextView setDateBtn;
    private TextView setReturnDateBtn;
    /**
     * Set by the date buttons and the trip-type tabs; one-way forces it to false and two-way to
     * true.
     */
    private boolean pickingReturnDate = false;
    private TextView originChoose;
    private TextView destinationChoose;
    private ImageView reverse;
    private UserData userData;
    private View view;
    private OnMainFragmentInteractionListener mListener;
    /**
     * Stays 0 when the fragment is built without arguments; then the flight-class row keeps its
     * layout visibility, cityClick picks codes 102/202 and AirportsActivity is opened with type 2.
     */
    private int typeOfFlight;
    /**
     * Both dialog builders are created on first use and reused for the rest of the fragment's
     * life.
     */
    private PassengerCountDialogBuilder passengerCountDialogBuilder;
    private FlightClassDialogBuilder flightClassDialogBuilder;
    private final static String TAG = "MainFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnMainFragmentInteractionListener, otherwise this cast throws
        // ClassCastException during attach.
        mListener = (OnMainFragmentInteractionListener) context;
    }

    public MainFragment() {
    }

    /**
     * typeOfFlight is kept in the arguments and read in onCreate. 1 hides the flight class row and
     * 2 shows it; any other value leaves the row as the layout sets it.
     */
    public static MainFragment newInstance(int typeOfFlight) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE_OF_FLIGHT, typeOfFlight);
        fragment.setArguments(args);

        return fragment;
    }

    private View.OnClickListener cityClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // flight type 1 uses request codes 100/200, any other type 102/202
            int requestCode = 0;
            // A click from a view with neither id leaves requestCode at 0, yet the airport list is
            // still opened.
            switch (v.getId()) {

                case R.id.layoutOriginSelect:
                    requestCode = typeOfFlight == 1 ? 100 : 102;
                    break;
                case R.id.layoutDestinationSelect:
                    requestCode = typeOfFlight == 1 ? 200 : 202;
                    break;
            }


            // The activity, not this fragment, starts AirportsActivity, so the result arrives in
            // the activity's onActivityResult under the request code chosen above.
            if (typeOfFlight == 1)
                getActivity().startActivityForResult(AirportsActivity.createIntent(getActivity(), 1), requestCode);
            else
                getActivity().startActivityForResult(AirportsActivity.createIntent(getActivity(), 2), requestCode);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt falls back to 0 when the key is absent.
            typeOfFlight = getArguments().getInt(ARG_TYPE_OF_FLIGHT);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_main, container, false);
        // Turns the whole inflated tree by 180 degrees, so every child view is drawn rotated with
        // it.
        view.setRotation(180);

        userData = UserData.getInstance();

        bindViews();


        return view;
    }


    private void bindViews() {

        // The view holder's constructor already builds the trip-type tabs and styles one-way as
        // selected.
        viewHolder = new MainFragment_VH(view);
        viewHolder.setOnMFViewHolderClickListener(this);


        // Only types 1 and 2 change the flight-class row; any other value keeps the layout's own
        // visibility.
        switch (typeOfFlight) {
            case 1:
                viewHolder.setFlightClassVisibilityStatus(View.GONE);
                break;

            case 2:
                viewHolder.setFlightClassVisibilityStatus(View.VISIBLE);
                break;

        }

        View originLayout = view.findViewById(R.id.layoutOriginSelect);
        View destinationLayout = view.findViewById(R.id.destinationLayout);

        originChoose = originLayout.findViewById(R.id.information_choose_origin);
        destinationChoose = destinationLayout.findViewById(R.id.information_choose_destination);



        originLayout.setOnClickListener(cityClick);
        // The listener goes on the inner layoutDestinationSelect view because cityClick switches
        // on that id; the outer destinationLayout also holds the swap icon.
        destinationLayout.findViewById(R.id.layoutDestinationSelect).setOnClickListener(cityClick);


        View calendarLayout = view.findViewById(R.id.calendar_row);

        setDateBtn = calendarLayout.findViewById(R.id.txtDepartureDate);
        calendarLayout.findViewById(R.id.departCalendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showCalender();
                // Records which button opened the calendar; isPickingReturnDate exposes it, false
                // meaning departure.
                pickingReturnDate = false;

            }
        });


        setReturnDateBtn = calendarLayout.findViewById(R.id.txtReturnDate);

        calendarLayout.findViewById(R.id.returnCalendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showCalender();
                pickingReturnDate = true;
            }
        });


        // Saved cities are shown only if both are set and the origin's type matches this
        // fragment's flight type; otherwise both are cleared and the two labels fall back to their
        // prompt texts.
        if (userData.getDestination() != null && userData.getOrigin() !=null && typeOfFlight == userData.getOrigin().getType())

        {
            setCity();

        } else {
            userData.setOrigin(null);
            userData.setDestination(null);
            destinationChoose.setText("انتخاب مقصد");
            originChoose.setText("انتخاب مبدا");
        }


        reverse = destinationLayout.findViewById(R.id.imgSwitchOriginDestination);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping needs both cities; with either one missing the click does nothing.
                if (userData.getOrigin() != null && userData.getDestination() != null) {
                    City from = userData.getOrigin();
                    userData.setOrigin(userData.getDestination());

                    userData.setDestination(from);

                    setCity();
                }
            }
        });


    }


    /**
     * Both origin and destination must be non-null here; each label reads "name  code" with two
     * spaces, the same format changeSource and changeDestination use.
     */
    private void setCity() {

        originChoose.setText(userData.getOrigin().getName() +"  " +userData.getOrigin().getCode());
        destinationChoose.setText(userData.getDestination().getName() +"  "+userData.getDestination().getCode());

    }

    public boolean isPickingReturnDate() {
        return pickingReturnDate;
    }

    /**
     * Whether the two-way tab is selected; the date buttons leave it as it is.
     */
    public boolean getRadioButtonTwoWayIsCheck() {
        return userData.isRounded();
    }


    /**
     * Converts a Persian date with Roozh and formats the Gregorian result as "day monthName year",
     * using the long month name.
     */
    private String getCristianDate(int year, int month, int day) {
        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(year, month, day);

        return roozh.getDay() + " " + Utils.getGregurianMonthName(roozh.getMonth()) + " " + roozh.getYear();
    }

    public void changeSource(String name, String code) {
        originChoose.setText(name+"  "+code);
    }

    public void changeDestination(String name,String code) {
        destinationChoose.setText(name + "  "+code);
    }

    public TextView getDestinationChoose() {
        return destinationChoose;
    }

    public TextView getOriginChoose() {
        return originChoose;
    }


    // type 1 formats the departure date, type 2 the return date
    private String getSmallChristianDate(int year, int month, int day, int type) {
        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(year, month, day);

        // Any type other than 1 or 2 leaves this null, and null is returned.
        String date = null;

        switch (type) {
            case 1:

                // The weekday comes from the stored departure date, not from the arguments, so the
                // arguments should describe that same date; the matching return-date case needs a
                // non-null return date.
                date = userData.getDepartureDate().getPersianWeekDayName() + " " + roozh.getDay() + " " + Utils.getGregurianMonthNameV2(roozh.getMonth());

                break;
            case 2:

                date = userData.getReturnDate().getPersianWeekDayName() + " " + roozh.getDay() + " " + Utils.getGregurianMonthNameV2(roozh.getMonth());

                break;
        }


        return date;

    }

    @Override
    public void onPassengerCountClicked() {
        // Counts are read from UserData only when the builder is first created; later opens reuse
        // that same builder.
        if (passengerCountDialogBuilder == null){
            passengerCountDialogBuilder = new PassengerCountDialogBuilder(getActivity(), userData.getAdult(), userData.getChild(), userData.getInfant());
            passengerCountDialogBuilder.setOnPassengersDialogListener(this);
        }

        passengerCountDialogBuilder.show();
    }

    @Override
    public void onFlightClassClicked() {
        if (flightClassDialogBuilder == null){
            // The class passed in is the global filter value at first creation; later opens reuse
            // the builder.
            flightClassDialogBuilder = new FlightClassDialogBuilder(getActivity(),Constants.FILTER_SEARCH_CLASS_TYPE);
            flightClassDialogBuilder.setOnFlightClassCheckedListener(this);
        }

        flightClassDialogBuilder.show();
    }

    @Override
    public void onSearchClicked() {
        Log.d(TAG, "onSearchClicked: ");
        // mListener is null after onDestroy, so a late click is dropped.
        if(mListener != null){
            mListener.onSearchClicked();
        }
    }

    @Override
    public void onOneWayClicked() {
        Log.d(TAG, "onOneWayClicked: ");
        // Leaving two-way discards the return date and the chosen return flight, so a later
        // two-way choice starts over.
        userData.setReturnDate(null);
        FlightController.getOurInstance().setReturnFlight(null);
        pickingReturnDate = false;
        userData.setRounded(false);
        view.findViewById(R.id.calendar_row).findViewById(R.id.returnCalendar).setVisibility(View.GONE);
    }

    @Override
    public void onTwoWayClicked() {
        Log.d(TAG, "onTwoWayClicked: ");
        pickingReturnDate = true;
        // A new PersianCalendar stands in as the return date until the user picks one, so the
        // return label can be formatted without a null date.
        userData.setReturnDate(new PersianCalendar());
        userData.setRounded(true);
        view.findViewById(R.id.calendar_row).findViewById(R.id.returnCalendar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPassengersCountConfirmClicked(final int adult, final int child, final int infant) {
        // Counts are stored before the label is redrawn, so the next search reads the confirmed
        // values.
        userData.setAdult(adult);
        userData.setChild(child);
        userData.setInfant(infant);
        viewHolder.setPassengerCount(adult,child,infant);
    }

    @Override
    public void onFlightClassChecked(int flightClass) {
        // The view holder also writes the value into the global
        // Constants.FILTER_SEARCH_CLASS_TYPE, not only into the label.
        viewHolder.setFlightClassType(flightClass);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy ");
        // Clearing the host reference here makes onSearchClicked a no-op from this point on.
        mListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach ");
    }

    public void setTextForGoButton(int year, int month, int day, boolean persianDate) {


        // When persianDate is true the stored departure date is shown as a Persian short date and
        // year, month and day are ignored. Otherwise they are shown as a Gregorian day and month
        // with the Persian weekday.
        if (persianDate)
            setDateBtn.setText(userData.getDepartureDate().getPersianShortDateString());
        else
            setDateBtn.setText(getSmallChristianDate(year, month, day, 1));

    }

    public void setTextForReturnButton(int year, int month, int day, boolean persianDate) {


        // Same rule as setTextForGoButton, but it reads the stored return date, so either branch
        // needs userData's return date to be non-null.
        if (persianDate)
            setReturnDateBtn.setText(userData.getReturnDate().getPersianShortDateString());
        else
            setReturnDateBtn.setText(getSmallChristianDate(year, month, day, 2));


    }

    /**
     * Contract the host activity must implement; onAttach casts the context to it.
     */
    public interface OnMainFragmentInteractionListener{
        void onSearchClicked();
    }
}
