/*
 * Holds one depot's ContactNo, ControlPoint, DEPOT, DepotManagerNo and ID values as strings. It is
 * the element type of InquiryModel's depot list and is Serializable so that list can be serialised
 * along with its division. Getters and setters only pass references through, with no checks or
 * parsing.
 */
package er.luster.gsrtc.Model;

import java.io.Serializable;

public class InquiryDepotsModel implements Serializable{

    String ContactNo , ControlPoint , DEPOT , DepotManagerNo , ID;

    public String getContactNo() {
        return ContactNo;
    }

    public String getControlPoint() {
        return ControlPoint;
    }

    public String getDEPOT() {
        return DEPOT;
    }

    public String getDepotManagerNo() {
        return DepotManagerNo;
    }

    public String getID() {
        return ID;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public void setControlPoint(String controlPoint) {
        ControlPoint = controlPoint;
    }

    public void setDEPOT(String DEPOT) {
        this.DEPOT = DEPOT;
    }

    public void setDepotManagerNo(String depotManagerNo) {
        DepotManagerNo = depotManagerNo;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
