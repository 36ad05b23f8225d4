/*
 * Empty common supertype of the button, text view, bar and progress bar contracts.
 */
package cn.valvofen.lib.widget.navigationbar.core;

public interface IView {

}
