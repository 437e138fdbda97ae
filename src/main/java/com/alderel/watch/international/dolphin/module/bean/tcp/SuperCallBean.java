/*
 * Carries only the babyId of a super-key call, as a public long.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

/**
 * 超级键通话
 */
public class SuperCallBean {

    public long babyId;

}
