/*
 * Fetches the user's remedial test categories from a web service and shows one tab per category in
 * a ViewPager, each tab backed by a RemedialFragment. onCreate sets up the views and calls
 * getSubcategories, which posts the request through CallAddr. The reply comes back in
 * getWebResponse, which passes it to setResult; setResult fills remedialCategoryList and then
 * rebuilds the pager. Selecting a page, or restarting the activity while
 * Constants.isReloadRemedial is set, makes the fragment at the current position reset to page 0
 * and reload its product list.
 */
package com.talmezo.android.target9.classes;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmezo.android.target9.R;
import com.talmezo.android.target9.adapter.RemedialTabListAdapter;
import com.talmezo.android.target9.fragments.RemedialFragment;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.models.RemedialCategoryHandler;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemedialTabList extends AppCompatActivity implements
        OnWebServiceResult, ViewPager.OnPageChangeListener, View.OnClickListener {
    TabLayout tabLayout;
    ViewPager viewPager;
    RemedialTabListAdapter mAdapter;
    CallAddr subcat;
    /**
     * Categories parsed from the last response, in server order; index i here matches fragment i
     * in mAdapter, so onPageSelected and onRestart can use one position for both.
     */
    List<RemedialCategoryHandler> remedialCategoryList;
    /**
     * Last page index reported by onPageSelected; it starts at 0, so onRestart reloads the first
     * tab if the user never changed page.
     */
    private int position;
    TextView no_item_text;
    RelativeLayout parent;
    ImageView no_network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on creation so that onRestart only reloads when the flag has been set again after
        // this screen opened.
        Constants.isReloadRemedial = false;
        setContentView(R.layout.remedial_tab_list);
        parent = (RelativeLayout) findViewById(R.id.subcategory_class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_header);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_arrow);
        // Tints the back arrow white before installing it as the up indicator.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitle("Remedial Tests");
        no_item_text = (TextView) findViewById(R.id.no_item_text);
        no_network = (ImageView) findViewById(R.id.no_network);
        no_network.setOnClickListener(this);
        remedialCategoryList = new ArrayList<>();
        tabLayout = (TabLayout) findViewById(R.id.test_tab_layout);
        // The tab strip stays hidden until setResult knows there is more than one category.
        tabLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.test_viewpager);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive, so returning to a nearby
        // tab does not recreate its fragment; onPageSelected still reloads its list.
        viewPager.setOffscreenPageLimit(3);
        setTitle("Remedial Tests");
        getSubcategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getSubcategories() {
        FormBody.Builder param = new FormBody.Builder();
        param.add("action", "remedial_tab_list");
        param.add("user_id", SharedPrefManager.getPrefVal(this, "user_id"));
        // When offline with categories already loaded, the tabs stay and noNetwork is shown on
        // parent. When offline with none loaded, the content is hidden and the no_network image is
        // shown, and tapping it (onClick) calls this method again.
        if (NetworkStatus.getInstance(this).isConnectedToInternet()) {
            parent.setVisibility(View.VISIBLE);
            no_network.setVisibility(View.GONE);
            subcat = new CallAddr(this,
                    CommonUtilities.getDomainTwoUrl(this) + "/app/common_services/remedial_test_services.php",
                    param, CommonUtilities.SERVICE_TYPE.REMEDIAL_TAB_LIST, this);
            CommonUtilities.showLoading(this, subcat, "", false, false);
            subcat.execute();
        } else {
            if (remedialCategoryList.size() > 0) {
                CommonUtilities.noNetwork(parent);
            } else {
                parent.setVisibility(View.GONE);
                no_item_text.setVisibility(View.GONE);
                no_network.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Builds one RemedialFragment per category, titled with its name, then installs the adapter.
     * Only the first fragment is told to load here, so the opening tab gets its data without
     * waiting for a page change.
     */
    private void setUpViewPager(ViewPager viewPager) {
        mAdapter = new RemedialTabListAdapter(getSupportFragmentManager());
        for (int i = 0; i < remedialCategoryList.size(); i++) {
            mAdapter.addFragment(new RemedialFragment(), remedialCategoryList.get(i).getCategory_name());
        }
        // With exactly one page the tab strip is fixed and has no indicator; setResult has already
        // hidden the strip for a single category.
        if (mAdapter.getCount() == 1) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setSelectedTabIndicatorHeight(0);
        }
        viewPager.setAdapter(mAdapter);
        // Guards the get(0) calls; with an empty list, after a failed parse or success 0, the
        // pager is left with no pages.
        if (mAdapter.getCount() > 0) {
            ((RemedialFragment) mAdapter.getItem(0)).
                    getProductList(this, remedialCategoryList.get(0).getCategory_name()
                            , remedialCategoryList.get(0).getCategory_id());
        }
    }

    @Override
    public void getWebResponse(String result, CommonUtilities.SERVICE_TYPE serviceType, boolean error) {
        // parent is shown first. An empty result then hides it again and shows the generic error;
        // otherwise setResult decides what is visible. Only REMEDIAL_TAB_LIST responses are
        // handled, and other service types are ignored.
        parent.setVisibility(View.VISIBLE);
        CommonUtilities.hideGifLoading();
        if (result.isEmpty()) {
            parent.setVisibility(View.GONE);
            no_item_text.setVisibility(View.VISIBLE);
            no_item_text.setText("Something went wrong. Please try later");
        } else {
            switch (serviceType) {
                case REMEDIAL_TAB_LIST:
                    setResult(result, serviceType);
                    break;
            }
        }
    }

    private void setResult(String result, CommonUtilities.SERVICE_TYPE serviceType) {
        // Cleared before parsing so a retry does not append duplicate tabs. If parsing fails
        // midway, entries added before the failure remain, and the pager is still rebuilt from
        // them.
        remedialCategoryList.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // success 0 shows the server's message instead of tabs; the list stays empty, so
            // setUpViewPager creates no fragments.
            if (jsonObject.getInt("success") == 0) {
                parent.setVisibility(View.GONE);
                no_item_text.setVisibility(View.VISIBLE);
                no_item_text.setText(jsonObject.getString("message"));
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // For example, two categories show the tab strip, while a single category keeps it
                // hidden so its lone page appears without tabs.
                tabLayout.setVisibility(jsonArray.length() > 1 ? View.VISIBLE : View.GONE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    RemedialCategoryHandler remedialCategoryHandler = new RemedialCategoryHandler();
                    remedialCategoryHandler.setCategory_name(jsonObj.getString("category_name"));
                    remedialCategoryHandler.setCategory_id(jsonObj.getString("category_id"));
                    remedialCategoryList.add(remedialCategoryHandler);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON errors are reported with the service type and raw response; any other exception
            // is only printed.
            CommonUtilities.sendErrorReport(this, serviceType, result, e);
            no_item_text.setVisibility(View.VISIBLE);
            no_item_text.setText("Something went wrong. Please try later");
        } catch (Exception e) {
            e.printStackTrace();
            no_item_text.setVisibility(View.VISIBLE);
            no_item_text.setText("Something went wrong. Please try later");
        }
        // Runs after every outcome, including errors, so the adapter is always replaced;
        // setupWithViewPager comes after it so the tabs are built from the adapter just installed.
        setUpViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onRestart() {
        // The framework requires super.onRestart() on every path, including the early returns below.
        super.onRestart();
        CommonUtilities._Log(CommonUtilities.logs.e, "RTL", "onRestart " + Constants.isReloadRemedial);
        // The flag is cleared before the guards, so one request leads to at most one reload
        // attempt.
        if (Constants.isReloadRemedial) {
            Constants.isReloadRemedial = false;
            // Skips the reload when no response has built an adapter yet, or when the stored
            // position is outside the current list.
            if (mAdapter == null || mAdapter.getCount() < 1) {
                return;
            }
            if (remedialCategoryList == null || remedialCategoryList.size() < 1
                    || position >= remedialCategoryList.size()) {
                return;
            }
            ((RemedialFragment) mAdapter.getItem(position)).getCurrentPage(0);
            ((RemedialFragment) mAdapter.getItem(position)).
                    getProductList(this, remedialCategoryList.get(position).getCategory_name()
                            , remedialCategoryList.get(position).getCategory_id());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored even when the list is empty. A non-empty list then resets the
        // fragment to page 0 and requests that category's products.
        this.position = position;
        if (remedialCategoryList.size() == 0) {
            return;
        }
        ((RemedialFragment) mAdapter.getItem(position)).getCurrentPage(0);
        ((RemedialFragment) mAdapter.getItem(position)).
                getProductList(this, remedialCategoryList.get(position).getCategory_name()
                        , remedialCategoryList.get(position).getCategory_id());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only no_network registers this listener, so a click is a retry of the category request.
        getSubcategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it uses the same slide animation as
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading indicator if the activity is destroyed while it is still showing.
        CommonUtilities.hideLoading();
    }
}
