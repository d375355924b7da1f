/*
 * Opens the URL from the action_html_jump_url extra in a full-page WebView. JavaScript and DOM
 * storage are on, zoom is allowed without the built-in controls, and the cache is bypassed. A
 * progress bar is shown when a page starts loading and hidden when it finishes. The client does
 * not override URL loading, so links followed inside the page load in this same WebView. onDestroy
 * detaches and destroys the WebView.
 */
package com.yl.xiliculture.home.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yl.xiliculture.home.R;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;

/**
 * 在 WebView 中打开其他页面 html 里点击的链接(extra action_html_jump_url)
 */
public class ActionHtmlJumpActivity extends BaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_html_jump_layout);

        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);

        // url is read before the WebView setup but loaded only after the client is set, so the
        // very first page start already shows the progress bar.
        String url = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("action_html_jump_url");
        }

        // Declared final so the anonymous WebViewClient can capture it.
        final ProgressBar progressBar = findViewById(R.id.action_html_jump_progressbar);
        webView = findViewById(R.id.action_html_jump_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // If the extra was missing, nothing is loaded and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Same teardown as the detail screen except that the content is not blanked first: clear
        // history, detach, destroy, then null the field.
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
