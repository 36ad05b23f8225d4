/*
 * Stand-in for the caltemex PDF SDK's request parameter (not served): one name and its value.
 */
package com.caltemex.bean;

public class NameValue {
    public final String name;
    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
