/*
 * Shows four guide images in a swipeable pager with a circle indicator. Only the last image
 * responds to clicks. Tapping it stores "show_guide_1" as false in the default shared preferences,
 * then finishes the guide and opens the next screen.
 */
package com.yy.yychat.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.yy.a.widget.ResizableImageView;
import com.yy.androidlib.widget.viewpagerindicator.CirclePageIndicator;
import com.yy.yychat.R;

public class GuideActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_guide_view_pager);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        
        viewPager.setBackgroundColor(getResources().getColor(R.color.white));
        
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                // The page view itself is the key object returned by instantiateItem, so matching
                // is a plain equality check.
                return view != null && view.equals(obj);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ResizableImageView view = new ResizableImageView(container.getContext());
                int resId;
                // Positions 0 to 2 map to the first three images, and every other position gets
                // the fourth one. Since getCount returns 4, only position 3 reaches that branch.
                if (position == 0) {
                    resId = R.drawable.guide_1;
                } else if (position == 1) {
                    resId = R.drawable.guide_2;
                } else if (position == 2) {
                    resId = R.drawable.guide_3;
                } else {
                    resId = R.drawable.guide_4;
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GuideActivity.this);
                            SharedPreferences.Editor editor = sp.edit();
                            // commit writes the preference synchronously before navigation, so the
                            // next start already sees the updated flag.
                            editor.putBoolean("show_guide_1", false);
                            editor.commit();

                            finish();
                            ActivityNavigator.openNextScreen(GuideActivity.this);
                        }
                    });
                }
                view.setImageResource(resId);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The pager requires the page view to be added to the container here.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object obj) {
                // Removes the same view that instantiateItem added for this position.
                container.removeView((View) obj);
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator);

        // The indicator must be bound after the adapter is set, so that it reads the page count.
        indicator.setViewPager(viewPager);
    }

}
