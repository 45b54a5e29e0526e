/*
 * Pairs a DIVISION string with its list of depots; the list serialises with it because
 * InquiryDepotsModel is Serializable, and it is null until setDepots runs.
 */
package er.luster.gsrtc.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class InquiryModel implements Serializable {

    String DIVISION;
    ArrayList<InquiryDepotsModel> Depots;

    public String getDIVISION() {
        return DIVISION;
    }

    public ArrayList<InquiryDepotsModel> getDepots() {
        return Depots;
    }

    public void setDIVISION(String DIVISION) {
        this.DIVISION = DIVISION;
    }

    public void setDepots(ArrayList<InquiryDepotsModel> depots) {
        Depots = depots;
    }
}
