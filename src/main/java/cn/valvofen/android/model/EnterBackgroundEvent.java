package cn.valvofen.android.model;

/**
 * APP 进入后台事件
 *
 */
public class EnterBackgroundEvent {

}
