/*
 * Holds the list of CA companies and looks one up by its caId.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * CA公司配置列表
 */
@Keep
public class CAConfig {
    /**
     * CA公司列表
     */
    private List<CACompany> caList;

    /**
     * Scans the list in order and returns the first entry whose caId equals the argument. Entries
     * with a null caId are skipped. It returns null when nothing matches, when the list is empty,
     * or when caId is null.
     */
    public CACompany findCATicket(String caId) {
        for (CACompany caTicket : this.getCaList()) {
            if (caTicket.getCaId() != null && caTicket.getCaId().equals(caId)) {
                return caTicket;
            }
        }
        return null;
    }

    public List<CACompany> getCaList() {
        // A null list is replaced with an empty ArrayList and stored, so findCATicket and other
        // callers never iterate over null. setCaList(null) clears it again.
        if (caList == null) {
            caList = new ArrayList<>();
        }
        return caList;
    }

    public void setCaList(List<CACompany> caList) {
        this.caList = caList;
    }

    @Override
    public String toString() {
        // Prints the raw field, so it shows caList=null if the list was never set or read.
        return "CAConfig{" +
                "caList=" + caList +
                '}';
    }
}
