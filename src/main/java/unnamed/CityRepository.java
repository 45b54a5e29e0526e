/*
 * Builds the fixed list of top cities, each with a display name, a route id and a route code,
 * shown until the registration reply supplies its own list.
 */
package unnamed;

import er.luster.gsrtc.Model.StaticCityModel;

import java.util.ArrayList;

/**
 * The top cities shown before the registration reply brings its own list.
 */
public class CityRepository {

    /**
     * Builds a new list on every call, so a caller may change it without affecting later calls;
     * the eight entries always come in this order.
     */
    public ArrayList<StaticCityModel> getTopRoutes() {
        ArrayList<StaticCityModel> cities = new ArrayList<>();
        cities.add(new StaticCityModel("AHMEDABAD", "1", "AHD"));
        cities.add(new StaticCityModel("VADODARA", "2", "BRC"));
        cities.add(new StaticCityModel("SURAT", "3", "STT"));
        cities.add(new StaticCityModel("RAJKOT", "4", "RJT"));
        cities.add(new StaticCityModel("GANDHINAGAR", "5", "GNR"));
        cities.add(new StaticCityModel("BHAVNAGAR", "6", "BVN"));
        cities.add(new StaticCityModel("JAMNAGAR", "7", "JAM"));
        cities.add(new StaticCityModel("JUNAGADH", "8", "JND"));
        return cities;
    }
}
