/*
 * Shows saved searches in a RecyclerView, one row each with origin, destination and the dated
 * label. Tapping a row starts BusListingActivity with the same extras a new search sends, so the
 * list screen treats a replayed search like a fresh one. The list is held by reference, so
 * additions appear only after the caller notifies the adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import er.luster.gsrtc.Activity.BusListingActivity;
import er.luster.gsrtc.Model.RecentSearchModel;
import er.luster.gsrtc.R;

import java.util.ArrayList;

/**
 * Saved searches; a tapped one opens its bus list with the extras the search form sends.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.SearchHolder> {
    private Context context;
    private Activity activity;
    private ArrayList<RecentSearchModel> searches;

    public RecentSearchAdapter(Context context, Activity activity, ArrayList<RecentSearchModel> searches) {
        this.context = context;
        this.activity = activity;
        this.searches = searches;
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(context).inflate(R.layout.row_recent_search, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {
        // Final so the click listener captures the search bound to this row at bind time.
        final RecentSearchModel search = searches.get(position);
        holder.from.setText(search.getRouteNameFrom());
        holder.to.setText(search.getRouteNameTo());
        holder.date.setText(search.getDateWithDay());
        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // search it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BusListingActivity.class);
                intent.putExtra("Source", search.getRouteIdFrom());
                intent.putExtra("Destination", search.getRouteIdTo());
                intent.putExtra("SourceCode", search.getRouteCodeFrom());
                intent.putExtra("DestinationCode", search.getRouteCodeTo());
                // Day, month and year are stored as strings but sent as ints. Integer.parseInt
                // needs each one to be a plain decimal number, e.g. "07" gives 7.
                intent.putExtra("Day", Integer.parseInt(search.getDay()));
                intent.putExtra("Month", Integer.parseInt(search.getMonth()));
                intent.putExtra("Year", Integer.parseInt(search.getYear()));
                intent.putExtra("DateWithDay", search.getDateWithDay());
                intent.putExtra("DayOfTheWeek", search.getDayOftheWeek());
                intent.putExtra("DateWithOutDay", search.getDateWithOutDay());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    /**
     * Looks up the three text views once per holder, so binding does not repeat findViewById.
     */
    static class SearchHolder extends RecyclerView.ViewHolder {
        TextView from, to, date;

        SearchHolder(View itemView) {
            super(itemView);
            from = (TextView) itemView.findViewById(R.id.recent_from);
            to = (TextView) itemView.findViewById(R.id.recent_to);
            date = (TextView) itemView.findViewById(R.id.recent_date);
        }
    }
}
