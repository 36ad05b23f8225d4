/*
 * Stands in for the Baidu face liveness SDK's LivenessStatus (a vendor download, not served): an
 * event of the liveness screen (its name and time; for a quality error the remind code, the value
 * and its threshold) for the app's liveness callback.
 */
package com.baidu.idl.facelive.api.entity;

public class LivenessStatus {
    private String eventName;
    private long eventTime;
    private String qualityRemind;
    private float currentValue;
    private float thresholdValue;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setQualityRemind(String qualityRemind) {
        this.qualityRemind = qualityRemind;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void setThresholdValue(float thresholdValue) {
        this.thresholdValue = thresholdValue;
    }
}
