/*
 * One stop on a bus trip's via route, given by code, id and name as strings; BusModel keeps a list
 * of these, and being Serializable lets that list serialise with its trip.
 */
package er.luster.gsrtc.Model;

import java.io.Serializable;

public class ViaRouteBusModel implements Serializable{

    String RouteCode , RouteID , RouteName;

    public String getRouteCode() {
        return RouteCode;
    }

    public String getRouteID() {
        return RouteID;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteCode(String routeCode) {
        RouteCode = routeCode;
    }

    public void setRouteID(String routeID) {
        RouteID = routeID;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }
}
