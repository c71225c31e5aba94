/*
 * Activity that shows a fixed web page in a WebView with JavaScript enabled and reports load
 * errors as short toasts.
 */
package com.rensator;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class infoActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured so that the anonymous WebViewClient can pass the activity as the Toast context.
        final Activity activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.loadUrl("http://site.example/about/index.php");
    }
}
