/*
 * Persists one past route search through Sugar ORM: the origin and destination route names, codes,
 * route ids and ids, plus the date kept as separate text parts. Every value is a plain string set
 * through its setter, with no parsing or checks. The record gets its database row identity from
 * SugarRecord when it is saved.
 */
package er.luster.gsrtc.Model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class RecentSearchModel extends SugarRecord implements Serializable {

    /**
     * The date parts are separate strings in whatever form the caller sets, and nothing keeps them
     * consistent with one another.
     */
    String Day, DateWithDay ,  DateWithOutDay, DayOftheWeek, Month, Year;
    /**
     * Each From field pairs with the matching To field, together giving the origin and the
     * destination of one search.
     */
    private String RouteCodeFrom,RouteCodeTo,RouteIdFrom, RouteIdTo, RouteNameFrom, RouteNameTo, IdFrom, IdTo;
    /**
     * Shadows SugarRecord's id and is only filled when rows are loaded; getId and setId use
     * SugarRecord's id, which save sets, so it is null until then.
     */
    private long id;

    public String getDateWithDay() {
        return DateWithDay;
    }

    public String getDateWithOutDay() {
        return DateWithOutDay;
    }

    public String getDay() {
        return Day;
    }

    public String getDayOftheWeek() {
        return DayOftheWeek;
    }

    @Override
    public Long getId() {
        return super.getId();
    }

    public String getIdFrom() {
        return IdFrom;
    }

    public String getIdTo() {
        return IdTo;
    }

    public String getMonth() {
        return Month;
    }

    public String getRouteCodeFrom() {
        return RouteCodeFrom;
    }

    public String getRouteCodeTo() {
        return RouteCodeTo;
    }

    public String getRouteIdFrom() {
        return RouteIdFrom;
    }

    public String getRouteIdTo() {
        return RouteIdTo;
    }

    public String getRouteNameFrom() {
        return RouteNameFrom;
    }

    public String getRouteNameTo() {
        return RouteNameTo;
    }

    public String getYear() {
        return Year;
    }

    public void setDateWithDay(String dateWithDay) {
        DateWithDay = dateWithDay;
    }

    public void setDateWithOutDay(String dateWithOutDay) {
        DateWithOutDay = dateWithOutDay;
    }

    public void setDay(String day) {
        Day = day;
    }

    public void setDayOftheWeek(String dayOftheWeek) {
        DayOftheWeek = dayOftheWeek;
    }

    /**
     * Writes SugarRecord's id, not the private field of the same name.
     */
    public void setId(long id) {
        super.setId(id);
    }

    public void setIdFrom(String idFrom) {
        IdFrom = idFrom;
    }

    public void setIdTo(String idTo) {
        IdTo = idTo;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public void setRouteCodeFrom(String routeCodeFrom) {
        RouteCodeFrom = routeCodeFrom;
    }

    public void setRouteCodeTo(String routeCodeTo) {
        RouteCodeTo = routeCodeTo;
    }

    public void setRouteIdFrom(String routeIdFrom) {
        RouteIdFrom = routeIdFrom;
    }

    public void setRouteIdTo(String routeIdTo) {
        RouteIdTo = routeIdTo;
    }

    public void setRouteNameFrom(String routeNameFrom) {
        RouteNameFrom = routeNameFrom;
    }

    public void setRouteNameTo(String routeNameTo) {
        RouteNameTo = routeNameTo;
    }

    public void setYear(String year) {
        Year = year;
    }
}
