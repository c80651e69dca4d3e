/*
 * Hosts the game. onCreate builds the launch screen, hands its views and the game container to the
 * RaldenorSDK singleton, installs a ShenqiProxy as the third-party SDK proxy, and keeps the window
 * immersive. Later lifecycle callbacks forward activity results, new intents and permission
 * answers to that proxy, and pass them to the SDK's step and permission handlers. The proxy is set
 * only in onCreate, so callbacks that use third.proxy depend on onCreate having run first.
 */
package com.raldenor.sh2.squnion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.SoftHideKeyBoardUtil;

public class MainActivity extends Activity{

    /**
     * Sets the layout-stable, fullscreen and hidden-navigation flags with sticky immersive mode,
     * so bars the user swipes into view hide again by themselves. The translucent-navigation flag
     * is added as well.
     */
    private void setHideVirtualKey() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    protected void hideBottomUIMenu() {
        // A visibility of 0 means none of the hide flags remain set. In that case the flags are
        // re-applied one second later, so the system bars disappear again after any change that
        // showed them.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                MyLogger.i("docor view show : " + visibility);
                if (visibility == 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setHideVirtualKey();
                        }
                    }, 1000);
                }
            }
        });
        // Applies the flags at once, because the listener only reacts to later visibility changes.
        setHideVirtualKey();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Runs the SDK's step handler each time a launched activity returns, before the result is
        // considered for the third-party SDK.
        RaldenorSDK.ins().step.doStep();

        ThirdSDKController third = RaldenorSDK.ins().third;
        // A third-party state below 1 stops the result here, so the proxy never sees it.
        if (third.getState() < 1) {
            return;
        }
        third.proxy.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onBackPressed(){
        WebGameController gameController = RaldenorSDK.ins().gameController;
        // While the game controller holds no web URL, Back asks the SDK to exit. Otherwise the
        // game controller handles the key.
        if(gameController.getWebUrl().isEmpty()){
            RaldenorSDK.ins().reqExit();
        }else{
            gameController.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window flags and the no-title feature are set before setContentView, because
        // requestWindowFeature must be called before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        //应用相关参数初始化加载
        RaldenorSDK.ins().preInitActivity(MainActivity.this);

        //包装流程相关界面参数
        TextView updateText = findViewById(R.id.txUpdate);
        ImageView imageView = findViewById(R.id.imageView);
        ProgressBar progressBar = findViewById(R.id.updateProgress);
        progressBar.setVisibility(View.INVISIBLE);
        Button loginBtn = findViewById(R.id.loginBtn);
        VideoView myVideoView = findViewById(R.id.videoView);
        RelativeLayout relay = findViewById(R.id.mylayout);
        ImageView ageimage = findViewById(R.id.img_main_age);
        // initActivity receives these launch-screen views by position in this order, so any change
        // here must match how the array is read.
        View[] views = new View[]{updateText, imageView, progressBar, loginBtn, myVideoView, relay,ageimage};
        ageimage.setVisibility(View.INVISIBLE);
        // The click resolves third.proxy when it happens. By then it is the ShenqiProxy assigned
        // later in onCreate.
        loginBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                //调起登录
                RaldenorSDK.ins().third.proxy.preSDKLogin();
            }
        });

        //游戏界面
        FrameLayout wvLay = this.findViewById(R.id.frag_container);

        //游戏流程初始化
        RaldenorSDK.ins().initActivity(MainActivity.this, views, wvLay);

        //sdk相关
        ThirdSDKController third = RaldenorSDK.ins().third;
        // The proxy must be in place before onMainActivityCreate and before any other callback
        // that reaches third.proxy.
        third.setProxy(new ShenqiProxy());
        third.proxy.onMainActivityCreate(savedInstanceState);

        // Enters immersive mode and installs the listener that keeps re-applying it.
        hideBottomUIMenu();
        SoftHideKeyBoardUtil.assistActivity(this);  //解决webview内键盘遮掩页面元素问题

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is forwarded without the state check that onActivityResult makes, so this
        // relies on the proxy set in onCreate.
        RaldenorSDK.ins().third.proxy.onActivityNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RaldenorSDK.ins().third.proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The proxy always receives permission results. The SDK's permission handler also receives
        // them, but only when the step list contains "2".
        Boolean skip = !RaldenorSDK.ins().step.steps.contains("2");
        MyLogger.i("是否跳过检查权限" + skip);
        if(skip) return;

        //回调
        RaldenorSDK.ins().permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs doStep on every start, including a return from the background, as onActivityResult
        // also does.
        RaldenorSDK.ins().step.doStep();
        MyLogger.i("--------onMainactivityStart-------");
    }
}
