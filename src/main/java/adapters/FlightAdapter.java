/*
 * Shows flight proposals as rows in a RecyclerView, lets the user sort and filter them, and
 * reports taps and empty results through FlightChooseListener. The flag isFilterd decides which
 * list is on screen: mainFlightProposal when it is false, flightProposalsFilter when it is true.
 * getItemCount, onBindViewHolder and the click listener all read that flag, so they always index
 * the same list. Each filterBasedOn* call sets one slot of filterItems and then reruns filter,
 * which rebuilds flightProposalsFilter from flightProposals in fixed stages. Binding stores the
 * current proposal in tempProposal before the helpers fill the row. Airline logos are read from
 * the app's private files and downloaded and saved there when they are missing.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.bookflight.customView.SnackController;
import com.dranotor.bookflight.essetials.UserData;
import com.dranotor.bookflight.essetials.Utils;
import com.dranotor.bookflight.models.FilterModels.FilterAirlineRow;
import com.dranotor.bookflight.models.searchModel.FlightDetail;
import com.dranotor.bookflight.models.searchModel.FlightGroup;
import com.dranotor.bookflight.models.searchModel.FlightProposal;
import com.dranotor.bookflight.models.searchModel.Pricing;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ir.azarbilit.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FlightAdapter extends RecyclerView.Adapter<FlightAdapter.HolderView> {

	private static final String TAG = "FlightAdapter";
	/**
	 * Index into getFlightGroups. Binding, sorting and filtering all read only this group, so
	 * every proposal needs at least one flight group.
	 */
	private int DEPART_FLIGHT = 0;
	private int RETURN_FLIGHT = 1;
	/**
	 * Set at the start of each onBindViewHolder and read by the bind helpers that take no proposal
	 * argument, so those helpers must run after it is assigned in the same bind.
	 */
	private FlightProposal tempProposal;

	/**
	 * Base set that every filter stage seeds from and that the unfiltered sorts reorder in place.
	 * getDataSet hands out this same list object.
	 */
	private ArrayList<FlightProposal> flightProposals = new ArrayList<>();
	/**
	 * updateDataSet appends these after whatever list it is given, so they follow the regular
	 * proposals in the unfiltered display.
	 */
	private ArrayList<FlightProposal> fullFlights = new ArrayList<>();
	/**
	 * Rows shown while isFilterd is true. Each filter call clears it and builds it again from
	 * scratch.
	 */
	private ArrayList<FlightProposal> flightProposalsFilter = new ArrayList<>();

	private String nonRefundable;
	private String fullCapactity;

	/**
	 * Rows shown while isFilterd is false. It starts as a copy of flightProposals without
	 * fullFlights.
	 */
	private ArrayList<FlightProposal> mainFlightProposal = new ArrayList<>();
	private Context context;


	private FlightChooseListener listener = null;
	/**
	 * Set to true by every filterBasedOn* method. It is reset only by filter, when no slot is on,
	 * and by clearFilters.
	 */
	private boolean isFilterd = false;

	private int redColor;
	private int blackColor;
	final private int NON_REFUNDABLE = 2;
	/**
	 * Ten slots, filled in the constructor and afterwards changed only through set or fill, so the
	 * size stays ten. The indexes are: 0 airlines, 1 charter, 2 system, 3 first class, 4 business,
	 * 5 economy, 6 morning, 7 afternoon, 8 night, 9 price.
	 */
	private List<Boolean> filterItems = new ArrayList<>();
	/**
	 * Airlines that are switched on. Adding the same row twice stores it twice, and remove drops
	 * only one occurrence. The airline stage removes duplicate proposals, so a doubled row does
	 * not double the results.
	 */
	private List<FilterAirlineRow> filterAirlineRows = new ArrayList<>();
	/**
	 * Inclusive bounds for the price stage. Both stay zero until filterBasedOnPrice assigns them.
	 */
	private long minPrice;
	private long maxPrice;
	private int whiteColor;
	private int lightGray;
	private UserData userData;

	/**
	 * onFlightPicked receives the proposal from whichever list is on screen. onZeroFilteredItems
	 * receives View.VISIBLE or View.GONE so the host can show or hide its empty-result view.
	 */
	public interface FlightChooseListener {
		void onFlightPicked(FlightProposal flight);

		void onZeroFilteredItems(int visibility);
	}

	/**
	 * addAll copies the element references into the adapter's own lists, so later adds or removes
	 * on the caller's lists do not reach the adapter. Colors and strings are resolved once here,
	 * and every bind reuses the cached values.
	 */
	public FlightAdapter(Context context, List<FlightProposal> flightProposals,
	                     ArrayList<FlightProposal> fullFlights) {
		this.context = context;
		this.flightProposals.addAll(flightProposals);
		this.fullFlights.addAll(fullFlights);
		mainFlightProposal.addAll(this.flightProposals);
		userData = UserData.getInstance();
		filterItems.add(false);
		filterItems.add(false);
		filterItems.add(false);
		filterItems.add(false);
		filterItems.add(false);
		filterItems.add(false);
		filterItems.add(false);
		filterItems.add(false);
		filterItems.add(false);
		filterItems.add(false);
		extractColorResources();
		extractStringResources();
	}

	private void extractStringResources() {
		nonRefundable = context.getResources().getString(R.string.non_refundable);
		fullCapactity = context.getResources().getString(R.string.full_capacity);
	}

	private void extractColorResources() {
		redColor = context.getResources().getColor(R.color.red);
		blackColor = context.getResources().getColor(R.color.black);
		whiteColor = context.getResources().getColor(R.color.white);
		lightGray = context.getResources().getColor(R.color.light_gray);
	}

	@Override
	public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed so the row gets its layout params, and attachToRoot is false
		// because RecyclerView attaches the view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_flight, parent, false);
		return new HolderView(view);
	}


	@Override
	public void onBindViewHolder(HolderView view, int position) {

		// The listener is called here without a null check, so setListener must run before the
		// RecyclerView binds its first row.
		if (!isFilterd) {
			listener.onZeroFilteredItems(View.GONE);
			tempProposal = mainFlightProposal.get(position);
		} else if (isFilterd && flightProposalsFilter.size() == 0) {
			listener.onZeroFilteredItems(View.VISIBLE);
		} else {
			listener.onZeroFilteredItems(View.GONE);
			tempProposal = flightProposalsFilter.get(position);
		}


		// Only the departure group is shown. Characters 11 to 15 are taken, which for a string in
		// the form yyyy-MM-ddTHH:mm:ss is the HH:mm part. A shorter string throws.
		FlightGroup departFlightGroup = tempProposal.getFlightGroups().get(DEPART_FLIGHT);
		view.flightTime.setText(departFlightGroup.getDeparture().substring(11, 16));
		bindSourceCityName(view);
		bindSourceCityCode(view, departFlightGroup.getOrigin());
		bindDestinationCityName(view);
		bindDestinationCityCode(view, departFlightGroup.getDestination());
		bindFlightArrivalTime(view);
		bindClass(view, departFlightGroup);
		bindParentCard(view, departFlightGroup);
		bindCharter_or_System(view);
		// The tag holds the row position for clickListener. In round-trip mode
		// (userData.isRounded()) it is replaced by -2 for system "M" or -1 for charter. The
		// charter check runs second, so -1 wins when both apply.
		view.layoutFlight.setTag(position);
		view.layoutFlight.setOnClickListener(clickListener);
		if (tempProposal.getSystem().equals("M") && userData.isRounded())
			view.layoutFlight.setTag(-2);
		if (tempProposal.getIsCharter() && userData.isRounded())
			view.layoutFlight.setTag(-1);
		bindAirlineLogo(view, departFlightGroup.getAirlineCode());
		bindTicketPrice(view, tempProposal);
		binAirlineName(view, departFlightGroup.getAirlineName());
	}

	private void bindDestinationCityCode(HolderView view, String destination) {
		view.destinationCode.setText(destination);
	}

	/**
	 * The city name comes from the UserData singleton, so every row shows the same name whatever
	 * the proposal says. A missing or blank name shows "---".
	 */
	private void bindDestinationCityName(HolderView view) {
		UserData userData = UserData.getInstance();
		if (userData.getDestination() != null && Utils.isStringValid(userData.getDestination().getName())) {
			view.destination.setText(userData.getDestination().getName());
		} else {
			view.destination.setText("---");
		}
	}

	private void bindSourceCityCode(HolderView view, String origin) {
		view.sourceCode.setText(origin);
	}

	private void bindSourceCityName(HolderView view) {
		UserData userData = UserData.getInstance();
		if (userData.getOrigin() != null && Utils.isStringValid(userData.getOrigin().getName())) {
			view.source.setText(userData.getOrigin().getName());
		} else {
			view.source.setText("---");
		}
	}

	private void binAirlineName(HolderView view, String airlineName) {
		view.airline_name.setText(airlineName);
	}

	/**
	 * Both branches set the text, background and text color, because a recycled row still carries
	 * what the other branch set before.
	 */
	private void bindCharter_or_System(HolderView view) {
		if (tempProposal.getIsCharter()) {
			view.textSystem.setText(R.string.charter);
			view.textSystem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.charter_background));
			view.textSystem.setTextColor(whiteColor);
		} else {
			view.textSystem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.system_background));
			view.textSystem.setText(R.string.system);
			view.textSystem.setTextColor(blackColor);
		}
	}

	private void bindAirlineLogo(HolderView holder, String airlineCode) {
		// Clearing the tag means that a download Target still pending from this row's previous
		// binding no longer matches, so its bitmap is not drawn into the recycled row.
		holder.imageLogo.setTag(null);
		// getFileStreamPath names a file in the app's private files directory called by the
		// airline code. A missing file ends in onError, which starts the download.
		Picasso.with(context).load(context.getFileStreamPath(airlineCode)).into(holder.imageLogo, new Callback() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "onSuccess ");
			}

			@Override
			public void onError() {
				Log.d(TAG, "onError ");
				getAndSaveAirlineLogo(airlineCode, holder);
			}
		});
	}

	private void getAndSaveAirlineLogo(String airlineCode, HolderView view) {
		Log.d(TAG, "getAndSaveAirlineLogo ");
		// The base comes from a system property with a built-in default. The airline code and
		// ".png" are added after a fixed path.
		String resourceUrl = System.getProperty("azarbilit.images", "https://images.example/") + "Content/Images/airlineslogo/" + airlineCode + ".png";
		Target target = getTargetAndBindImage(airlineCode, view);
		// Picasso holds a Target weakly, so the row's view keeps it until the logo arrives.
		view.imageLogo.setTag(target);
		Picasso.with(context).load(resourceUrl).into(target);
	}

	/**
	 * The Target writes the downloaded bitmap to a private file named after the airline code, so
	 * the next bind of that airline loads it from disk. MODE_PRIVATE replaces any file already
	 * there.
	 */
	private Target getTargetAndBindImage(String airlineCode, HolderView holder) {
		Log.d(TAG, "getTargetAndBindImage ");

		return new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				try {
					FileOutputStream fileOutputStream = context.openFileOutput(airlineCode, Context.MODE_PRIVATE);
					// PNG is lossless, and Android ignores the quality argument for PNG.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					fileOutputStream.flush();
					fileOutputStream.close();
					// The image is set only after the file is written, and only while the row still
					// waits for this logo. If writing throws, the downloaded bitmap is not shown.
					if (holder.imageLogo.getTag() == this)
						holder.imageLogo.setImageBitmap(bitmap);
				} catch (IOException e) {
					Log.e("IOException", e.getLocalizedMessage());
				}
			}

			// A failed download or a placeholder callback changes nothing on the row.
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {

			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		};
	}

	private void bindNonRefundableText(HolderView view) {
		if (tempProposal == null) {
			return;
		}

		if (!tempProposal.getIsCharter() && tempProposal.getRefundMethod() == NON_REFUNDABLE) {
			view.textClass.setTextColor(redColor);
			view.textClass.setText(nonRefundable);
		}
	}

	/**
	 * Wraps a non-blank status in parentheses, so "S" becomes "( S )". A blank or invalid status
	 * gives "", and bindClass then adds nothing.
	 */
	private String appendFlightStatus(String flight_status) {
		if (Utils.isStringValid(flight_status)) {
			return "( " + flight_status + " )";
		} else {
			return "";
		}
	}

	/**
	 * A group whose status equals the localized full-capacity label disables the row and greys it
	 * out. Any other status, blank included, re-enables it and restores white, because recycled
	 * rows may still carry the disabled state.
	 */
	private void bindParentCard(HolderView view, FlightGroup flightGroup) {
		if (Utils.isStringValid(flightGroup.getStatusName())) {
			if (flightGroup.getStatusName().equals(fullCapactity)) {
				view.layoutFlight.setEnabled(false);
				view.layoutFlight.setBackgroundColor(lightGray);
			} else {
				view.layoutFlight.setEnabled(true);
				view.layoutFlight.setBackgroundColor(whiteColor);
			}
		} else {
			view.textStatus.setVisibility(View.GONE);
			view.layoutFlight.setEnabled(true);
			view.layoutFlight.setBackgroundColor(whiteColor);
		}

	}

	/**
	 * Reads only the first pricing entry, so getPricing must not be empty. The without-discount
	 * view is hidden on every bind, although its text is still filled.
	 */
	private void bindTicketPrice(HolderView view, FlightProposal tempProposal) {
		view.textPriceWithoutDiscount.setVisibility(View.GONE);
		view.textPriceWithDiscount.setText(tempProposal.getPricing().get(0).getVisibleTotal() + " تومان");
		view.textPriceWithoutDiscount.setText(tempProposal.getPricing().get(0).getTotalPrice() + " تومان");

	}

	/**
	 * An inner class, so the constructor can reach the adapter's context for the font. Views are
	 * looked up once per holder instead of once per bind.
	 */
	public class HolderView extends RecyclerView.ViewHolder {

		private final TextView source;
		private final TextView destination;
		private final TextView airline_name;
		private final TextView textPriceWithDiscount;
		private final TextView textPriceWithoutDiscount;
		private final TextView destinationCode;
		private final ImageView imageLogo;
		private final TextView textClass;
		private final TextView textSystem;
		private final TextView textStatus;
		private final TextView flightTime;
		private final TextView sourceCode;
		private final ConstraintLayout layoutFlight;
		private final TextView flightTimeArrive;

		public HolderView(View itemView) {
			super(itemView);
			source = itemView.findViewById(R.id.txtSource);
			destination = itemView.findViewById(R.id.txtDestination);
			airline_name = itemView.findViewById(R.id.airline_name);
			textPriceWithDiscount = itemView.findViewById(R.id.txtFlightPrice);
			textPriceWithoutDiscount = itemView.findViewById(R.id.txtFlightPriceWithoutDiscount);
			imageLogo = itemView.findViewById(R.id.company_photo);
			textClass = itemView.findViewById(R.id.txtClassType);
			textSystem = itemView.findViewById(R.id.txtSystemCharter);
			textStatus = itemView.findViewById(R.id.text_status);
			flightTime = itemView.findViewById(R.id.txtDepartureTime);
			flightTime.setTypeface(Utils.getFontIranSans(context));
			layoutFlight = itemView.findViewById(R.id.flight);
			flightTimeArrive = itemView.findViewById(R.id.txtArrivalTime);
			sourceCode = itemView.findViewById(R.id.txtSourceCode);
			destinationCode = itemView.findViewById(R.id.txtDestinationCode);
		}
	}

	/**
	 * One listener object serves every row. It finds out which row was tapped from the tag that
	 * onBindViewHolder set.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is an Integer that was boxed in onBindViewHolder. The values -1 and -2 are
			// flags, not positions.
			final int position = (int) v.getTag();
			if (position == -2 || position == -1) {
				showSnack(position);
				return;
			}
			// The position picks from the same list that getItemCount is currently counting,
			// chosen by isFilterd.
			if (listener != null) {
				if (!isFilterd)
					listener.onFlightPicked(mainFlightProposal.get(position));
				else
					listener.onFlightPicked(flightProposalsFilter.get(position));
			}
		}
	};

	/**
	 * Uses the same 11 to 16 substring as the departure time. A blank arrival shows "---" instead
	 * of throwing.
	 */
	private void bindFlightArrivalTime(HolderView view) {
		String departure = tempProposal.getFlightGroups().get(DEPART_FLIGHT).getArrival();
		if (Utils.isStringValid(departure)) {
			departure = departure.substring(11, 16);
		} else {
			departure = "---";
		}
		view.flightTimeArrive.setText(departure);
	}

	/**
	 * Builds the class label and then appends the status. For class "C" and status "S" the text is
	 * "C( S )". A blank class falls back to the economy string resource.
	 */
	private void bindClass(HolderView view, FlightGroup flightGroup) {
		StringBuilder className = new StringBuilder();
		className.append(appendClassTypeName(flightGroup.getClassTypeName()));
		className.append(appendFlightStatus(flightGroup.getStatusName()));

		// The color is set in both branches so a recycled row does not keep the red from an
		// earlier binding.
		if (isFlightNonRefundable(flightGroup.getClassTypeName())) {
			view.textClass.setTextColor(redColor);
		} else {
			view.textClass.setTextColor(blackColor);
		}

		view.textClass.setText(className);
	}

	/**
	 * Red applies only when the class name equals the localized non-refundable string exactly.
	 */
	private boolean isFlightNonRefundable(String className) {
		String refundableNon = context.getString(R.string.non_refundable);
		return refundableNon.equals(className);
	}

	private String appendFlightFareId(String id) {
		if (Utils.isStringValid(id)) {
			return "( " + id + " )";
		} else {
			return "";
		}
	}

	private String appendClassTypeName(String className) {
		if (Utils.isStringValid(className)) {
			return className;
		} else {
			return context.getString(R.string.economy_class_fa);
		}
	}


	/**
	 * mainFlightProposal is cleared before dataSet is read, so passing mainFlightProposal itself
	 * would leave it empty. Any other list gets its proposals followed by fullFlights.
	 */
	public void updateDataSet(List<FlightProposal> dataSet) {
		mainFlightProposal.clear();
		mainFlightProposal.addAll(dataSet);
		mainFlightProposal.addAll(fullFlights);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live internal list, not a copy, so changes the caller makes affect later sorts
	 * and filters.
	 */
	public List<FlightProposal> getDataSet() {
		return this.flightProposals;
	}

	/**
	 * Replaces the filtered rows without setting isFilterd or refreshing. The next filter call
	 * rebuilds this list from scratch and overwrites it.
	 */
	public void setFlightProposalFilter(List<FlightProposal> mainDataSet) {
		flightProposalsFilter.clear();
		flightProposalsFilter.addAll(mainDataSet);
	}

	/**
	 * Both comparators strip the colons from the departure strings and compare them as text. For
	 * fixed-width digit strings that order is chronological. Equal departures fall back to the
	 * difference of getTotal, so the lower total comes first.
	 */
	public void sortOnTime() {
		if (!isFilterd) {
			Collections.sort(flightProposals, new Comparator<FlightProposal>() {
				@Override
				public int compare(FlightProposal flightProposal, FlightProposal flightProposal2) {
					if (flightProposal.getFlightGroups().get(DEPART_FLIGHT).getDeparture().replace(":", "")
							.equals(flightProposal2.getFlightGroups().get(DEPART_FLIGHT).getDeparture().replace(":", ""))) {
						return flightProposal.getTotal() - flightProposal2.getTotal();
					}
					return flightProposal.getFlightGroups().get(DEPART_FLIGHT).getDeparture().replace(":", "")
							.compareTo(flightProposal2.getFlightGroups().get(DEPART_FLIGHT).getDeparture().replace(":", ""));
				}
			});
			// The sorted base list is copied into mainFlightProposal, with fullFlights added after
			// it.
			updateDataSet(flightProposals);
		} else {
			Collections.sort(flightProposalsFilter, new Comparator<FlightProposal>() {
				@Override
				public int compare(FlightProposal flightProposal, FlightProposal flightProposal2) {
					if (flightProposal.getFlightGroups().get(DEPART_FLIGHT).getDeparture().replace(":", "")
							.equals(flightProposal2.getFlightGroups().get(DEPART_FLIGHT).getDeparture().replace(":", ""))) {
						return flightProposal.getTotal() - flightProposal2.getTotal();
					}
					return flightProposal.getFlightGroups().get(DEPART_FLIGHT).getDeparture().replace(":", "")
							.compareTo(flightProposal2.getFlightGroups().get(DEPART_FLIGHT).getDeparture().replace(":", ""));
				}
			});
			// Sorts the on-screen filtered list in place, and updateDataSet copies the same order
			// into mainFlightProposal as well, followed by fullFlights.
			updateDataSet(flightProposalsFilter);
		}
	}

	/**
	 * Orders rows ascending by the first pricing entry's total, each value cast to int before
	 * subtracting. It uses the same list choice by isFilterd as sortOnTime.
	 */
	public void sortOnCost() {
		if (!isFilterd) {
			Collections.sort(flightProposals, new Comparator<FlightProposal>() {
				@Override
				public int compare(FlightProposal flightProposal, FlightProposal flightProposal2) {
					return (int) flightProposal.getPricing().get(0).getTotal() -
							(int) flightProposal2.getPricing().get(0).getTotal();
				}
			});
			updateDataSet(flightProposals);
		} else {
			Collections.sort(flightProposalsFilter, new Comparator<FlightProposal>() {
				@Override
				public int compare(FlightProposal flightProposal, FlightProposal flightProposal2) {
					return (int) flightProposal.getPricing().get(0).getTotal() -
							(int) flightProposal2.getPricing().get(0).getTotal();
				}
			});
			updateDataSet(flightProposalsFilter);
		}
	}

	/**
	 * Must agree with onBindViewHolder and clickListener on which list is shown, or positions
	 * would index the wrong list.
	 */
	@Override
	public int getItemCount() {
		if (!isFilterd) {
			return mainFlightProposal.size();
		} else {
			return flightProposalsFilter.size();
		}
	}

	//=================================FILTER RELATED WORK============================================>
	public void setListener(FlightChooseListener listener) {
		this.listener = listener;
	}

	/**
	 * -1 shows the charterBanned message and -2 the mahanBanned message. Any other code shows
	 * nothing. The shared SnackController is initialised again before each show.
	 */
	private void showSnack(int code) {
		SnackController snackController = SnackController.getInstance();
		switch (code) {
			case -1:
				snackController.init(context, context.getResources().getString(R.string.charterBanned));
				snackController.showSnackBar();
				break;
			case -2:
				snackController.init(context, context.getResources().getString(R.string.mahanBanned));
				snackController.showSnackBar();
		}
	}

	/**
	 * When unfiltered, it resets mainFlightProposal to flightProposals alone and leaves
	 * fullFlights out. When filtered, it only redraws.
	 */
	public void showAvailable() {
		if (!isFilterd) {
			mainFlightProposal.clear();
			mainFlightProposal.addAll(flightProposals);
		}
		notifyDataSetChanged();
	}

	/**
	 * FILTER RELATED WORK
	 * ====================================================================================> BEGIN
	 **/
	public void filterBasedOnAirlines(FilterAirlineRow row, boolean isAirlineEnabled) {
		Log.d(TAG, "filterBasedOnAirlines ");
		// Every filterBasedOn* method follows the same pattern: mark the adapter as filtered,
		// update one slot, then rerun filter with all ten slots and the stored price bounds.
		isFilterd = true;
		if (isAirlineEnabled) {
			filterAirlineRows.add(row);
		} else {
			filterAirlineRows.remove(row);
		}
		// The airline slot is on exactly while at least one airline row is selected.
		filterItems.set(0, !filterAirlineRows.isEmpty());

		filter(filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	public void filterBasedOnCharter(boolean isCharterEnabled) {
		Log.d(TAG, "filterBasedOnCharter ");
		isFilterd = true;
		// Slot 1 is the charter choice. Together with slot 2 it decides the charter/system stage.
		filterItems.set(1, isCharterEnabled);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	public void filterBasedOnSystem(boolean isSystemEnabled) {
		Log.d(TAG, "filterBasedOnSystem ");
		isFilterd = true;
		filterItems.set(2, isSystemEnabled);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	/**
	 * Resets every slot, the airline rows and the filtered list. minPrice and maxPrice keep their
	 * values, but slot 9 is off, so they are not applied until filterBasedOnPrice runs again.
	 * getItemCount now reads mainFlightProposal.
	 */
	public void clearFilters() {

		isFilterd = false;
		filterAirlineRows.clear();
		Collections.fill(filterItems, false);
		flightProposalsFilter.clear();
	}

	public void filterBasedOnPrice(long minPriceValue, long maxPriceValue) {
		isFilterd = true;
		minPrice = minPriceValue;
		maxPrice = maxPriceValue;
		// Only this method turns slot 9 on, and only clearFilters turns it off again. Changing the
		// bounds therefore never switches the price stage off.
		filterItems.set(9, true);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	public void filterBasedOnFirstClass(boolean item) {
		System.out.println("FlightAdapter.filterBasedOnFirstClass");
		isFilterd = true;
		// The class setters fill slots 3, 4 and 5. The filter compares the departure group's class
		// name against one fixed literal per class.
		filterItems.set(3, item);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	public void filterBasedOnBusinessClass(boolean item) {
		System.out.println("FlightAdapter.filterBasedOnBusinessClass");
		isFilterd = true;
		filterItems.set(4, item);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	public void filterBasedOnEconomy(boolean item) {
		System.out.println("FlightAdapter.filterBasedOnEconomy");
		isFilterd = true;
		filterItems.set(5, item);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	public void filterBasedOnMorningTimeChecked(boolean item) {
		System.out.println("FlightAdapter.filterBasedOnMorningTimeChecked");
		isFilterd = true;
		// The time setters fill slots 6, 7 and 8, which the time stage reads.
		filterItems.set(6, item);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	public void filterBasedOnAfterNoonTimeChecked(boolean item) {
		System.out.println("FlightAdapter.filterBasedOnAfterNoonTimeChecked");
		isFilterd = true;
		filterItems.set(7, item);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	public void filterBasedOnNightTimeChecked(boolean item) {
		System.out.println("FlightAdapter.filterBasedOnNightTimeChecked");
		isFilterd = true;
		filterItems.set(8, item);
		filter(
				filterAirlineRows,
				filterItems.get(0),
				filterItems.get(1),
				filterItems.get(2),
				filterItems.get(3),
				filterItems.get(4),
				filterItems.get(5),
				filterItems.get(6),
				filterItems.get(7),
				filterItems.get(8),
				filterItems.get(9),
				minPrice,
				maxPrice);
	}

	/**
	 * Runs the selected stages in a fixed order: airlines, charter/system, class, time, price.
	 * Each stage narrows flightProposalsFilter when an earlier stage ran and otherwise seeds it
	 * from flightProposals, so a stage after one that matched nothing stays empty. Choices within
	 * one stage are joined: a row matching any of them is kept once. The boolean and
	 * price parameters carry the same values as filterItems, minPrice and maxPrice, because every
	 * caller passes them through.
	 */
	public void filter(List<FilterAirlineRow> filterAirlineRows,
	                   boolean airlineFilter,
	                   boolean charterFilter,
	                   boolean systemFilter,
	                   boolean firstClassFilter,
	                   boolean businessClassFilter,
	                   boolean economyClassFilter,
	                   boolean morningFilter,
	                   boolean afternoonFilter,
	                   boolean nightlyFilter,
	                   boolean priceFilter,
	                   long minPrice,
	                   long maxPrice) {

		// Checks the filterItems field rather than the boolean parameters. Each caller passes the
		// same values, so the result is identical.
		boolean atLeastOneSelected = false;
		for (boolean isOneItemChecked : filterItems) {
			if (isOneItemChecked) {
				atLeastOneSelected = true;
				break;
			}
		}

		if (!atLeastOneSelected) {
			// With every slot off, the unfiltered list returns. flightProposalsFilter keeps its
			// last contents but is no longer shown.
			isFilterd = false;
		} else {

			//1. AIRLINES FILTER ==========================>
			flightProposalsFilter.clear();
			// The outer loop runs over the selected airlines and the inner loop over all
			// proposals, so results are grouped by airline in selection order. The contains check
			// keeps a proposal that matches two selected rows from being added twice.
			if (airlineFilter) {
				for (FilterAirlineRow filterAirlineRow : filterAirlineRows) {
					for (FlightProposal flightProposal : flightProposals) {
						FlightGroup departFlightGroup = flightProposal.getFlightGroups().get(DEPART_FLIGHT);
						if (departFlightGroup.getAirlineName().equals(filterAirlineRow.getAirlineName())) {
							if (!flightProposalsFilter.contains(flightProposal)) {
								flightProposalsFilter.add(flightProposal);
							}
						}
					}
				}
			} else {
				// The list was already cleared above, so this branch leaves it empty for the next
				// stage to seed.
				flightProposalsFilter.clear();
			}


			// True once some stage has built flightProposalsFilter. Every later stage then removes
			// rows from that list instead of seeding it again from flightProposals.
			boolean earlierStage = airlineFilter;

			//2. SYSTEM CHARTER FILTER =======================>
			//@CHARTER & SYSTEM
			if (systemFilter && charterFilter) {
				// Charter and system together cover every proposal. Narrowing therefore removes
				// nothing, and seeding copies the whole base list.
				if (earlierStage) {

				} else {
					flightProposalsFilter.addAll(flightProposals);
				}

			}
			//@CHARTER ONLY
			else if (charterFilter) {
				// Charter only: narrowing removes the non-charter rows, while seeding adds only
				// the charter rows from flightProposals.
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						if (!tempProposal.getIsCharter())
							iter.remove();
					}

				} else {
					for (FlightProposal flightProposal : flightProposals) {
						if (flightProposal.getIsCharter())
							flightProposalsFilter.add(flightProposal);
					}
				}
			}
			//@SYSTEM ONLY
			else if (systemFilter) {
				// System only is the mirror case: it keeps or adds the proposals whose
				// getIsCharter is false.
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						if (tempProposal.getIsCharter())
							iter.remove();
					}

				} else {
					for (FlightProposal flightProposal : flightProposals) {
						if (!flightProposal.getIsCharter())
							flightProposalsFilter.add(flightProposal);
					}
				}
			}


			earlierStage |= charterFilter || systemFilter;

			//3. CLASS CLASS FILTER =========================>
			List<FlightProposal> stageInput = earlierStage ? new ArrayList<>(flightProposalsFilter) : flightProposals;
			// stageInput was taken just above, before this stage changes anything. When an earlier
			// stage ran it is a copy, because the first pass below removes rows from
			// flightProposalsFilter and the second pass must still see them. With no earlier stage
			// it is the base list.
			boolean allowFirstAndEconomy = firstClassFilter && economyClassFilter;
			boolean allowFirstAndBusiness = firstClassFilter && businessClassFilter;
			boolean allowEconomyAndBusiness = economyClassFilter && businessClassFilter;
			// All three classes are tested before the pairs, since each pair is also true when all
			// three are selected. With everything allowed, narrowing changes nothing and seeding
			// copies the whole base list.
			boolean allowAllClassFilter = firstClassFilter && economyClassFilter && businessClassFilter;

			//@All classes
			if (allowAllClassFilter) {
				if (earlierStage) {
				} else {
					flightProposalsFilter.addAll(flightProposals);
				}
			}
			//@First & Economy
			else if (allowFirstAndEconomy) {
				// In the paired branches the second pass adds the other class's rows from the
				// stage's input, so both classes are kept.
				if (earlierStage) {
					// The first pass keeps only first class. For example, an earlier result of [A
					// first, B economy, C business] becomes [A].
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						if (!"فرست کلاس".equals(tempProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							iter.remove();
					}
				} else {
					for (FlightProposal flightProposal : flightProposals) {
						if ("فرست کلاس".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							flightProposalsFilter.add(flightProposal);
					}
				}

				// The second pass adds economy rows from the snapshot, skipping rows already
				// present, so [A] becomes [A, B] and C stays out.
				for (FlightProposal flightProposal : stageInput) {
					if ("اکونومی".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName())
							&& !flightProposalsFilter.contains(flightProposal))
						flightProposalsFilter.add(flightProposal);
				}
			}

			//@First & Business
			else if (allowFirstAndBusiness) {
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						if (!"فرست کلاس".equals(tempProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							iter.remove();
					}
				} else {
					for (FlightProposal flightProposal : flightProposals) {
						if ("فرست کلاس".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							flightProposalsFilter.add(flightProposal);
					}
				}

				for (FlightProposal flightProposal : stageInput) {
					if ("بیزنس".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName())
							&& !flightProposalsFilter.contains(flightProposal))
						flightProposalsFilter.add(flightProposal);
				}
			}
			//@Economy & Business
			else if (allowEconomyAndBusiness) {
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						if (!"اکونومی".equals(tempProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							iter.remove();
					}
				} else {
					for (FlightProposal flightProposal : flightProposals) {
						if ("اکونومی".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							flightProposalsFilter.add(flightProposal);
					}
				}

				for (FlightProposal flightProposal : stageInput) {
					if ("بیزنس".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName())
							&& !flightProposalsFilter.contains(flightProposal))
						flightProposalsFilter.add(flightProposal);
				}

			}


			//@ONLY FIRST CLASS
			else if (firstClassFilter) {
				// The single-class branches keep only exact label matches. Once any class filter
				// is on, a row whose class name is blank or different is dropped.
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						if (!"فرست کلاس".equals(tempProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							iter.remove();
					}
				} else {
					for (FlightProposal flightProposal : flightProposals) {
						if ("فرست کلاس".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							flightProposalsFilter.add(flightProposal);
					}
				}
			}
			//@ONLY BUSINESS CLASS
			else if (businessClassFilter) {
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						if (!"بیزنس".equals(tempProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							iter.remove();
					}
				} else {
					for (FlightProposal flightProposal : flightProposals) {
						if ("بیزنس".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							flightProposalsFilter.add(flightProposal);
					}
				}
			}
			//@ONLY-Economy
			else if (economyClassFilter) {
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						if (!"اکونومی".equals(tempProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							iter.remove();
					}
				} else {
					for (FlightProposal flightProposal : flightProposals) {
						if ("اکونومی".equals(flightProposal.getFlightGroups().get(DEPART_FLIGHT).getClassTypeName()))
							flightProposalsFilter.add(flightProposal);
					}
				}
			}

			// The class stage counts as having run if any class slot is on, even when it left the
			// list empty.
			earlierStage |= firstClassFilter || businessClassFilter || economyClassFilter;

			//4. TIME FILTER ===============================>
			stageInput = earlierStage ? new ArrayList<>(flightProposalsFilter) : flightProposals;
			// The time stage reads the departure group's first flight detail. It splits the time
			// on ':' into hour and minute, so the time must be numeric in the form H:mm, or
			// parseInt throws.
			boolean allowMorningAndAfternoonTime = morningFilter && afternoonFilter;
			boolean allowMorningAndNightlyTime = morningFilter && nightlyFilter;
			boolean allowAfternoonAndNightlyTime = afternoonFilter && nightlyFilter;
			// All three windows together accept every time, so this case is checked first. It
			// leaves the list as it is or copies the whole base list.
			boolean allowAllTimeFilter = morningFilter && afternoonFilter && nightlyFilter;

			//@All TIME
			if (allowAllTimeFilter) {
				if (earlierStage) {
				} else {
					flightProposalsFilter.addAll(flightProposals);
				}
			}
			//@MORNINGTIME && AFTERTIME
			else if (allowMorningAndAfternoonTime) {
				//Morning Time
				if (earlierStage) {
					// Morning covers 04:00 to 11:59 plus exactly 12:00. For example, "12:00" is
					// kept and "12:01" is removed.
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						String[] separated = tempProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if (!((separatedHour >= 4 && separatedHour < 12) || (separatedHour == 12 && separatedminute == 0)))
							iter.remove();
					}

				} else {
					for (FlightProposal flightProposal : flightProposals) {
						String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if ((separatedHour >= 4 && separatedHour < 12) || (separatedHour == 12 && separatedminute == 0))
							flightProposalsFilter.add(flightProposal);

					}
				}

				//Afternoon Time
				for (FlightProposal flightProposal : stageInput) {
					String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
					int separatedHour = Integer.parseInt(separated[0]);
					int separatedminute = Integer.parseInt(separated[1]);
					// Afternoon is 12:00 through 17:59 plus exactly 18:00. 12:00 counts as both
					// morning and afternoon, so a flight already in the list is not added again.
					if (((separatedHour >= 12 && separatedHour < 18) || (separatedHour == 18 && separatedminute == 0))
							&& !flightProposalsFilter.contains(flightProposal))
						flightProposalsFilter.add(flightProposal);

				}
			}
			//@MORINGTIME && NIGHTTIME
			else if (allowMorningAndNightlyTime) {
				//Morning Time
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						String[] separated = tempProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if (!((separatedHour >= 4 && separatedHour < 12) || (separatedHour == 12 && separatedminute == 0)))
							iter.remove();
					}

				} else {
					for (FlightProposal flightProposal : flightProposals) {
						String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if ((separatedHour >= 4 && separatedHour < 12) || (separatedHour == 12 && separatedminute == 0))
							flightProposalsFilter.add(flightProposal);

					}
				}

				//Nightly Time
				for (FlightProposal flightProposal : stageInput) {
					String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
					int separatedHour = Integer.parseInt(separated[0]);
					int separatedminute = Integer.parseInt(separated[1]);
					// Night covers 18:00 to 23:59, 00:00 to 03:59, plus exactly 04:00. For
					// "04:00", h=4 and m=0 make the inner test false, so the flight counts as
					// night as well as morning. The contains check prevents a second copy.
					if (!(separatedHour < 18 && separatedHour >= 4 && (separatedHour != 4 || separatedminute != 0))
							&& !flightProposalsFilter.contains(flightProposal))
						flightProposalsFilter.add(flightProposal);

				}
			}
			//@AFTERTIME && NIGHTTIME
			else if (allowAfternoonAndNightlyTime) {
				//Afternoon Time
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						String[] separated = tempProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if (!((separatedHour >= 12 && separatedHour < 18) || (separatedHour == 18 && separatedminute == 0)))
							iter.remove();
					}

				} else {
					for (FlightProposal flightProposal : flightProposals) {
						String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if ((separatedHour >= 12 && separatedHour < 18) || (separatedHour == 18 && separatedminute == 0))
							flightProposalsFilter.add(flightProposal);

					}
				}

				//Nightly Time
				for (FlightProposal flightProposal : stageInput) {
					String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
					int separatedHour = Integer.parseInt(separated[0]);
					int separatedminute = Integer.parseInt(separated[1]);
					// In this pair, 18:00 falls in both afternoon and night, so the contains check
					// keeps it to one copy.
					if (!(separatedHour < 18 && separatedHour >= 4 && (separatedHour != 4 || separatedminute != 0))
							&& !flightProposalsFilter.contains(flightProposal))
						flightProposalsFilter.add(flightProposal);

				}
			}
			//@Morning TIME Only
			else if (morningFilter) {
				//MORNING
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						String[] separated = tempProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if (!((separatedHour >= 4 && separatedHour < 12) || (separatedHour == 12 && separatedminute == 0)))
							iter.remove();
					}

				} else {
					for (FlightProposal flightProposal : flightProposals) {
						String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if ((separatedHour >= 4 && separatedHour < 12) || (separatedHour == 12 && separatedminute == 0))
							flightProposalsFilter.add(flightProposal);

					}
				}
			}
			//@AfterNoon TIME ONLY
			else if (afternoonFilter) {
				//Afternoon
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						String[] separated = tempProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if (!((separatedHour >= 12 && separatedHour < 18) || (separatedHour == 18 && separatedminute == 0)))
							iter.remove();

					}

				} else {
					// Seeding adds only afternoon departures from the base list. This is the same
					// window the narrowing branch above keeps.
					for (FlightProposal flightProposal : flightProposals) {
						String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if ((separatedHour >= 12 && separatedHour < 18) || (separatedHour == 18 && separatedminute == 0))
							flightProposalsFilter.add(flightProposal);

					}
				}
			}
			//@NightTime ONLY
			else if (nightlyFilter) {
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal tempProposal = iter.next();
						String[] separated = tempProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						// Narrowing removes what the seeding path below leaves out: 04:01–17:59.
						if (separatedHour < 18 && separatedHour >= 4 && (separatedHour != 4 || separatedminute != 0))
							iter.remove();
					}

				} else {
					for (FlightProposal flightProposal : flightProposals) {
						String[] separated = flightProposal.getFlightGroups().get(DEPART_FLIGHT).getFlightDetails().get(0).getDepartureTime().split(":");
						int separatedHour = Integer.parseInt(separated[0]);
						int separatedminute = Integer.parseInt(separated[1]);
						if (!(separatedHour < 18 && separatedHour >= 4 && (separatedHour != 4 || separatedminute != 0)))
							flightProposalsFilter.add(flightProposal);

					}
				}
			}

			// After this line, earlierStage tells the price stage whether to narrow the list or
			// seed it.
			earlierStage |= morningFilter || afternoonFilter || nightlyFilter;

			//5. PRICE FILTER ===============================>
			if (priceFilter) {

				// Both bounds are inclusive and compare the first pricing entry's
				// getTotalPriceInt. With bounds 100 and 200, a total of 200 is kept and 201 is
				// removed.
				if (earlierStage) {
					for (Iterator<FlightProposal> iter = flightProposalsFilter.iterator(); iter.hasNext(); ) {
						FlightProposal nextFlight = iter.next();
						double totalPriceInt = nextFlight.getPricing().get(0).getTotalPriceInt();
						if (!(totalPriceInt >= minPrice && totalPriceInt <= maxPrice))
							iter.remove();
					}

				} else {
					// Without earlier stages, seeding adds every base proposal whose total lies
					// inside the bounds, in base-list order.
					for (FlightProposal flightProposal : flightProposals) {
						if (flightProposal.getPricing().get(0).getTotalPriceInt() >= minPrice && flightProposal.getPricing().get(0).getTotalPriceInt() <= maxPrice) {
							flightProposalsFilter.add(flightProposal);
						}
					}
				}
			}
		}

		// An empty result while filtered only reports VISIBLE. Any other outcome, unfiltered
		// included, reports GONE and redraws the list.
		if (isFilterd && flightProposalsFilter.size() == 0) {
			listener.onZeroFilteredItems(View.VISIBLE);
		} else {
			listener.onZeroFilteredItems(View.GONE);
			notifyDataSetChanged();
		}
	}

}
