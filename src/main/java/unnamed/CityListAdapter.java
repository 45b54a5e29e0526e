package unnamed;

import android.app.Activity;
import android.content.Context;

import er.luster.gsrtc.Model.CityModel;
import er.luster.gsrtc.Model.StaticCityModel;

import java.util.ArrayList;

/**
 * Cities found by the keyword search, shown and returned to the search form as the top cities
 * are.
 */
public class CityListAdapter extends StaticCityAdapter {

    public CityListAdapter(Context context, Activity activity, ArrayList<CityModel> found) {
        super(context, activity, new ArrayList<StaticCityModel>());
        for (CityModel city : found) {
            cities.add(new StaticCityModel(city.getRouteName(), city.getRouteId(), city.getRouteCode()));
        }
    }

    public void clearItems() {
        cities.clear();
        notifyDataSetChanged();
    }
}
