/*
 * Adds an event to the system calendar on request from a page script. The page passes the event as
 * JSON, which is parsed into a CalendarEvent. Calendar permission is requested next, and the event
 * is created only after permission is granted. Every outcome, including parse failure and denial,
 * is reported through CalendarJSMethod.onCreateCalendarEventCallback. Activity results with
 * request code 1005 are reported the same way.
 */
package cn.valvofen.lib.webview.core.jsinterface.system;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.util.CalendarEvent.CalendarEventManager;
import cn.valvofen.lib.util.CalendarEvent.CreateEventCallback;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.CalendarEvent;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.core.jsmethod.CalendarJSMethod;

/**
 * 系统CALENDAR相关接口
 */
public class CalendarJSInterface extends SimpleJSInterface {

    /**
     * 查找系统CALENDAR相关JS方法
     *
     * @return CALENDAR相关JS方法
     */
    private CalendarJSMethod findCalendarJSMethod() {
        // As in the other JS interfaces, this returns null both when the method is missing and
        // when the WebView is detached.
        CalendarJSMethod calendarJSMethod = findJSMethod(CalendarJSMethod.class);
        if (calendarJSMethod != null) {
            if (isWebViewDetached()) {
                LOG.warning(Module.CALENDAR, "WebView detached");
                return null;
            }

        } else {
            LOG.warning(Module.CALENDAR, "Can not find [CalendarJSMethod]");
        }

        return calendarJSMethod;
    }

    /**
     * 添加日历事件
     *
     * @param json 日历事件
     */
    @JavascriptInterface
    public void createCalendarEvent(String json) {
        LOG.info(Module.CALENDAR, "json %s", json);
        execute(new Runnable() {
            @Override
            public void run() {
                // A parse that yields null takes the else branch and reports failure without
                // requesting permission. The JS method is looked up once here and that same
                // reference is used by every callback below, so a later detach is not rechecked.
                final CalendarEvent parameter = JsonUtil.parseObject(json, CalendarEvent.class);
                final CalendarJSMethod calendarJSMethod = findCalendarJSMethod();
                if (parameter != null) {
                    AppPermissionManager.requestCalendarPermission(getActivity(), new AppPermissionManager.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // getActivity is called again at grant time rather than reusing the
                            // activity that requested the permission.
                            CalendarEventManager.createCalendarEvent(getActivity(), parameter, new CreateEventCallback() {
                                @Override
                                public void onCreateEventCallback(boolean success, String message) {
                                    if (calendarJSMethod != null) {
                                        calendarJSMethod.onCreateCalendarEventCallback(success, message);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDenied() {
                            if (calendarJSMethod != null) {
                                // A denial sends the same failure message as an unparseable JSON
                                // payload, so the page cannot tell the two apart.
                                calendarJSMethod.onCreateCalendarEventCallback(false, "添加日历事件失败");
                            }
                        }
                    });
                } else {
                    if (calendarJSMethod != null) {
                        calendarJSMethod.onCreateCalendarEventCallback(false, "添加日历事件失败");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handling runs before this class filters for its own request code.
        super.onActivityResult(requestCode, resultCode, data);
        // 添加日历事件的请求码
        if (requestCode == 1005) {
            CalendarJSMethod calendarJSMethod = findCalendarJSMethod();
            // Any result code other than RESULT_OK, including a cancel, is reported as a failure.
            if (resultCode == Activity.RESULT_OK) {
                if (calendarJSMethod != null) {
                    calendarJSMethod.onCreateCalendarEventCallback(true, "添加日历事件成功");
                }
            } else {
                if (calendarJSMethod != null) {
                    calendarJSMethod.onCreateCalendarEventCallback(false, "添加日历事件失败");
                }
            }
        }
    }
}
