/*
 * Stands in for the Aliyun face SDK's UI custom listener (com.veldavan.face.api, not served): the
 * host app may replace an alert's texts; null or empty keeps the SDK's own.
 */
package com.veldavan.face.api;

public interface IDTUIListener {
    String onAlertTitle(String title);

    String onAlertMessage(String message);

    String onAlertCancelButton(String cancel);

    String onAlertOKButton(String confirm);
}
