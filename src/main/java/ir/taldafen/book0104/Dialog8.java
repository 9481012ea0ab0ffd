package ir.taldafen.book0104;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class Dialog8 extends Activity {
    String encodedHtml,partHtml,html;
    WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog8);

        encodedHtml = getIntent().getStringExtra("s1");

        mWebView = findViewById(R.id.webView19);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getIntent().getDataString());
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The HTML arrives with '@' and '$' standing in for '<' and '>'
        partHtml = encodedHtml.replace('@', '<');
        html = partHtml.replace('$', '>');
        mWebView.loadData(html, "text/html", null);

        RelativeLayout	layout=findViewById(R.id.backk2);


    }


    public void Close2(View v){
        finish();
    }


    @Override
    public void onBackPressed() {
        return;
    }
}
