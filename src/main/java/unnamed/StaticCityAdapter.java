/*
 * Lists cities in a RecyclerView. On a tap it finishes the hosting activity with result code 100
 * and the city's name, route id and route code as extras. The cities field is package-visible so
 * the keyword-search subclass can fill and clear the same list this adapter binds.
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

import er.luster.gsrtc.Model.StaticCityModel;
import er.luster.gsrtc.R;

import java.util.ArrayList;

/**
 * Top cities; a tapped city is returned to the search form with result code 100.
 */
public class StaticCityAdapter extends RecyclerView.Adapter<StaticCityAdapter.CityHolder> {
    private Context context;
    private Activity activity;
    /**
     * Held by reference and read on every bind, so a subclass's changes show after
     * notifyDataSetChanged.
     */
    ArrayList<StaticCityModel> cities;

    public StaticCityAdapter(Context context, Activity activity, ArrayList<StaticCityModel> cities) {
        this.context = context;
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(LayoutInflater.from(context).inflate(R.layout.row_city, parent, false));
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        final StaticCityModel city = cities.get(position);
        holder.name.setText(city.getRouteName());
        holder.code.setText(city.getRouteCode());
        // The listener captures the city bound now; a recycled row gets a new listener when it is
        // bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("City", city.getRouteName());
                intent.putExtra("RouteId", city.getRouteId());
                intent.putExtra("RouteCode", city.getRouteCode());
                // setResult must come before finish so that the caller's onActivityResult receives
                // code 100 with these extras.
                activity.setResult(100, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        TextView name, code;

        CityHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.city_name);
            code = (TextView) itemView.findViewById(R.id.city_code);
        }
    }
}
