/*
 * Single-method callback telling whether a permission request ended granted.
 */
package cn.valvofen.lib.contacts.core;

public interface IReadContactsPermssionCallback {
    void onRequestPermssionComplete(boolean isGranted);
}
