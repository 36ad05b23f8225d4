package cn.valvofen.android.model;

/**
 * 此类用于跳转到主界面
 *
 */
public class GotoMainPageEvent {

}
