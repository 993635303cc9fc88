package com.talmezo.android.target9.vocket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talmezo.android.target9.R;

import java.util.ArrayList;

/**
 * One VocketDetailFragment page per word of the "words" extra, opened at "position". A page
 * loads its word each time it is shown.
 */
public class VocketDetailPager extends AppCompatActivity {
    public View vocketDetailHint;
    private ViewPager pager;
    private ArrayList<AlphabetHandler> words;
    private VocketDetailFragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vocket_detail_pager);
        vocketDetailHint = findViewById(R.id.vocket_detail_hint);
        vocketDetailHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });
        words = getIntent().getParcelableArrayListExtra("words");
        pages = new VocketDetailFragment[words.size()];
        pager = (ViewPager) findViewById(R.id.vocket_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return new VocketDetailFragment();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                pages[position] = (VocketDetailFragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return words.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadPage(position);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        pager.post(new Runnable() {
            @Override
            public void run() {
                loadPage(pager.getCurrentItem());
            }
        });
    }

    private void loadPage(int position) {
        if (pages[position] != null && pages[position].getView() != null) {
            pages[position].executeQuery(this, words.get(position));
        }
    }
}
