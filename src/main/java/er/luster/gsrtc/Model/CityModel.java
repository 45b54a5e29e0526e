/*
 * Stores a route stop record in the Sugar ORM database and builds such records from JSON. fromJson
 * walks a JSONArray and passes each object to the JSON constructor, which copies the Id,
 * RouteName, RouteCode and RouteId keys when they are present. The server's Id is kept in
 * gsrtc_id, apart from the database id that SugarRecord manages.
 */
package er.luster.gsrtc.Model;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityModel extends SugarRecord implements Serializable
{
    /**
     * Shadows the id managed by SugarRecord and is only filled when rows are loaded; getId and
     * setId use SugarRecord's id, which save sets.
     */
    private long id;

    /**
     * Holds the JSON "Id" value; 0 when that key was absent.
     */
    private int gsrtc_id;

    String RouteName, RouteCode , RouteId;

    /**
     * Sugar ORM builds loaded rows through this constructor.
     */
    public CityModel() {
    }

    public CityModel(JSONObject jsonObject) {

        try {
            // Each key is optional, and a missing one leaves its field at 0 or null. A key of the
            // wrong type throws, and the catch then skips the remaining keys: "Id":"abc" leaves
            // all three route strings null.
            if (jsonObject.has("Id")) {
                gsrtc_id = jsonObject.getInt("Id");
            }
            if (jsonObject.has("RouteName")) {
                RouteName = jsonObject.getString("RouteName");
            }
            if (jsonObject.has("RouteCode")) {
                RouteCode = jsonObject.getString("RouteCode");
            }
            if (jsonObject.has("RouteId")) {
                RouteId = jsonObject.getString("RouteId");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An element that isn't a JSON object throws in getJSONObject and is logged and skipped, so
     * the list can be shorter than the array; an empty array gives an empty list.
     */
    public static ArrayList<CityModel> fromJson(JSONArray jsonObjects) {
        ArrayList<CityModel> cities = new ArrayList<>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                cities.add(new CityModel(jsonObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cities;
    }

    public int getGsrtc_id() {
        return gsrtc_id;
    }

    @Override
    public Long getId() {
        // An unsaved record reports null.
        return super.getId();
    }

    public String getRouteCode() {
        return RouteCode;
    }

    public String getRouteId() {
        return RouteId;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setGsrtc_id(int gsrtc_id) {
        this.gsrtc_id = gsrtc_id;
    }

    /**
     * Writes SugarRecord's id, not the private field of the same name.
     */
    public void setId(long id) {
        super.setId(id);
    }

    public void setRouteCode(String routeCode) {
        RouteCode = routeCode;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }
}
