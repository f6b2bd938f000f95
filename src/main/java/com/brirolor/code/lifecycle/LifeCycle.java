package com.brirolor.code.lifecycle;

/**
 * 生命周期接口
 */
public interface LifeCycle {
    /**
     * 判断实例生命周期是否存活
     *
     * @return true 存活，false 销毁
     */
    boolean isAlive();
}
