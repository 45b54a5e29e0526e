/*
 * Drives the bus list RecyclerView with two kinds of row: a bus row for each BusModel and a
 * loading row for each null item. A scroll listener calls the LoadMoreCallback once when the last
 * row comes into view, then stays quiet until hideLoading clears the loading flag. The static
 * busList holds what the rows show and is also read by other classes and by the tests. getFilter
 * replaces it with a list holding only the bus types that are switched on, and clearFilters points
 * it back at the full list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import er.luster.gsrtc.Activity.BusListViewPagerActivity;
import er.luster.gsrtc.Model.BusModel;
import er.luster.gsrtc.R;

import java.util.ArrayList;

/**
 * Trips of the bus list. A null item is the loading row at the end while the next page loads.
 * busList is the list shown now: the activity's full list, or the bus-type filtered copy of it.
 */
public class SharedBuses extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final int TYPE_BUS = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Static, so every instance and every other class share one current list; each new adapter
     * overwrites it in its constructor.
     */
    public static ArrayList<BusModel> busList;

    private Context context;
    private Activity activity;
    /**
     * The full list as passed in, held by reference, so pages appended to it by the caller show up
     * again once filters are cleared.
     */
    private ArrayList<BusModel> allBuses;
    private PreferenceStore prefs;
    private LoadMoreCallback loadMoreCallback;
    /**
     * Stops the callback from firing on every scroll event while a page is still loading; it
     * starts as false.
     */
    private boolean loading;

    public SharedBuses(Context context, Activity activity, ArrayList<BusModel> buses, RecyclerView recyclerView) {
        this.context = context;
        this.activity = activity;
        this.allBuses = buses;
        this.prefs = new PreferenceStore(context);
        busList = buses;
        // The RecyclerView must already have a LinearLayoutManager. The cast is done once and the
        // result is captured by the listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible position is the last index, e.g. with 5 items, once
                // position 4 is on screen.
                if (!loading && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    // The flag is set even when no callback is registered, so paging stays stopped
                    // until hideLoading is called.
                    loading = true;
                    if (loadMoreCallback != null) {
                        loadMoreCallback.onLoadMore();
                    }
                }
            }
        });
    }

    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    /**
     * The caller must call this after each page arrives, or the scroll listener never fires again.
     */
    public void hideLoading() {
        loading = false;
    }

    /**
     * Drops the filtered list; busList becomes the same object as allBuses again.
     */
    public void clearFilters() {
        busList = allBuses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row.
        return busList.get(position) == null ? TYPE_LOADING : TYPE_BUS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            return new LoadingHolder(inflater.inflate(R.layout.row_loading, parent, false));
        }
        return new BusHolder(inflater.inflate(R.layout.row_bus, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof BusHolder)) {
            return;
        }
        BusModel bus = busList.get(position);
        BusHolder busHolder = (BusHolder) holder;
        busHolder.depTime.setText(bus.getDepTime());
        busHolder.arrTime.setText(bus.getArrivalTime());
        busHolder.type.setText(bus.getBusTypeName());
        busHolder.fare.setText(bus.getAdultFare());
        busHolder.route.setText(bus.getOrigin() + " - " + bus.getDestination());
        busHolder.seats.setText(bus.getSeatAvailable());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BusListViewPagerActivity.class);
                // The position is read at click time, not at bind time, so it stays correct after
                // items move. It indexes busList as it is at that moment, which may be the
                // filtered list.
                intent.putExtra("Position", holder.getAdapterPosition());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return busList == null ? 0 : busList.size();
    }

    /**
     * Maps the four known type names to their switches in PreferenceStore. Any other name gives
     * false, so buses of that type are dropped by the filter. A switch that was never stored
     * counts as off.
     */
    private boolean isTypeOn(String typeName) {
        if ("EXPRESS".equals(typeName)) {
            return prefs.getBoolean(prefs.expressType, false);
        } else if ("GURJAR NAGRI".equals(typeName)) {
            return prefs.getBoolean(prefs.gurjarNagriType, false);
        } else if ("SLEEPER".equals(typeName)) {
            return prefs.getBoolean(prefs.sleeperType, false);
        } else if ("VOLVO".equals(typeName)) {
            return prefs.getBoolean(prefs.volvoType, false);
        }
        return false;
    }

    /**
     * Keeps the buses whose type is switched on in PreferenceStore; the constraint is not used.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<BusModel> filtered = new ArrayList<>();
                // Loops over a copy of allBuses, so changes made to allBuses during the loop do
                // not affect it. Null loading rows are skipped.
                for (BusModel bus : new ArrayList<>(allBuses)) {
                    if (bus != null && isTypeOn(bus.getBusTypeName())) {
                        filtered.add(bus);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces busList with the filtered list and leaves allBuses unchanged. For
                // example, with EXPRESS, SLEEPER and VOLVO trips in allBuses and only VOLVO
                // switched on, busList keeps only the VOLVO trips.
                busList = (ArrayList<BusModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the six text views of a bus row.
     */
    static class BusHolder extends RecyclerView.ViewHolder {
        TextView depTime, arrTime, type, fare, route, seats;

        BusHolder(View itemView) {
            super(itemView);
            depTime = (TextView) itemView.findViewById(R.id.bus_dep_time);
            arrTime = (TextView) itemView.findViewById(R.id.bus_arr_time);
            type = (TextView) itemView.findViewById(R.id.bus_type);
            fare = (TextView) itemView.findViewById(R.id.bus_fare);
            route = (TextView) itemView.findViewById(R.id.bus_route);
            seats = (TextView) itemView.findViewById(R.id.bus_seats);
        }
    }

    static class LoadingHolder extends RecyclerView.ViewHolder {
        LoadingHolder(View itemView) {
            super(itemView);
        }
    }
}
