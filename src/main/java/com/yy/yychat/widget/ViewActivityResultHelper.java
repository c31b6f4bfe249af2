/*
 * Lets a View start an activity and receive its result: launchForResult attaches a headless
 * TempFragment holding the view's id and starts the activity from it. When the result arrives, the
 * fragment looks the id up in its host activity and forwards resultCode and data only if that view
 * implements ActivityResultCallback. It then removes itself. The id is kept in saved state so a
 * recreated fragment can still find the view.
 */
package com.yy.yychat.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

public final class ViewActivityResultHelper {
    public static void launchForResult(FragmentActivity container, Intent intent, View view) {
        FragmentManager fragmentManager = container.getSupportFragmentManager();
        Fragment tempFragment = TempFragment.newInstance(view.getId());
        fragmentManager.beginTransaction().add(tempFragment, tempFragment.toString()).commit();
        // Runs the add now so the fragment is attached before it starts the activity.
        fragmentManager.executePendingTransactions();
        
        // Request code 0 is never checked, since each launch gets its own fragment.
        tempFragment.startActivityForResult(intent, 0);
    }
    
    public static interface ActivityResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }
    
    public static class TempFragment extends Fragment {
        private int viewId;
        public static TempFragment newInstance(int viewId) {
            TempFragment retval = new TempFragment();
            retval.viewId = viewId;
            return retval;
        }
        
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity a = getActivity();
            if (a != null) {
                View v = a.findViewById(viewId);
                if (v instanceof ActivityResultCallback) {
                    ((ActivityResultCallback)v).onActivityResult(resultCode, data);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment is used once: it detaches after forwarding a single result.
            getFragmentManager().beginTransaction().remove(this).commit();
            getFragmentManager().executePendingTransactions();
            
        }
        
        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putInt("VIEW_ID", viewId);
            super.onSaveInstanceState(outState);
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            if (savedInstanceState != null) {
                viewId = savedInstanceState.getInt("VIEW_ID");
            }
        }
    }
}
