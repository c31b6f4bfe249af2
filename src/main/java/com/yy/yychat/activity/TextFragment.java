/*
 * Fragment that shows one string, passed under KEY_TEXT in its arguments bundle, in a single
 * TextView.
 */
package com.yy.yychat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.yychat.R;

public class TextFragment extends Fragment
{

    /**
     * Keeping text in the arguments rather than a field lets it survive the framework recreating
     * the fragment.
     */
    public static TextFragment newInstance(String text)
    {
        TextFragment fragment = new TextFragment();

        Bundle bundle = new Bundle();
        bundle.putString("KEY_TEXT", text);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public TextFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstance)
    {
        super.onCreateView(inflater, root, savedInstance);

        View view = inflater.inflate(R.layout.fragment_text, root, false);

        Bundle bundle = getArguments();
        // This expects newInstance to have been used; an instance built with the bare constructor
        // has no arguments, and this line then throws a NullPointerException.
        String text = bundle.getString("KEY_TEXT");

        TextView textView = (TextView) view.findViewById(R.id.tv_text);

        textView.setText(text);

        return view;
    }
}
