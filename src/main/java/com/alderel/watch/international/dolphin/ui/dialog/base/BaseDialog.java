/*
 * Shows one layout in a DialogFragment that is set up through chained setters before show.
 * onCreateView inflates layoutId, onViewCreated passes the listener a DialogViewFinder over the
 * new view, and onStart makes the window full width at the chosen gravity. layoutId and gravity
 * survive recreation through saved state, but the listener does not, so a recreated dialog shows
 * its layout without running the listener.
 */
package com.alderel.watch.international.dolphin.ui.dialog.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog showing one layout. The view listener fills the layout each time it is created.
 */
public class BaseDialog extends DialogFragment {
    private int layoutId;
    private int gravity = Gravity.CENTER;
    private DialogViewListener viewListener;

    /**
     * Package-private, so code outside this package gives the layout through DialogBuilder.create.
     */
    BaseDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BaseDialog setViewListener(DialogViewListener viewListener) {
        this.viewListener = viewListener;
        return this;
    }

    public BaseDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public void show(FragmentManager manager) {
        // Tags the fragment with the class's simple name.
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current values are the fallback when a key is missing.
            layoutId = savedInstanceState.getInt("layoutId", layoutId);
            gravity = savedInstanceState.getInt("gravity", gravity);
        }
        // Called in onCreate, before the dialog is created, since the style must be set that
        // early.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutId", layoutId);
        outState.putInt("gravity", gravity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // layoutId must have been set before the view is created.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the listener fills the views again after each one.
        if (viewListener != null) {
            viewListener.onBindView(this, new DialogViewFinder(view));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart, when the dialog window exists. The width spans the screen and the
        // height wraps the content.
        Window window = getDialog().getWindow();
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
