/*
 * Stands in for the Baidu face liveness engine's LivenessTypeEnum (a vendor download, not served):
 * the current liveness action, which the liveness screens take and do not read.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
}
