/*
 * Holds the search form's widgets and forwards each tap to a single OnMFViewHolderClickListener,
 * dropping the tap while none is set. At construction it finds the views, attaches the click
 * handlers and builds the two trip-type tabs with custom text views, styling one-way as selected.
 * Callers then push state in through setFlightClassType, setFlightClassVisibilityStatus and
 * setPassengerCount. A tab change restyles both tabs before it notifies the listener.
 */
package fragments.MainFragment;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.bookflight.essetials.Constants;
import com.google.android.material.tabs.TabLayout;

import ir.azarbilit.R;

/**
 * Used as a plain holder for the fragment's inflated layout.
 */
public class MainFragment_VH extends RecyclerView.ViewHolder {

    private Button search;
    private final TextView passengerCountTxt;
    private final View flightClassView;
    private TextView flightClassTxt;
    private OnMFViewHolderClickListener onMFViewHolderClickListener;
    private TabLayout oneWayTwoWayTablayout;
    private View passengersView;
    private final String TAG = "MainFragment_VH";
    /**
     * Positions follow the order in which setUpTabLayout adds the tabs: one-way first, two-way
     * second.
     */
    private final int ONE_WAY_POSITION = 0;
    private final int TWO_WAY_POSITION = 1;

    public MainFragment_VH(View itemView) {
        super(itemView);

        search = itemView.findViewById(R.id.search_button);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onMFViewHolderClickListener != null) {
                    onMFViewHolderClickListener.onSearchClicked();
                }

            }
        });

        passengersView = itemView.findViewById(R.id.passenger_row);
        passengerCountTxt = passengersView.findViewById(R.id.txtPassengerCount);

        passengersView.setOnClickListener(new OnPassengerCountClickListener());


        flightClassView = itemView.findViewById(R.id.flight_class_row);
        flightClassView.setOnClickListener(new OnFlightClassClickListener());
        flightClassTxt = flightClassView.findViewById(R.id.txtFlightClass);


        oneWayTwoWayTablayout = itemView.findViewById(R.id.tab_oneway_twoway);
        setUpTabLayout();
    }


    private void setUpTabLayout() {

        TabLayout.Tab one_way = oneWayTwoWayTablayout.newTab();
        TabLayout.Tab two_way= oneWayTwoWayTablayout.newTab();

        oneWayTwoWayTablayout.addTab(one_way);
        oneWayTwoWayTablayout.addTab(two_way);

        // Both custom layouts must have a TextView as their root, because the update methods cast
        // the custom views to TextView.
        oneWayTwoWayTablayout.getTabAt(ONE_WAY_POSITION).setCustomView(R.layout.one_way_tab_view);
        oneWayTwoWayTablayout.getTabAt(TWO_WAY_POSITION).setCustomView(R.layout.two_way_tab_view);

        // The first tab added to an empty TabLayout is selected automatically, and the selection
        // listener is added only afterwards, so the start state is styled here without calling
        // onOneWayClicked.
        updateOneWayTabLayout();

        oneWayTwoWayTablayout.addOnTabSelectedListener(new OnOneWayTwoWayTabSelectedListener());

    }

    /**
     * Gives the one-way tab the selected background with white text and the two-way tab the
     * unselected background with black text; updateTwoWayTabLayout does the reverse.
     */
    private void updateOneWayTabLayout() {
        oneWayTwoWayTablayout.getTabAt(ONE_WAY_POSITION).getCustomView().setBackgroundResource(R.drawable.oneway_twoway_tab_selected_background);
        oneWayTwoWayTablayout.getTabAt(TWO_WAY_POSITION).getCustomView().setBackgroundResource(R.drawable.oneway_twoway_tab_unselected_background);

        ((TextView) oneWayTwoWayTablayout.getTabAt(ONE_WAY_POSITION).getCustomView()).setTextColor(itemView.getContext().getResources().getColor(R.color.white));
        ((TextView) oneWayTwoWayTablayout.getTabAt(TWO_WAY_POSITION).getCustomView()).setTextColor(itemView.getContext().getResources().getColor(R.color.black));
    }

    private void updateTwoWayTabLayout() {
        oneWayTwoWayTablayout.getTabAt(ONE_WAY_POSITION).getCustomView().setBackgroundResource(R.drawable.oneway_twoway_tab_unselected_background);
        oneWayTwoWayTablayout.getTabAt(TWO_WAY_POSITION).getCustomView().setBackgroundResource(R.drawable.oneway_twoway_tab_selected_background);

        ((TextView) oneWayTwoWayTablayout.getTabAt(ONE_WAY_POSITION).getCustomView()).setTextColor(itemView.getContext().getResources().getColor(R.color.black));
        ((TextView) oneWayTwoWayTablayout.getTabAt(TWO_WAY_POSITION).getCustomView()).setTextColor(itemView.getContext().getResources().getColor(R.color.white));
    }


    public void setOnMFViewHolderClickListener(OnMFViewHolderClickListener onMFViewHolderClickListener) {
        this.onMFViewHolderClickListener = onMFViewHolderClickListener;
    }

    public void setFlightClassType(int flightClassType) {

        // The value is stored in the global filter before the label is matched, so an unknown
        // value is still stored while the label keeps its old text.
        Constants.FILTER_SEARCH_CLASS_TYPE = flightClassType;
        // Mapping: 0 all classes, 1 economy, 2 business, 3 first, 4 premium.
        switch (flightClassType) {
            case 0:
                flightClassTxt.setText(itemView.getContext().getResources().getString(R.string.all_classes_fa));
                break;
            case 2:
                flightClassTxt.setText(itemView.getContext().getResources().getString(R.string.business_class_fa));
                break;
            case 1:
                flightClassTxt.setText(itemView.getContext().getResources().getString(R.string.economy_class_fa));
                break;
            case 3:
                flightClassTxt.setText(itemView.getContext().getResources().getString(R.string.first_class_fa));
                break;
            case 4:
                flightClassTxt.setText(itemView.getContext().getResources().getString(R.string.premium_class_fa));
                break;
        }

    }

    public void setFlightClassVisibilityStatus(int visibilityStatus) {
        flightClassView.setVisibility(visibilityStatus);
    }

    public void setPassengerCount(int adult, int child, int infant) {

        StringBuilder passengerCount = createPassengerCountText(adult, child, infant);

        passengerCountTxt.setText(passengerCount);
    }

    private StringBuilder createPassengerCountText(int adult, int child, int infant) {
        StringBuilder passengerCount = new StringBuilder();
        // The adult count always appears, even at 0, while child and infant parts are added only
        // when non-zero; for example adult 2, child 0, infant 1 gives "2" plus the adult string,
        // two spaces, then "1" plus the infant string.
        passengerCount.append(adult + itemView.getContext().getString(R.string.adult) );
        if (child != 0) {
            passengerCount.append("  " + child + itemView.getContext().getString(R.string.child));
        }

        if (infant != 0) {
            passengerCount.append("  " + infant + itemView.getContext().getString(R.string.infant));
        }
        return passengerCount;
    }



    public interface OnMFViewHolderClickListener {
        void onPassengerCountClicked();

        void onFlightClassClicked();

        void onSearchClicked();

        void onOneWayClicked();

        void onTwoWayClicked();

    }

    private class OnFlightClassClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onMFViewHolderClickListener != null) {
                onMFViewHolderClickListener.onFlightClassClicked();
            }
        }
    }

    private class OnPassengerCountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (onMFViewHolderClickListener != null) {
                onMFViewHolderClickListener.onPassengerCountClicked();
            }
        }
    }

    private class OnOneWayTwoWayTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            Log.d(TAG, "onTabSelected: "+tab.getPosition());

            // Each position restyles the tabs first and then notifies the listener; any other
            // position is ignored.
            if (tab.getPosition() == ONE_WAY_POSITION) {
                updateOneWayTabLayout();
                if (onMFViewHolderClickListener != null) {
                    onMFViewHolderClickListener.onOneWayClicked();
                }
            } else if (tab.getPosition() == TWO_WAY_POSITION) {
                updateTwoWayTabLayout();
                if (onMFViewHolderClickListener != null) {
                    onMFViewHolderClickListener.onTwoWayClicked();
                }
            }



        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Tapping the tab that is already selected only logs, so it neither restyles nor
            // notifies the listener.
            Log.d(TAG, "onTabReselected: "+tab.getPosition());
        }
    }
}
