/*
 * Hosts the four-tab main screen: a radio group drives FragmentTabAdapter, which swaps four
 * fragments into one container, and a badge TextView shared with two of them sits at a fixed
 * fraction of the screen width. The third tab needs a login. Choosing it with no stored user opens
 * LoginActivity with request code 2, and the screen falls back to the first tab if that login, or
 * a later logout signalled through PublicFinal.IS_EXIT, leaves no user. Back must be pressed twice
 * within two seconds to end the process.
 */
package com.solnelor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.fragment.MineFragment;
import com.solnelor.fragment.MoreFragment;
import com.solnelor.fragment.PeripheralServicesFragment;
import com.solnelor.fragment.SquareFragment;
import com.solnelor.utils.FragmentTabAdapter;
import com.solnelor.utils.ZgqManagerActivityUtils;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bramerel.utils.PublicFinal;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {


    private FragmentTabAdapter tabAdapter;

    private List<Fragment> mFragments;
    @ViewInject(R.id.num)
    private TextView numView;
    @ViewInject(R.id.radioGroup1)
    private RadioGroup mGroup;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always falls outside the two-second window.
     */
    private long exitTime;

    private PushAgent mPushAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        int width = getWindowsWidth(this);
        // Places the badge at 63% of the display width, e.g. 1080 px gives x = 680.4; numView must
        // already be injected when super.onCreate returns, or this line fails.
        numView.setX(width * 6.3f / 10);
        ZgqManagerActivityUtils.getInstance().addActivity(MainActivity.this);

        // List order is tab order: positions 0..3 match radio children 0..3, and index 2
        // (MineFragment) is the tab the login check below refers to.
        mFragments = new ArrayList<>();

        mFragments.add(new SquareFragment(numView));
        mFragments.add(new PeripheralServicesFragment());
        mFragments.add(new MineFragment(numView));
        mFragments.add(new MoreFragment());
        ((RadioButton) mGroup.getChildAt(0)).setChecked(true);

        FragmentManager manager = getSupportFragmentManager();
        tabAdapter = new FragmentTabAdapter(manager, mFragments, R.id.main_fragment_contain, mGroup);


        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // Index 2 is the MineFragment tab; with an empty stored user the login screen
                // opens, and its result comes back through onActivityResult with the same request
                // code 2.
                if (index == 2) {
                    String user = UserInfoUtils.getUser(getApplicationContext());
                    if (TextUtils.isEmpty(user)) {
                        startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 2);
                    }

                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("---进来了");
        // If the login screen returned without a user being saved, the selection moves back to the
        // first tab so the tab that needs a login is not left showing.
        if (requestCode == 2) {
            String user = UserInfoUtils.getUser(getApplicationContext());
            if (TextUtils.isEmpty(user)) {
                ((RadioButton) mGroup.getChildAt(0)).setChecked(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press, or any press more than 2000 ms after the last hint, only shows the
            // hint and restarts the window; a second press inside it reports the process end to
            // analytics, finishes the activity and exits the VM.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MobclickAgent.onKillProcess(this);
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final int getWindowsWidth(
            Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check so one logout is handled only once; a missing user
        // then sends the screen back to the first tab.
        if (PublicFinal.IS_EXIT) {
            PublicFinal.IS_EXIT = false;
            String user = UserInfoUtils.getUser(getApplicationContext());
            if (TextUtils.isEmpty(user)) {
                ((RadioButton) mGroup.getChildAt(0)).setChecked(true);
            }
        }
    }

}
