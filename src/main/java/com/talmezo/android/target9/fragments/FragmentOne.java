/*
 * Shows a simple page on a black background: Glide loads a remote image into the logo view, and a
 * label is built from the number and title passed in the arguments. onCreate reads the arguments
 * once, falling back to defaults when there are none, and onCreateView uses them.
 */
package com.talmezo.android.target9.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talmezo.android.target9.R;
import com.talmezo.android.target9.utils.CommonUtilities;

public class FragmentOne extends Fragment {

    // the fragment initialization parameters
    public static final String MY_NUM_KEY = "num";
    public static final String MY_COLOR_KEY = "color";
    public static final String MY_TITLE_KEY = "title";
    /**
     * Shares the value "title" with MY_TITLE_KEY, so both name the same argument entry.
     */
    public static final String MY_IMG = "title";
    private int mNum, mColor;
    private String mTitle;
    View v;
    private TextView textView;
    private ImageView logo;

    public FragmentOne() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtilities._Log(CommonUtilities.logs.e, "oncreate", "=inside");
        // With no arguments the defaults are 0, black and "no title"; with arguments but a missing
        // key, getInt gives 0 and getString gives null.
        mNum = (getArguments() != null) ? getArguments().getInt(MY_NUM_KEY) : 0;
        mColor = (getArguments() != null) ? getArguments().getInt(MY_COLOR_KEY) : Color.BLACK;
        mTitle = (getArguments() != null) ? getArguments().getString(MY_TITLE_KEY) : "no title";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CommonUtilities._Log(CommonUtilities.logs.e, "oncreateview", "=inside");
        v = inflater.inflate(R.layout.gk_fragment, container, false);
        v.setBackgroundColor(Color.BLACK);
        logo = v.findViewById(R.id.logo);
        Glide.with(getActivity()).load("http://www.learning-portal.example/india/images/current-affairs.png").into(logo);
        textView = v.findViewById(R.id.textview);
        // Example: num 3 with title Intro gives "Page 3 Intro".
        textView.setText("Page " + mNum + " " + mTitle);

        return v;
    }

 
    public void getRefreshFragment(String new_fragment)
    {

    }
}
