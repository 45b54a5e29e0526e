/*
 * Holds one bus trip entirely as text, including fares, times, stops, distance, seats, status and
 * a list of via-route stops. Because every value is a string, any numeric meaning is recovered
 * only where it's needed, as in the fare comparator. BusModelComparators provides two shared
 * comparators for sorting lists of trips: one by adult fare parsed as a number, one by departure
 * time compared as text.
 */
package er.luster.gsrtc.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class BusModel implements Serializable {

    /**
     * Every value, fares and kilometres included, is a string and stays null until its setter
     * runs.
     */
    String AdultFare, ArrivalTime , BusTypeCode , BusTypeName, ChildFare, DepTime , Destination , Detaillink , Hour , Kilometer , Origin , SeatAvailable , ServiceStatus , StartPoint , TripCode;
    /**
     * Serialising a BusModel serialises this list too, which works only because ViaRouteBusModel
     * is Serializable.
     */
    ArrayList<ViaRouteBusModel> ViaRoute ;

    public String getAdultFare() {
        return AdultFare;
    }

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public String getBusTypeCode() {
        return BusTypeCode;
    }

    public String getBusTypeName() {
        return BusTypeName;
    }

    public String getChildFare() {
        return ChildFare;
    }

    public String getDepTime() {
        return DepTime;
    }

    public String getDestination() {
        return Destination;
    }

    public String getDetaillink() {
        return Detaillink;
    }

    public String getHour() {
        return Hour;
    }

    public String getKilometer() {
        return Kilometer;
    }

    public String getOrigin() {
        return Origin;
    }

    public String getSeatAvailable() {
        return SeatAvailable;
    }

    public String getServiceStatus() {
        return ServiceStatus;
    }

    public String getStartPoint() {
        return StartPoint;
    }

    public String getTripCode() {
        return TripCode;
    }

    public ArrayList<ViaRouteBusModel> getViaRoute() {
        return ViaRoute;
    }

    public void setAdultFare(String adultFare) {
        AdultFare = adultFare;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public void setBusTypeCode(String busTypeCode) {
        BusTypeCode = busTypeCode;
    }

    public void setBusTypeName(String busTypeName) {
        BusTypeName = busTypeName;
    }

    public void setChildFare(String childFare) {
        ChildFare = childFare;
    }

    public void setDepTime(String depTime) {
        DepTime = depTime;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public void setDetaillink(String detaillink) {
        Detaillink = detaillink;
    }

    public void setHour(String hour) {
        Hour = hour;
    }

    public void setKilometer(String kilometer) {
        Kilometer = kilometer;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public void setSeatAvailable(String seatAvailable) {
        SeatAvailable = seatAvailable;
    }

    public void setServiceStatus(String serviceStatus) {
        ServiceStatus = serviceStatus;
    }

    public void setStartPoint(String startPoint) {
        StartPoint = startPoint;
    }

    public void setTripCode(String tripCode) {
        TripCode = tripCode;
    }

    public void setViaRoute(ArrayList<ViaRouteBusModel> viaRoute) {
        ViaRoute = viaRoute;
    }

    /**
     * Each comparator is a single public static instance shared by every caller.
     */
    public static class BusModelComparators {
        public static Comparator<BusModel> adultFareComparator = new AdultFareComparator();
        public static Comparator<BusModel> depTimeComparator = new DepTimeComparator();

        static class AdultFareComparator implements Comparator<BusModel> {
            /**
             * Sorts by adult fare as a double, ascending. For "120.5" and "80" the parsed values
             * give 120.5 > 80, so the result is positive, whereas string order would put "120.5"
             * first. If either fare is null or not a number, the parse throws and the pair counts
             * as equal.
             */
            @Override
            public int compare(BusModel bus1, BusModel bus2) {

                int compareResult = 0;

                try {
                    compareResult = Double.compare(Double.parseDouble(bus1.getAdultFare()), Double.parseDouble(bus2.getAdultFare()));
                } catch (Exception ex) {
                    return 0;
                }

                return compareResult;
            }
        }

        static class DepTimeComparator implements Comparator<BusModel> {
            /**
             * Compares departure times as plain strings, so the order is chronological only when
             * all times share one fixed-width format, as with "09:30" before "10:00".
             */
            @Override
            public int compare(BusModel bus1, BusModel bus2) {

                int compareResult = 0;

                try {
                    // A null time throws here, the stack trace is printed, and 0 is returned.
                    compareResult = bus1.getDepTime().compareTo(bus2.getDepTime());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return compareResult;
            }
        }
    }

}
