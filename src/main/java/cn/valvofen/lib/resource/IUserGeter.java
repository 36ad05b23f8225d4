/*
 * A one-method contract; each implementation decides how the id is obtained.
 */
package cn.valvofen.lib.resource;

/**
 * 获取当前登录用户的用户编号
 */
public interface IUserGeter {
    String getUserId();
}
