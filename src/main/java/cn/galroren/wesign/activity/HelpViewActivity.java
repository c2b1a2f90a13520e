/*
 * Shows a titled help page from the app's assets in a WebView. The title and the asset path come
 * from the launching intent under the keys in Paramters. The screen is filled in only when both
 * extras are present.
 */
package cn.galroren.wesign.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;

public class HelpViewActivity extends BaseActivity implements View.OnClickListener {
    private View vBack;
    private WebView wvHelp;
    private TextView tvTitle;

    /**
     * 参数
     */
    public static class Paramters {
        public static final String TITLE = "NOTIFICATION_TITLE";
        public static final String URL = "URL";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_helpview;
    }

    @Override
    public void initView() {
        Intent intent = this.getIntent();
        String title = intent.getStringExtra(Paramters.TITLE);
        String url = intent.getStringExtra(Paramters.URL);
        // If either extra is missing, no view is bound, so the back button does nothing and wvHelp
        // stays null. onDestroy checks for that null.
        if (title != null && url != null) {
            vBack = findViewById(R.id.layBack);
            vBack.setOnClickListener(this);

            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText(title);

            wvHelp = (WebView) findViewById(R.id.wvHelp);
            // Links clicked in the page load in this same WebView; returning true tells WebView
            // the click is already handled.
            wvHelp.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            wvHelp.loadUrl("file:///android_asset/" + url);

            WebSettings webSettings = wvHelp.getSettings();
            webSettings.setJavaScriptEnabled(true);//支持js
            webSettings.setAllowFileAccess(true);//设置可以访问文件
            webSettings.setBuiltInZoomControls(true);//设置支持缩放按钮
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v == vBack) this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wvHelp != null) {
            // The null check covers the case where initView skipped setup.
            wvHelp.destroy();
        }
    }
}
