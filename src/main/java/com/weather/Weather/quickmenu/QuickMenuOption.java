/*
 * Builds one quick-menu option view: the constructor inflates the option layout and puts the given
 * label in it, and the caller takes the group from getOptionLayout to place it.
 */
package com.weather.Weather.quickmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weather.samsung.R;

class QuickMenuOption {

    private ViewGroup optionLayout;

    QuickMenuOption(Context context, CharSequence label) {
        initOption(context, label);
    }

    @SuppressLint("InflateParams")
    private void initOption(Context context, CharSequence label) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so nothing is attached here; whoever adds the group supplies
        // its layout params.
        optionLayout = (ViewGroup) inflater.inflate(R.layout.fab_mini_button_detail_layout, null);
        TextView labelTextView = (TextView) optionLayout.findViewById(R.id.menu_label);
        labelTextView.setText(label);
    }

    public ViewGroup getOptionLayout() {
        return optionLayout;
    }
}
