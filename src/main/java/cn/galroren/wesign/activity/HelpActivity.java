/*
 * Help menu screen. The back row closes it, and each of four help rows opens HelpViewActivity with
 * a localized title and a fixed HTML file name. startHelp passes both in the Intent under the keys
 * NOTIFICATION_TITLE and URL. It does not finish this screen, so pressing back returns here.
 */
package cn.galroren.wesign.activity;

import android.content.Intent;
import android.view.View;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    // 显示布局中的是控件
    private View vBack;
    private View vHelp01;
    private View vHelp02;
    private View vHelp03;
    private View vHelp04;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        // 获得当前布局中的各个控件
        vBack = findViewById(R.id.layBack);
        vHelp01 = findViewById(R.id.rlayHelp01);
        vHelp02 = findViewById(R.id.rlayHelp02);
        vHelp03 = findViewById(R.id.rlayHelp03);
        vHelp04 = findViewById(R.id.rlayHelp04);

        // 绑定各个控件的点击事件
        vBack.setOnClickListener(this);
        vHelp01.setOnClickListener(this);
        vHelp02.setOnClickListener(this);
        vHelp03.setOnClickListener(this);
        vHelp04.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        if (v == vBack) {
            finish();
        } else if (v == vHelp01) {
            startHelp(getString(R.string.page_help_01), "help_01.html");
        } else if (v == vHelp02) {
            startHelp(getString(R.string.page_help_02), "help_02.html");
        } else if (v == vHelp03) {
            startHelp(getString(R.string.page_help_03), "help_03.html");
        } else if (v == vHelp04) {
            startHelp(getString(R.string.page_help_04), "help_04.html");
        }
    }

    /**
     * The url argument is a bare file name such as help_01.html, not a full address; the receiving
     * screen has to read these same two extra keys.
     */
    private void startHelp(String title, String url) {
        Intent intent = new Intent(this, HelpViewActivity.class);
        intent.putExtra("NOTIFICATION_TITLE", title);
        intent.putExtra("URL", url);
        startActivity(intent);
    }
}
