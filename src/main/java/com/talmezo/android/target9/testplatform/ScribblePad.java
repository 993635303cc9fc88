/*
 * Fragment that hosts a ScribbleView drawing surface with three tool buttons: stroke width, delete
 * and clear screen. Each tap runs an action on the view and then calls selectTab to shade the
 * active button lighter and the others darker.
 */
package com.talmezo.android.target9.testplatform;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.customViews.ScribbleView;

public class ScribblePad extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView. getInFocus and selectTab need it and the buttons to exist, so they only
     * work after the view is created.
     */
    ScribbleView drawView;
    DrawerLayout mDrawerLayout;
    View mFragmentContainerView;
    ImageButton reset, delete, editStroke;
    int progVal = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tcy_scribble_pad, container, false);
        drawView = (ScribbleView) view.findViewById(R.id.scribble_view);
        reset = (ImageButton) view.findViewById(R.id.clear_screen);
        delete = (ImageButton) view.findViewById(R.id.delete_scribble);
        editStroke = (ImageButton) view.findViewById(R.id.stroke_width);
        reset.setOnClickListener(this);
        delete.setOnClickListener(this);
        editStroke.setOnClickListener(this);
        // Starts with a stroke width of 5 and the stroke-width button highlighted.
        drawView.setStroke(5f);
        drawView.requestFocus();
        selectTab(0);
        return view;
    }

    public void getInFocus(){
        drawView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_screen) {
            // After clearing, the highlight goes back to the stroke-width button, index 0, not to
            // the clear button.
            drawView.clear();
            selectTab(0);
        } else if (id == R.id.delete_scribble) {
            drawView.delete();
            selectTab(1);
        } else if (id == R.id.stroke_width) {
            selectTab(0);
            // Choosing the stroke tool always resets the width to 5.
            drawView.setStroke(5f);
        }
    }

    /**
     * Indexes follow the array order: 0 is stroke width, 1 is delete and 2 is clear screen. No
     * call here passes 2. An index outside 0–2 leaves every button dark.
     */
    public void selectTab(int selected) {
        ImageButton[] buttons = {editStroke, delete, reset};
        for (int i = 0; i < buttons.length; i++) {
            // The chosen button gets a lighter grey (133) and the rest a darker grey (81).
            if (i == selected)
                buttons[i].setBackgroundColor(Color.rgb(133, 133, 133));
            else
                buttons[i].setBackgroundColor(Color.rgb(81, 81, 81));
        }
    }

}
