package cn.valvofen.android.model;

/**
 * APP进入前台事件
 *
 */
public class EnterForegEvent {

}
