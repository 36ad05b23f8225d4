/*
 * Records a trace for one page: its name and whether it is a START or STOP event. toString prints
 * both fields for logging.
 */
package cn.valvofen.lib.util.event;

/**
 * 埋点事件
 */
public class TracePageEvent {
    private String pageName;
    private EnumTracePageType type;

    public TracePageEvent(String pageName, EnumTracePageType type) {
        this.pageName = pageName;
        this.type = type;
    }

    public String getPageName() {
        return pageName;
    }

    public EnumTracePageType getType() {
        return type;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setType(EnumTracePageType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // For example, page "home" with START prints TracePageEvent{pageName='home', type=START},
        // because the enum prints its constant name.
        final StringBuffer sb = new StringBuffer("TracePageEvent{");
        sb.append("pageName='").append(pageName).append('\'');
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}
