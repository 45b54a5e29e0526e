/*
 * Holds a city's route name, route id and route code as strings in memory, with no database link;
 * being Serializable, it can be put into a Bundle or Intent extra.
 */
package er.luster.gsrtc.Model;

import java.io.Serializable;

public class StaticCityModel implements Serializable {

    String Id , RouteName, RouteId, RouteCode;

    /**
     * Leaves Id null; only setId fills it, and it is separate from RouteId.
     */
    public StaticCityModel(String routeName, String routeId, String routeCode) {
        RouteName = routeName;
        RouteId = routeId;
        RouteCode = routeCode;
    }

    public String getId() {
        return Id;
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

    public void setId(String id) {
        Id = id;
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
