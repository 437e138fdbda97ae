/*
 * Holds a MapLocationActivity as its view and adds no requests or callbacks beyond what
 * BasePresenter provides.
 */
package com.alderel.watch.international.dolphin.presenter3;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.MapLocationActivity;

public class MapLocationPresenter  extends BasePresenter<MapLocationActivity> {
    public MapLocationPresenter(MapLocationActivity activity) {
        super(activity);
    }
}
