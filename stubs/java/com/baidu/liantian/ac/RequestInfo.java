/*
 * Stands in for RequestInfo of the Baidu face liveness engine (com.baidu.liantian.ac, a vendor
 * download, not served): the liveness request that the engine's end callback carries.
 */
package com.baidu.liantian.ac;

public class RequestInfo {
}
