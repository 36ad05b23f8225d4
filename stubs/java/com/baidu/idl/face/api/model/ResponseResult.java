/*
 * Stands in for the Baidu face real-name SDK's ResponseResult (a vendor download, not served): the
 * base of the SDK's parsed answers.
 */
package com.baidu.idl.face.api.model;

public class ResponseResult {
}
