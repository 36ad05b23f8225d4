/*
 * Stands in for the callbacks of the Aliyun face SDK's dtf UI (com.veldavan.face.api, the SDK
 * renamed; not served): the two buttons of its message boxes.
 */
package com.veldavan.face.api;

public interface IDTUICallBack {
    interface MessageBoxCallBack {
        void onOK();

        void onCancel();
    }
}
