/*
 * Shows HTML passed in extra "s1" inside a WebView with JavaScript, a wide viewport and zoom
 * controls enabled. The HTML is decoded from its '@'/'$' form before display. The back key is
 * ignored, so only Close2 leaves the screen.
 */
package ir.taldafen.book0104;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class Dialog8 extends Activity {
    String encodedHtml;
    WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog8);

        // Must be present: the replace calls below run on this value, e.g. "@b$hi@/b$" is shown as
        // "<b>hi</b>".
        encodedHtml = getIntent().getStringExtra("s1");

        mWebView = findViewById(R.id.webView19);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Starts loading the Intent's data URI; the loadData call below then supplies the page
        // that is shown.
        mWebView.loadUrl(getIntent().getDataString());
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The HTML arrives with '@' and '$' standing in for '<' and '>'
        mWebView.loadData(encodedHtml.replace('@', '<').replace('$', '>'), "text/html", null);



    }


    public void Close2(View v){
        finish();
    }


    @Override
    public void onBackPressed() {
        return;
    }
}
