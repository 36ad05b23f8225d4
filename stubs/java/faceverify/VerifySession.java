/*
 * Stands in for the Aliyun face SDK's verification session (faceverify, the SDK renamed; not
 * served): the trace info of the current verification, which the SDK's engine writes; none here.
 */
package faceverify;

public class VerifySession {
    private static final VerifySession INSTANCE = new VerifySession();
    public String traceInfo;

    public static VerifySession getInstance() {
        return INSTANCE;
    }

    public String getTraceInfo() {
        return traceInfo;
    }
}
