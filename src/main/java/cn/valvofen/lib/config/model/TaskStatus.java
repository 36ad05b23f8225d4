/*
 * The two states a task can be in: IDLE or FAIL.
 */
package cn.valvofen.lib.config.model;

public enum TaskStatus {

    IDLE, // 空闲状态

    FAIL;
}
