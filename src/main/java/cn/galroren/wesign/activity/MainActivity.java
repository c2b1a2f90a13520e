/*
 * Hosts one fragment slot (flayMain) that always holds a DocFragment. Back presses go to whichever
 * fragment registered through setSelectedFragment. The app-update helper UpdateFunGO is tied into
 * the permission result, onResume and onStop. Launch and new intents can carry an openPath to
 * show. An isNotification flag routes through onNewIntent, which packs the notice fields into the
 * fragment's arguments by notificationType.
 */
package cn.galroren.wesign.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import cn.galroren.wesign.R;
import cn.galroren.wesign.base.BaseFragment;
import cn.galroren.wesign.fragment.DocFragment;
import cn.galroren.wesign.functions.UpdateFunGO;

public class MainActivity extends FragmentActivity implements BaseFragment.BaseInterface {
    /**
     * Set by the fragment through BaseInterface; while non-null it takes over back handling.
     */
    private BaseFragment baseFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns on hardware acceleration for this window on API 21 and up.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        DocFragment docFragment = new DocFragment();

        //解析intent数据
        Intent data = getIntent();
        if (data != null) {
            String openFilePath = data.getStringExtra("openPath");
            if (openFilePath != null) {
                docFragment.setmOpenFilePath(openFilePath);
            }
        }

        // A notice tapped while no main screen runs starts this one with the notice's extras
        if (data != null && data.getIntExtra("isNotification", 0) == 1) {
            // onNewIntent builds its own DocFragment, so docFragment above is dropped on this
            // path.
            onNewIntent(data);
        } else {
            changeFragment(docFragment);
        }

        // With write access already granted, the updater starts at once. Otherwise, on API 23 and
        // up, access is asked for and the updater starts in onRequestPermissionsResult. Below API
        // 23 without a grant, it is not started here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //app升级初始化
            UpdateFunGO.init(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.INTERNET
                    },
                    1
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the request code or the grant results.
        UpdateFunGO.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateFunGO.onResume(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        UpdateFunGO.onStop(this);
    }


    @Override
    public void onBackPressed() {
        // super is skipped when a fragment is registered, so the activity closes only if that
        // fragment closes it.
        if(baseFragment!=null){
            baseFragment.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 切换fragment
     * @param targetFragment 目标fragment
     */
    private void changeFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment was in flayMain before adding the target.
            fragmentTransaction.replace(R.id.flayMain, targetFragment);
            fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commit schedules the transaction; it runs later on the main thread, not inside this
            // call.
            fragmentTransaction.commit();
        }
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.baseFragment = selectedFragment;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int isNotification = intent.getIntExtra("isNotification", 0);
        int notificationType = intent.getIntExtra("notificationType", 0);

        // Every new intent swaps in a fresh DocFragment. Without isNotification == 1 it gets no
        // arguments; openPath is handed on as onCreate does.
        DocFragment docFragment2 = new DocFragment();
        String openFilePath = intent.getStringExtra("openPath");
        if (openFilePath != null) {
            docFragment2.setmOpenFilePath(openFilePath);
        }
        String envelopeId, status, recipientId, mSenderId, mEnvelopeType, notificationText, updateURL;
        // Arguments are only set for notice intents; both ints go in first, whatever the type.
        if (isNotification == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("isNotification", isNotification);
            bundle.putInt("notificationType", notificationType);
            // Any type other than 1, 2 or 3 leaves only the two ints in the bundle.
            switch (notificationType) {
                case 1:
                    //工单信息
                    envelopeId = intent.getStringExtra("envelopeId");
                    status = intent.getStringExtra("status");
                    recipientId = intent.getStringExtra("recipientId");
                    mSenderId = intent.getStringExtra("senderId");
                    // The int extra is stored as a string, e.g. 2 becomes "2", so all envelope
                    // fields reach the fragment as strings.
                    mEnvelopeType = String.valueOf(intent.getIntExtra("envelopeType", 0));
                    bundle.putString("envelopeId", envelopeId);
                    bundle.putString("status", status);
                    bundle.putString("recipientId", recipientId);
                    bundle.putString("senderId", mSenderId);
                    bundle.putString("envelopeType", mEnvelopeType);
                    break;
                case 2:
                    //通知信息
                    notificationText = intent.getStringExtra("notificationText");
                    bundle.putString("notificationText", notificationText);
                    break;
                case 3:
                    //更新信息
                    updateURL = intent.getStringExtra("updateURL");
                    bundle.putString("updateURL", updateURL);
                    break;
            }

            docFragment2.setArguments(bundle);
        }


        changeFragment(docFragment2);

    }

}
