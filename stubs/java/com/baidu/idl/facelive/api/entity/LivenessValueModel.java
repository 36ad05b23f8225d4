/*
 * Stands in for the Baidu face liveness SDK's LivenessValueModel (a vendor download, not served):
 * the actions asked for, how many of them, and the pass score.
 */
package com.baidu.idl.facelive.api.entity;

import java.util.ArrayList;
import java.util.List;

public class LivenessValueModel {
    public List<String> actionList = new ArrayList<>();
    public int actionRandomNumber;
    public float livenessScore;
}
