/*
 * Shows five analysis tabs for one attempt in a ViewPager linked to a TabLayout. Each page
 * fragment gets a copy of the launching intent's extras plus its own tab title. Position 2 gets a
 * TimeAnalysisFragment, position 4 a ComparativeAnalysisFragment, and the other positions a
 * PlainPage. The adapter records every fragment it instantiates in pages. loadPage uses that
 * record, on each page selection and once after the first layout, to tell the visible time or
 * comparison page to fetch its data.
 */
package com.talmezo.android.target9.analytics;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmezo.android.target9.R;

/**
 * Analysis pages of one attempt. The intent's extras are the arguments of the real pages; a page
 * loads each time it is shown. ComparativeAnalysisFragment must stay at page 4.
 */
public class GeneralAnalysis extends AppCompatActivity {
    /**
     * Public and static, so it refers to the pager of the most recently created instance of this
     * screen.
     */
    public static ViewPager analysisPager;
    /**
     * These titles set the page count and the tab labels. Their positions must stay in step with
     * the position checks in getItem.
     */
    private final String[] titles = {"Overall", "Sectional", "Time", "Solutions", "Comparison"};
    /**
     * Filled by instantiateItem, with one slot per title. A slot stays null until its page has
     * been instantiated.
     */
    private final Fragment[] pages = new Fragment[titles.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_analysis);
        Toolbar toolbar = (Toolbar) findViewById(R.id.analysis_header);
        toolbar.setTitle(getIntent().getStringExtra("test_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        analysisPager = (ViewPager) findViewById(R.id.analysis_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state. Neighbouring pages are created but held at started.
        analysisPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Fragment page = position == 2 ? new TimeAnalysisFragment()
                        : position == 4 ? new ComparativeAnalysisFragment() : new PlainPage();
                // Each page gets a fresh Bundle, so adding the title does not change the intent's
                // extras or another page's arguments. When the intent has no extras, the page gets
                // only its title.
                Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
                args.putString("title", titles[position]);
                page.setArguments(args);
                return page;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page restored by the fragment manager is not rebuilt by getItem, so the
                // instance is taken from here.
                pages[position] = (Fragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Every selection calls loadPage again, so returning to a tab fetches its data again.
        analysisPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadPage(position);
            }
        });
        ((TabLayout) findViewById(R.id.analysis_tabs)).setupWithViewPager(analysisPager);
        // Posted because the first page gets no onPageSelected call, and its fragment and view do
        // not exist until after layout. Run straight away, this call would find the slot empty or
        // the view missing.
        analysisPager.post(new Runnable() {
            @Override
            public void run() {
                loadPage(analysisPager.getCurrentItem());
            }
        });
    }

    private void loadPage(int position) {
        Fragment page = pages[position];
        // Skips pages that have not been created yet, and pages whose view has been destroyed
        // after moving out of the pager's offscreen range. Nothing is fetched into either kind of
        // page.
        if (page == null || page.getView() == null) {
            return;
        }
        // Only the time and comparison pages fetch data, and a PlainPage falls through with
        // nothing to load.
        if (page instanceof TimeAnalysisFragment) {
            ((TimeAnalysisFragment) page).getTimeAnalysis();
        } else if (page instanceof ComparativeAnalysisFragment) {
            ((ComparativeAnalysisFragment) page).getData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back, returning to the previous screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A page whose analysis this app does not hold: it shows its title only.
     */
    public static class PlainPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code from the "title" argument. That argument is set only in
            // getItem, so this fragment expects to be created through the pager.
            TextView title = new TextView(getActivity());
            title.setGravity(Gravity.CENTER);
            title.setText(getArguments().getString("title"));
            return title;
        }
    }
}
