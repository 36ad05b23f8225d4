/*
 * Stands in for the Baidu face liveness SDK's FaceLivenessType (a vendor download, not served).
 */
package com.baidu.idl.facelive.api.entity;

public enum FaceLivenessType {
    COLORLIVENESS, ACTIONLIVENESS, SILENTLIVENESS
}
