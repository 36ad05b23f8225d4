/*
 * Stands in for the Baidu face liveness engine's FaceStatusNewEnum (a vendor download, not served):
 * the detection states the liveness screens tell the user about.
 */
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeNoFaceDetected,
    DetectRemindCodeFaceMoreThanOne,
    DetectRemindCodePitchOutofUpRange,
    DetectRemindCodePitchOutofDownRange,
    DetectRemindCodeYawOutofLeftRange,
    DetectRemindCodeYawOutofRightRange,
    DetectRemindCodeBeyondPreviewFrame,
    DetectRemindDistanceCodeTooClose,
    DetectRemindDistanceCodeTooFar,
    DistanceLivenessFar,
    DistanceLivenessStay,
    DistanceLivenessNear,
    FaceLivenessActionTypeLiveEye,
    FaceLivenessActionComplete
}
