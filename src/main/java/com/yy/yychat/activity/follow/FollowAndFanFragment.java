/*
 * Hosts two tabs in a ViewPager under a sliding tab strip, with the follow list on page 0 and the
 * fan list on page 1. The pager's adapter creates each child fragment on demand and records it in
 * a field, and the tab strip takes its titles from getPageTitle.
 */
package com.yy.yychat.activity.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.androidlib.widget.tab.PagerSlidingTabStrip;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragment;

public class FollowAndFanFragment extends BaseFragment {

    /**
     * Assigned only when the pager adapter creates page 0.
     */
    private FollowFragment followFragment;
    /**
     * Assigned only when the pager adapter creates page 1.
     */
    private FansFragment fansFragment;

    public static FollowAndFanFragment newInstance() {
        return new FollowAndFanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_follow_and_fan, container, false);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.follow_tabs);
        final ViewPager contentViewPager = (ViewPager) rootView.findViewById(R.id.vp_follow_pager);
        // With only two pages, a limit of 2 keeps the page that is not shown alive instead of
        // destroying it.
        contentViewPager.setOffscreenPageLimit(2);
        // The adapter is built on the activity's support fragment manager, not a child manager of
        // this fragment.
        contentViewPager.setAdapter(new FragmentPagerAdapter(getSherlockActivity().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the fans page, so this branch relies on
                // getCount returning 2.
                if (position == 0) {
                    followFragment = FollowFragment.newInstance();
                    return followFragment;
                } else {
                    fansFragment = FansFragment.newInstance();
                    return fansFragment;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.follow);
                } else {
                    return getString(R.string.fan);
                }
            }
        });
        // Bound after the adapter is set, because the strip takes its tab count and titles from
        // that adapter.
        tabs.setViewPager(contentViewPager);
        return rootView;
    }
}
