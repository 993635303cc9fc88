/*
 * Checks that FragmentOne builds its page text from the "num" and "title" arguments, and falls
 * back to page 0 and "no title" when it has no arguments. It also checks that its logo image view
 * carries a Glide request for the expected image. Both fragments go into a plain FragmentActivity
 * in one synchronous transaction, so their views exist before the assertions run.
 */
package com.talmezo.android.target9.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.GenericRequest;
import com.talmezo.android.target9.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FragmentOneTest {
    @Test
    public void pageTextAndGlideLogo() throws Exception {
        Bundle b = new Bundle();
        b.putInt("num", 2);
        b.putString("title", "GK");
        // bare never gets arguments, so it exercises the defaults.
        FragmentOne gk = new FragmentOne(), bare = new FragmentOne();
        gk.setArguments(b);
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView() is non-null on the next lines.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gk).add(android.R.id.content, bare).commitNow();
        assertEquals("Page 2 GK", ((TextView) gk.getView().findViewById(R.id.textview)).getText().toString());
        assertEquals("Page 0 no title", ((TextView) bare.getView().findViewById(R.id.textview)).getText().toString());

        // GenericRequest keeps its model in a private field, which is read by reflection. The
        // logo's view tag is expected to be that request, and its model the image address.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("http://www.learning-portal.example/india/images/current-affairs.png",
                model.get(gk.getView().findViewById(R.id.logo).getTag()));
    }
}
