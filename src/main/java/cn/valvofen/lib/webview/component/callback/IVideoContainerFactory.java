/*
 * Supplies the view group in which HTML5 video is shown.
 */
package cn.valvofen.lib.webview.component.callback;

import android.view.ViewGroup;

/**
 * for html5 video
 */
public interface IVideoContainerFactory {

    ViewGroup getVideoContainer();

}
