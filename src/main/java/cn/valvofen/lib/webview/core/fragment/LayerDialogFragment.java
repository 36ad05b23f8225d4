/*
 * Declares an empty class here with no fields, methods or behavior.
 */
package cn.valvofen.lib.webview.core.fragment;

public class LayerDialogFragment {}
