/*
 * Holds the fields of one ticket row as plain strings, set one at a time through setters. Nothing
 * is parsed or checked.
 */
package unnamed;

/**
 * One ticket row read from the ticket inquiry page.
 */
public class TicketDetails {

    /**
     * All seven fields start as null and stay null until their setter is called.
     */
    private String serialNumber, pnrNo, journeyDate, startPlace, endPlace, amount, mobile;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getPnrNo() {
        return pnrNo;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public String getMobile() {
        return mobile;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setPnrNo(String pnrNo) {
        this.pnrNo = pnrNo;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
