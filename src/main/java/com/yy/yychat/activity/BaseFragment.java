/*
 * Keeps each fragment subscribed to the shared EventBus while its view exists: it registers when
 * the view is created and unregisters once the view is destroyed.
 */
package com.yy.yychat.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.yy.androidlib.util.event.EventBus;

public abstract class BaseFragment extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.INSTANCE.register(this);
        // No view is returned, so a subclass that inflates a layout must still call this method or
        // the fragment is never registered.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.INSTANCE.unregister(this);
    }
}
