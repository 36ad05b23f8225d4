/*
 * Marker type extending IView; it declares no members of its own.
 */
package cn.valvofen.lib.widget.navigationbar.core;

public interface IProgressBar extends IView {

}
