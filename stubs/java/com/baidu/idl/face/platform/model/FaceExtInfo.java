/*
 * Stands in for the Baidu face liveness engine's FaceExtInfo (a vendor download, not served): the
 * detected face, which the liveness screens take and do not read.
 */
package com.baidu.idl.face.platform.model;

public class FaceExtInfo {
}
