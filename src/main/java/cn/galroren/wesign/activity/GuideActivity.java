/*
 * Shows a swipeable onboarding pager built from a fixed list of drawables, with a row of indicator
 * dots, plus buttons that lead to login or registration. initView builds one ImageView per
 * drawable and one dot per page. It then installs NavigationPageAdapter over the prebuilt page
 * list and NavigationPageChangeListener, which swaps dot images when a page is selected. Both
 * buttons start the next screen and finish this one. The bitmap field keeps only the most recently
 * read bitmap, and onDestroy clears that one.
 */
package cn.galroren.wesign.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.galroren.wesign.R;
import cn.galroren.wesign.activity.code.send.SendCodeActivity;
import cn.galroren.wesign.activity.login.LoginActivity;
import cn.galroren.wesign.base.BaseActivity;
import cn.galroren.wesign.constant.C;
import cn.galroren.wesign.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private Button btnLogin;
    private Button btnRegister;
    private ViewPager vPager;
    private ViewGroup viewPoint;

    private List<ImageView> listImgViewPages;
    private List<ImageView> listImgViewPoints;
    private Bitmap bitmap;

    /**
     * This array sets the page order and count; the dot row gets one entry per element, five here.
     */
    private int[] imgIdArray = { R.drawable.bg_guide01, R.drawable.bg_guide02,
            R.drawable.bg_guide03, R.drawable.bg_guide04, R.drawable.bg_welcome };

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        vPager = (ViewPager) findViewById(R.id.vpGuide);
        viewPoint = (ViewGroup) findViewById(R.id.llayPoint);

        listImgViewPages = new ArrayList<>();
        for (int i = 0; i < imgIdArray.length; i++) {
            ImageView imageView = new ImageView(this);
            // Each read overwrites the bitmap field, so after the loop the field refers only to
            // the last page's bitmap.
            bitmap = BitmapUtil.readBitmap(this, imgIdArray[i]);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            listImgViewPages.add(imageView);
        }

        listImgViewPoints = new ArrayList<>();
        for (int i = 0; i < listImgViewPages.size(); i++) {
            ImageView viewImage = new ImageView(this);
            // Each dot is fixed at 19 by 19 pixels, with 5 pixels of padding on the left and
            // right.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(19, 19);
            viewImage.setLayoutParams(params);
            viewImage.setPadding(5, 0, 5, 0);
            // Page 0, which is shown first, gets icon_guide_unfocused and every other dot gets
            // icon_guide_focused; onPageSelected uses the same pairing for the selected and
            // previous dots.
            if (i == 0) {
                viewImage.setImageBitmap(BitmapUtil.readBitmap(this, R.drawable.icon_guide_unfocused));
            } else {
                viewImage.setImageBitmap(BitmapUtil.readBitmap(this, R.drawable.icon_guide_focused));
            }
            viewPoint.addView(viewImage);
            listImgViewPoints.add(viewImage);
        }

        vPager.setAdapter(new NavigationPageAdapter());
        ViewPager.OnPageChangeListener pageChangeListener = new NavigationPageChangeListener();
        vPager.addOnPageChangeListener(pageChangeListener);

        btnLogin = (Button) findViewById(R.id.btn_guide_Login);
        btnLogin.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_guide_Register);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            startActivity(v.getContext(), LoginActivity.class, false);
        } else if (v == btnRegister) {
            startActivity(v.getContext(), SendCodeActivity.class, true);
        }
    }

    /**
     * Private overload of startActivity. Finishing afterwards removes the guide from the back
     * stack, so pressing back on the next screen does not return here.
     */
    private void startActivity(Context context, Class<?> clazz, boolean isRegister) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        if (isRegister) {
            // Only the registration path adds the extra C.TO with the value C.REGISTER; the login
            // Intent carries no extra.
            intent.putExtra(C.TO, C.REGISTER);
        }
        startActivity(intent);
        finish();
    }

    class NavigationPageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built once and reused: the view is detached from the container but stays
            // in the list for a later instantiateItem.
            container.removeView(listImgViewPages.get(position));
        }

        @Override
        public int getCount() {
            return listImgViewPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listImgViewPages.get(position));
            return listImgViewPages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a reference comparison
            // is enough to match them.
            return view == object;
        }
    }

    private class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the previously selected page. It starts at 0 to match the dot state that
         * initView sets up.
         */
        private int lastId = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: going from page 0 to page 2 sets dot 2 to icon_guide_unfocused and dot 0 to
            // icon_guide_focused, then lastId becomes 2.
            ImageView nowImgView = listImgViewPoints.get(position);
            bitmap = BitmapUtil.readBitmap(GuideActivity.this, R.drawable.icon_guide_unfocused);
            nowImgView.setImageBitmap(bitmap);
            ImageView lastImgView = listImgViewPoints.get(lastId);
            bitmap = BitmapUtil.readBitmap(GuideActivity.this, R.drawable.icon_guide_focused);
            lastImgView.setImageBitmap(bitmap);
            lastId = position;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears only the bitmap stored last in the field: the focused dot image from the latest
        // page change, or the last page image if the page never changed.
        BitmapUtil.clearBitmap(bitmap);
        super.onDestroy();
    }
}
