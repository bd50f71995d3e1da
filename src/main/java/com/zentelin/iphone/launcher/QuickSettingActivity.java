/*
 * Runs a setup wizard made of a welcome page at step 0 followed by QuickSettingFragment pages,
 * with left and right buttons and a ProgressRectView that shows the step. Each button click first
 * updates currentStep and the labels in changeStepAndBtnText, then shows the page for the new step
 * through switchFragment. switchFragment reuses fragmentSet entries by index, so choices made on
 * visited pages persist. On the last step the right button writes each page's choices to
 * SettingData according to build flags. It then kills the process, or, when a page asked for the
 * default launcher, shows a dialog whose button and cancel handlers end the process.
 */
package com.zentelin.iphone.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentelin.iphone.customview.ProgressRectView;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.welrovan.ios.iphone.R;
import com.welrovan.sidebar.utils.SystemBarUtils;

import java.util.ArrayList;

public class QuickSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressRectView mProgressRectView;
    private Button leftBtn;
    private Button rightBtn;
    private FragmentManager fragmentManager;
    /**
     * Cached in onCreate and used for every button label.
     */
    private Resources res;
    private View bottomBlank;
    private LinearLayout rootView;

    /**
     * 当前进度值
     */
    private int currentStep;
    /**
     * 总进度值
     */
    private int mTotalPage;
    /**
     * 对应进度值的 fragment
     */
    private ArrayList<Fragment> fragmentSet;

    /**
     * Back does nothing, so the wizard is left through its buttons or when onStop finishes it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 点击完上一步或者下一步后当前进度值的改变以及相应按钮文字的改变
     * 并且，当进度到达最后一步时，按钮立即变成“完成”
     */
    private void changeStepAndBtnText(boolean isLeftClick) {
        // 左按钮点击时
        if (isLeftClick) {
            // On the welcome page the left button has no label and no action. The return also
            // skips the label and progress updates, and the caller then shows page 0 again.
            if (currentStep == 0) {
                return;
            } else if (currentStep == 1) {
                // A left tap on step 1 is the skip action: it sets RESULT_OK and starts Launcher.
                // currentStep stays at 1, so the labels and page below are shown for step 1 again.
                setResult(RESULT_OK);
                Intent intent = new Intent(QuickSettingActivity.this,
                        Launcher.class);
                this.startActivity(intent);
            } else {
                currentStep--;
            }
            // 右按钮点击时
        } else {
            // A right tap on the last step (mTotalPage, set to 3 in onCreate) applies the settings
            // instead of advancing, so currentStep never goes past mTotalPage.
            if (currentStep == mTotalPage) {
                // 遍历所有fragment，设置桌面配置
                boolean needSetDefault = false;
                // Index 0 holds the welcome fragment, which is why the loop starts at 1 and casts
                // every other entry to QuickSettingFragment.
                for (int i = 1; i < fragmentSet.size(); i++) {
                    QuickSettingFragment fragment = (QuickSettingFragment) fragmentSet
                            .get(i);

                    // A page left unchanged can receive fixed drawer defaults by its index: 1 sets
                    // the orientation, 2 the background style and 3 the transition.
                    if (!fragment.isChange()) {
                        if (TextUtils.equals("com.welrovan.ios.iphone",
                                "com.welrovan.nl")) {
                            if (i == 1) {
                                SettingData.setDrawerOrientation(
                                        QuickSettingActivity.this,
                                        "N Style");
                            } else if (i == 2) {
                                SettingData.setDrawerBgColorStyle(
                                        QuickSettingActivity.this,
                                        "Dark");
                            } else if (i == 3) {
                                SettingData.setDrawerTransitionAnimation(
                                        QuickSettingActivity.this,
                                        "Circle");
                            }
                        }
                    }

                    // Which page indexes carry the icon size and the default-launcher choice
                    // depends on build flags: 4 and 5 with IS_NN_LAUNCHER, 2 and 3 with
                    // IS_S8_LAUNCHER or IS_IOS_LAUNCHER.
                    if (Utilities.IS_NN_LAUNCHER) {
                        if (i == 4) {
                            // One chosen size is written to the desktop, drawer and dock icon
                            // settings alike.
                            SettingData.setDesktopIconScale(
                                    QuickSettingActivity.this,
                                    fragment.selectedIconSize);
                            SettingData.setDrawerIconScale(
                                    QuickSettingActivity.this,
                                    fragment.selectedIconSize);
                            SettingData.setDockIconSize(
                                    QuickSettingActivity.this,
                                    fragment.selectedIconSize);
                        } else if (i == 5) {
                            // needSetDefault takes the isDefault of the page at this index, and it
                            // decides below whether the process is killed at once.
                            needSetDefault = fragment.isDefault;
                            if (fragment.isDefault) {
                                showNoticeDefaultLauncherOnDialog(QuickSettingActivity.this);
                            }
                        }
                    } else if (TextUtils.equals("com.welrovan.ios.iphone",
                            "com.welrovan.ol") || TextUtils.equals("com.welrovan.ios.iphone",
                            "com.welrovan.ppl")) {
                        if (i == 5) {
                            needSetDefault = fragment.isDefault;
                            if (fragment.isDefault) {
                                showNoticeDefaultLauncherOnDialog(QuickSettingActivity.this);
                            }
                        }
                    } else if (Utilities.IS_S8_LAUNCHER || Utilities.IS_IOS_LAUNCHER) {
                        if (i == 2) {
                            SettingData.setDesktopIconScale(
                                    QuickSettingActivity.this,
                                    fragment.selectedIconSize);
                            SettingData.setDrawerIconScale(
                                    QuickSettingActivity.this,
                                    fragment.selectedIconSize);
                            SettingData.setDockIconSize(
                                    QuickSettingActivity.this,
                                    fragment.selectedIconSize);
                        } else if (i == 3) {
                            needSetDefault = fragment.isDefault;
                            if (fragment.isDefault) {
                                showNoticeDefaultLauncherOnDialog(QuickSettingActivity.this);
                            }
                        }
                    }

                    if (TextUtils.equals("com.welrovan.ios.iphone",
                            "com.welrovan.kingking") || TextUtils.equals("com.welrovan.ios.iphone",
                            "com.zentelin.iphone.launcher")) {
                        if (i == 1) {
                            SettingData.setThemePackageName(this,
                                    fragment.selectedTheme);
                        } else if (i == 2) {
                            SettingData.setDrawerOrientation(this,
                                    fragment.selectedDrawerStyle);
                        } else if (i == 3) {
                            SettingData.setDesktopIconScale(this,
                                    fragment.selectedIconSize);
                            SettingData.setDrawerIconScale(this,
                                    fragment.selectedIconSize);
                            SettingData.setDockIconSize(this,
                                    fragment.selectedIconSize);
                        } else if (i == 4) {
                            needSetDefault = fragment.isDefault;
                            if (fragment.isDefault) {
                                showNoticeDefaultLauncherOnDialog(QuickSettingActivity.this);
                            }
                        }
                    }
                }
                // 不需要设置默认桌面时直接结束进程
                if (!needSetDefault) {
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
            } else {
                currentStep++;
            }
        }

        // Labels follow the step. With mTotalPage 3, step 0 shows no left text and Next, step 1
        // shows Skip/Next, step 2 Previous/Next and step 3 Previous/Apply. A one-page wizard shows
        // Skip/Apply on its only page.
        if (currentStep == 0) {
            leftBtn.setText(null);
            rightBtn.setText(res.getString(R.string.next));
        } else if (mTotalPage > 1 && currentStep == 1) {
            leftBtn.setText(res.getString(R.string.skip));
            rightBtn.setText(res.getString(R.string.next));
        } else if (currentStep == mTotalPage) {
            if (mTotalPage > 1) {
                leftBtn.setText(res.getString(R.string.previous));
                rightBtn.setText(res.getString(R.string.apply));
            } else if (mTotalPage == 1) {
                leftBtn.setText(res.getString(R.string.skip));
                rightBtn.setText(res.getString(R.string.apply));
            }
        } else {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.next));
        }

        // The progress bar is given the step number directly, measured against the total set in
        // onCreate.
        mProgressRectView.setCurrentProgress(currentStep);
        mProgressRectView.invalidate();
    }

    /**
     * The message depends on Build.BRAND, which is matched case-sensitively against three brand
     * names; any other brand gets the generic message.
     */
    private void showNoticeDefaultLauncherOnDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final String brd = android.os.Build.BRAND;

        if (brd.equals("Xiaomi")) {
            builder.setMessage(R.string.pref_set_default_launcher_dialog_on_xiaomi_msg);
        } else if (brd.equals("Meizu")) {
            builder.setMessage(R.string.pref_set_default_launcher_dialog_on_meizu_msg);
        } else if (brd.equals("HONOR")) {
            builder.setMessage(R.string.pref_set_default_launcher_dialog_on_honor_msg);
        } else {
            builder.setMessage(R.string.pref_set_default_launcher_dialog_on_msg);
        }
        builder.setTitle(R.string.pref_set_default_launcher_title)
                .setPositiveButton(R.string.pref_set_default_launcher_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface,
                                                      int i) {
                                // After LauncherSetting.makeDefaultLauncherPre the dialog is
                                // dismissed and the process is killed. Cancelling the dialog kills
                                // the process as well.
                                LauncherSetting.makeDefaultLauncherPre(context);
                                dialogInterface.dismiss();
                                int pid = android.os.Process.myPid();
                                android.os.Process.killProcess(pid);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        }).create().show();
    }

    /**
     * @param index 对应进度所在的页面
     */
    private void switchFragment(int index) {
        // Steps move one at a time from 0, so a missing page always has index equal to
        // fragmentSet.size(). It is created, given its index under quick_setting_current_page_key
        // and appended, which keeps list positions equal to step numbers.
        FragmentTransaction fTran = fragmentManager.beginTransaction();
        // 判断现在有多少个 fragment
        if (fragmentSet.size() > index) {
            fTran.replace(R.id.quick_setting_content, fragmentSet.get(index));
        } else {
            QuickSettingFragment fragment = new QuickSettingFragment();
            fTran.replace(R.id.quick_setting_content, fragment);
            Bundle bundle = new Bundle();
            bundle.putInt("quick_setting_current_page_key", index);
            fragment.setArguments(bundle);
            fragmentSet.add(fragment);
        }
        fTran.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_setting_act);

        Window window = getWindow();

        // The status bar is made fully transparent. From Lollipop on, the content is laid out
        // behind both system bars and the navigation bar gets a partly transparent dark color.
        int color = Color.parseColor("#00000000");
        SystemBarUtils.setStatusBarColor(this, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor("#4c000000"));
        }

        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
        mProgressRectView = (ProgressRectView) findViewById(R.id.progress_rect);
        bottomBlank = findViewById(R.id.bottom_blank);
        // Since content extends under the navigation bar, bottomBlank pads the bottom by the bar's
        // height, and it is hidden when the device has no bar.
        if (Utilities.hasNavBar(getResources())) {
            bottomBlank.setVisibility(View.VISIBLE);
            int navBarHeight = SystemBarUtils.getNavigationBarHeight(QuickSettingActivity.this);
            ViewGroup.LayoutParams lp = bottomBlank.getLayoutParams();
            lp.height = navBarHeight;
            bottomBlank.setLayoutParams(lp);
        } else {
            bottomBlank.setVisibility(View.GONE);
        }
        rootView = (LinearLayout) findViewById(R.id.root_view);

        // Three pages follow the welcome page, so the steps run 0..3 and step 3 is the apply step.
        mTotalPage = 3;
        mProgressRectView.setTotalProgress(mTotalPage);
        currentStep = 0;
        fragmentManager = getSupportFragmentManager();
        res = getResources();
        leftBtn.setText(null);
        rightBtn.setText(res.getString(R.string.next));

        fragmentSet = new ArrayList<Fragment>();
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // 设置显示的fragment为欢迎页fragment
        FragmentTransaction fTran = fragmentManager.beginTransaction();
        QuickSettingWelcomeFragment welcome = new QuickSettingWelcomeFragment();
        fTran.replace(R.id.quick_setting_content, welcome);
        fTran.commit();
        // The welcome fragment sits at index 0, so switchFragment(0) reuses it after a left tap on
        // step 0.
        fragmentSet.add(welcome);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the quick_setting_destroy broadcast each time the activity is destroyed.
        Intent intent = new Intent();
        intent.setAction("quick_setting_destroy");
        this.sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity finishes as soon as it stops, so the wizard does not survive going to the
        // background and a new start begins again at step 0.
        QuickSettingActivity.this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View view) {
        // Each button first updates the step and then shows its page. The order matters because
        // switchFragment reads currentStep.
        switch (view.getId()) {
            case R.id.left_btn:
                // 进度更新
                changeStepAndBtnText(true);
                // 需要显示的fragement更新
                switchFragment(currentStep);
                break;

            case R.id.right_btn:
                // 进度更新
                changeStepAndBtnText(false);
                // 需要显示的fragement更新
                switchFragment(currentStep);
                break;

            default:
                break;
        }
    }
}
