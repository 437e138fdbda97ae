/*
 * Keeps the view behind a weak reference so a presenter never holds its screen alive. Subclasses
 * read the view through getView, which returns null once the view is collected or detach has run.
 * Every response callback therefore re-checks it before use.
 */
package com.alderel.watch.international.dolphin.presenter.base;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.common.PresenterProvider;

import java.lang.ref.WeakReference;
import java.util.Objects;

public abstract class BasePresenter<VIEW extends PresenterProvider> {
    protected WeakReference<VIEW> viewRef;
    protected final String tag = getClass().getSimpleName();

    public BasePresenter(VIEW baseView) {
        // Rejecting null here means getView can only return null after garbage collection or
        // detach, never because of construction.
        Objects.requireNonNull(baseView, "baseView can not null");
        viewRef = new WeakReference<>(baseView);
    }

    // Cancels the requests tagged with this presenter and releases the view.
    public void detach() {
        HttpUtils.cancelTag(this);
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public VIEW getView() {
        return viewRef == null ? null : viewRef.get();
    }


}
