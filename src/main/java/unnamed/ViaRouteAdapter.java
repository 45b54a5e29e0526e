/*
 * Binds each via stop's route name into one text row of a RecyclerView. The stop list is held by
 * reference and may be null; then the count is zero and no row is ever bound.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import er.luster.gsrtc.Model.ViaRouteBusModel;
import er.luster.gsrtc.R;

import java.util.ArrayList;

/**
 * The stops a trip passes through, one row each; a null list shows no rows.
 */
public class ViaRouteAdapter extends RecyclerView.Adapter<ViaRouteAdapter.ViaHolder> {
    private Context context;
    private ArrayList<ViaRouteBusModel> stops;

    public ViaRouteAdapter(Context context, ArrayList<ViaRouteBusModel> stops) {
        this.context = context;
        this.stops = stops;
    }

    @Override
    public ViaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViaHolder(LayoutInflater.from(context).inflate(R.layout.row_via_route, parent, false));
    }

    @Override
    public void onBindViewHolder(ViaHolder holder, int position) {
        // Reached only for positions below getItemCount, so stops is never null here.
        holder.name.setText(stops.get(position).getRouteName());
    }

    @Override
    public int getItemCount() {
        return stops == null ? 0 : stops.size();
    }

    static class ViaHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViaHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.via_name);
        }
    }
}
