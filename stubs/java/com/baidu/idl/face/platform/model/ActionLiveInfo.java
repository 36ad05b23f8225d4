/*
 * Stands in for the Baidu face liveness engine's ActionLiveInfo (a vendor download, not served):
 * the action check's progress, which the liveness screens take and do not read.
 */
package com.baidu.idl.face.platform.model;

public class ActionLiveInfo {
}
