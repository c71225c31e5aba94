/*
 * Fragment that shows a page with a map shortcut. onCreateView inflates the base layout.
 * addMapPage needs the public activity field to be set; it adds the page layout into the fcomprar
 * container and makes the map view open a maps address through an ACTION_VIEW intent.
 */
package com.rensator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class fcomprar extends Fragment  {
    public lector activity;
    public Context mContext;
    private WebView webView;
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fcomprar,container, false);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    public void addMapPage() {
        // The page id check means repeated calls add the page and its click handler only once.
        if (activity.findViewById(R.id.fcomprar__a___page) == null)
        {
            View p3view = LayoutInflater.from(activity).inflate(R.layout.fcomprar__a___page, null, false);
            RelativeLayout fcomprar = activity.findViewById(R.id.fcomprar);
            fcomprar.addView(p3view);
            activity.findViewById(R.id.comprar_i_mapa).setOnClickListener(new View.OnClickListener() {
                                                                                   public void onClick(View v) {
                                                                                       Uri uri = Uri.parse("https://goo.gl/maps/example");
                                                                                       Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                                                       // Any app that handles ACTION_VIEW for this URI can
                                                                                       // open it; if no app handles it, startActivity
                                                                                       // throws ActivityNotFoundException.
                                                                                       startActivity(intent);
                                                                                   }
                                                                               }
            );

        }
    }

}
