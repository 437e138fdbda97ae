/*
 * Carries a single int status from an account-existence check, shown by toString.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class CheckAccountExistBean implements Serializable {
    public int status;

    @Override
    public String toString() {
        return "CheckAccountExistBean{" +
                "status=" + status +
                '}';
    }
}
