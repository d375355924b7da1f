/*
 * Fetches a page address from the server and shows it in a WebView under a title bar with a back
 * image. onCreate configures the WebView (JavaScript, zoom, no cache, wide viewport fitted to the
 * screen) and a client that swaps a progress bar for the WebView while each page loads, then calls
 * loadContent once. loadContent sends the request and passes the data string of a valid code-200
 * response to webView.loadUrl.
 */
package com.yl.xiliculture.home.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.yl.xiliculture.home.R;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.HomepageImageModel.EducatedReasonableResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

public class EducatedReasonableActivity extends BaseActivity  {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educated_reasonable_layout);

        // The title bar is set up through static calls on TitleBarLayout, not on a view found in
        // this layout.
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleText(R.string.text_educated_and_reasonable_title);
        TitleBarLayout.setTitleRightTextVisibility(false);

        final ProgressBar progressBar = findViewById(R.id.educated_reasonable_progressbar);
        webView = findViewById(R.id.educated_reasonable_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes each visit fetch the page from the network instead of using a cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport together with overview mode opens the page zoomed out to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result leaves navigation to the WebView itself, so
                // followed links open inside it.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The WebView is hidden, not just covered, from page start until page finish, and
                // every new navigation hides it again.
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        loadContent();
    }

    /**
     * Skips the call while requestFinished is false. The flag is cleared for the request and
     * restored on both response and failure, so overlapping requests are dropped.
     */
    private void loadContent() {
        if (!requestFinished) {
            return;
        }

        requestFinished = false;
        ApiRequests.requestEducatedReasonable(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("EducatedReasonableActivity", "返回信息" + response.code());
                EducatedReasonableResponse educatedReasonableResponse =
                        (EducatedReasonableResponse) response.body();
                // All three checks must pass; a null body, a code other than 200 or null data all
                // lead to the same server-returned-null toast.
                if (educatedReasonableResponse != null &&
                        educatedReasonableResponse.code == 200 && educatedReasonableResponse.data != null) {
                    webView.loadUrl(educatedReasonableResponse.data);
                } else {
                    Toast.makeText(EducatedReasonableActivity.this,
                            R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.debug("EducatedReasonableActivity", "返回信息" +
                            response.toString());
                }

                // Restoring the flag lets a later loadContent call go through.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(EducatedReasonableActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug("EducatedReasonableActivity", t.getMessage() + "失败信息");
                requestFinished = true;
            }
        });
    }
}
