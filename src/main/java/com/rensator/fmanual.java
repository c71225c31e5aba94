/*
 * Fragment that adds a manual section with a selection spinner. onCreateView inflates the page
 * layout. addManualPage, reached through initManual, needs the public activity field to be set. It
 * inserts the manual layout into the page container unless it is already there, then fills the
 * imanual spinner from the manual_imanual array.
 */
package com.rensator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class fmanual extends Fragment {
    public lector activity;
    public Context mContext;
    private WebView webView;
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fmanual__a_page,container, false);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    public void emptyHandler1() {
    }

    public void initManual() {
        addManualPage();
    }

    public void addManualPage() {
        if (activity.findViewById(R.id.fmanual_b_y_manual) == null) {
            View fmanual__b = LayoutInflater.from(activity).inflate(R.layout.fmanual__b_manual, null, false);
            LinearLayout fmanual__a = activity.findViewById(R.id.fmanual_a_y_page);
            fmanual__a.addView(fmanual__b);
        }
        // The adapter is rebuilt and set on every call, even when the layout was already added, so
        // a repeated call replaces the spinner's adapter.
        Spinner spinner = activity.findViewById(R.id.imanual);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,R.array.manual_imanual, R.layout.fmanual_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
