/*
 * Member-center screen that only supplies its layout to BaseActivity; setup and loading do
 * nothing.
 */
package cn.galroren.wesign.activity;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseActivity;

/**
 *  会员中心界面
 */
public class MemberCenterActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_center;
    }

    @Override
    public void initView() {


    }


    @Override
    public void loadData() {

    }


}
