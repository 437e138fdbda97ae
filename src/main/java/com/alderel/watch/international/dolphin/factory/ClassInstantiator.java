/*
 * Creates a fragment through reflection using its no-argument constructor; reflection failures are
 * thrown to the caller, not handled.
 */
package com.alderel.watch.international.dolphin.factory;

import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;

public class ClassInstantiator {

    public static <T extends BaseMvpFragment> T create(Class<T> clazz) throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }
}
