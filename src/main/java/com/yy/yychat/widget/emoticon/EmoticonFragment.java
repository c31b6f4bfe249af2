/*
 * A fragment that shows all emoticons from SpanSizer as swipeable pages with a circle page
 * indicator. The pager adapter is created along with the fragment, so setEmoticonListener can be
 * called before the view exists. onCreateView loads the emoticon list into that adapter and
 * attaches it to the ViewPager and the indicator.
 */
package com.yy.yychat.widget.emoticon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.widget.emoticon.SpanSizer;
import com.yy.androidlib.widget.viewpagerindicator.CirclePageIndicator;
import com.yy.yychat.R;

import java.util.List;

public class EmoticonFragment extends Fragment{
    private EmoticonPagerAdapter pagerAdapter = new EmoticonPagerAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emoticon, null);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_emoticon);
        final List<SpanSizer.Emoticon> emoticons = SpanSizer.INSTANCE.getEmoticons();
        pagerAdapter.setEmoticons(emoticons);
        viewPager.setAdapter(pagerAdapter);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.page_indicator);
        pageIndicator.setViewPager(viewPager);
        return rootView;
    }

    public void setEmoticonListener(EmoticonAdapter.EmoticonListener emoticonListener) {
        // Only pages instantiated after this call receive the new listener, because each page's
        // adapter copies the listener when the page is created.
        pagerAdapter.setListener(emoticonListener);
    }
}
