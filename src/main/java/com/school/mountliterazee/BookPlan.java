/*
 * Shows a document in a JavaScript-enabled WebView by loading it through the Google Docs embedded
 * viewer. onCreate reads the document address from the intent's "url" extra and checks
 * connectivity with ConnectionDetector. It then either shows an error toast or hands the viewer
 * address to startWebView. startWebView installs a client that keeps navigation inside the WebView
 * and shows a loading dialog. The back key walks the WebView history before it closes the
 * activity.
 */
package com.school.mountliterazee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class BookPlan extends Activity {
    ConnectionDetector cd;
    WebView fb_feeds;
    String url = "", school = "";
    Bundle bund;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        cd = new ConnectionDetector(getApplicationContext());
        bund = this.getIntent().getExtras();
        // The launching intent is expected to carry extras with a "url" string. With no
        // connection, the WebView is left empty.
        url = bund.getString("url");

        fb_feeds = (WebView) findViewById(R.id.fb_feeds);
        fb_feeds.getSettings().setJavaScriptEnabled(true);

        boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        } else {

            // The document address is encoded and appended as the viewer's url query parameter.
            startWebView("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    private void startWebView(String url2) {
        Log.d("pass_url", "msg" + url2);
        fb_feeds.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            // Keep links inside this WebView instead of opening an external browser
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Show loader on url load
            public void onLoadResource(WebView view, String url) {
                // The dialog is built once per client and never set back to null. So it appears
                // for the first resource load only, and later pages load without it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BookPlan.this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            }

            public void onPageFinished(WebView view, String url) {
                // If the page finishes before any resource load has created the dialog,
                // progressDialog is still null, and the catch absorbs the resulting exception.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

        });
        // Load the url into the webview
        fb_feeds.loadUrl(url2);


    }

    /**
     * Back first steps through the pages visited inside the WebView. It finishes the activity only
     * when no history is left.
     */
    public void onBackPressed() {

        if (fb_feeds.canGoBack()) {

            fb_feeds.goBack();
        } else {
            finish();


        }
    }
}
