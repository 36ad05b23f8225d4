/*
 * Declares an empty final class with no fields or methods.
 */
package cn.valvofen.android.application;

public final class ApplicationMarkerTwo {
}
