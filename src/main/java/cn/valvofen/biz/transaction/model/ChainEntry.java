/*
 * Groups the bid records stored under one file hash; a bean with no checks.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ChainEntry {

    private String            filehash;

    /**
     * Null until set; the setter stores the list reference as given and the getter returns that
     * same reference.
     */
    private List<BSBidInfo> bidInfos;

    public ChainEntry() {
    }

    public List<BSBidInfo> getBidInfos() {
        return bidInfos;
    }

    public String getFilehash() {
        return filehash;
    }

    public void setBidInfos(List<BSBidInfo> bidInfos) {
        this.bidInfos = bidInfos;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChainEntry{");
        sb.append("filehash='").append(filehash).append('\'');
        sb.append(", bidInfos=").append(bidInfos);
        sb.append('}');
        return sb.toString();
    }
}
