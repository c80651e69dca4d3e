/*
 * Holds the process-wide SDK singleton that a host app drives through its startup. initApplication
 * stores the context and version data and loads InitConfig, preInitActivity applies the saved or
 * default locale, and initActivity binds the host views, installs the crash handler and registers
 * the startup controllers with a StepController under step numbers 1 to 9. A posted MSG_STEP_OVER
 * message makes the handler call stepOver, which calls StepController.doStep. The same instance
 * builds error and watch reports, shows toasts and dialogs, switches language by restarting the
 * activity, and handles exit. Calls must follow that order, since later methods read base,
 * base.main, step and third without checking them for null.
 */
package com.raldenor.txsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.raldenor.txsdk.controller.AgreementController;
import com.raldenor.txsdk.controller.BaseController;
import com.raldenor.txsdk.controller.CpiAbiController;
import com.raldenor.txsdk.controller.OBBController;
import com.raldenor.txsdk.controller.PermissionController;
import com.raldenor.txsdk.controller.ResourceController;
import com.raldenor.txsdk.controller.StepController;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.RaldenorLoginController;
import com.raldenor.txsdk.controller.TxGameData;
import com.raldenor.txsdk.controller.UpdateController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.debugtool.FloatLogo;
import com.raldenor.txsdk.debugtool.TxGestureListener;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.lang.LangType;
import com.raldenor.txsdk.net.NetRequestListener;
import com.raldenor.txsdk.utils.CrashDialog;
import com.raldenor.txsdk.utils.CrashHandler;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;
import com.raldenor.txsdk.utils.RaldenorHelper;
import com.raldenor.txsdk.utils.ToastUtil;
import com.raldenor.txsdk.utils.TxSharedPreference;
import com.raldenor.txsdk.utils.UniqueIdUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.RequestBody;

public class RaldenorSDK {

    /**
     * Set on the first ins() call with no locking; the methods below reach shared state through
     * this instance.
     */
    private static RaldenorSDK _ins;

    public String appId;
    public int versionCode;
    public String versionName;
    public Boolean isDebug;

    /**
     * One-based index into LangType.locales, taken from the saved language id or else the first
     * configured id; a value outside 1..locales.length leaves the activity locale unchanged.
     */
    public int curLangTag;

    /**
     * Shared holder for the context, the main activity and the host views; replaced in
     * initApplication and filled in initActivity.
     */
    public BaseController base;
    public AgreementController agreement;
    public PermissionController permission;
    public UpdateController updateController;
    public CpiAbiController abi;
    public OBBController obb;
    public ResourceController res;
    public ThirdSDKController third;
    public RaldenorLoginController loginController;
    public StepController step;
    public WebGameController gameController;

    public boolean isWebViewInit = true;
    /**
     * langIds holds the ids from LANGUAGE_SETTING split on commas, and langs holds their display
     * names at the same indexes; getLangs fills both lazily, getDefaultLocaleId fills only
     * langIds.
     */
    private String[] langs, langIds;

    /**
     * When true, reqExit hands exit to the third-party proxy's exitApp instead of showing its own
     * dialog.
     */
    public boolean useThirdExit = false;
    public boolean enableDebugTool = true;
    /**
     * Debug floating logo, built on the first showFloatView and reused after; appendDebugText and
     * hideFloatView do nothing until then.
     */
    private FloatLogo mFloat;
    /**
     * Created in initApplication, so onTouchEvent relies on that having run first.
     */
    private GestureDetector gestureDetector;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * instance, so messages are handled on that thread.
     */
    private Handler mySDKHandler = new MySDKHandle();

    /**
     * The only message code MySDKHandle acts on; any other what value is ignored.
     */
    public static final int MSG_STEP_OVER = 1;

    public RaldenorSDK() {
        appId = "";
        versionCode = 0;
        versionName = "";
        isDebug = false;
    }

    public static RaldenorSDK ins() {
        if (_ins == null) {
            _ins = new RaldenorSDK();
        }
        return _ins;
    }

    public void appendDebugText(String msg) {
        if (mFloat != null) {
            mFloat.appendLogText(msg);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so the action runs on that thread after
     * the delay and always receives null.
     */
    public void delayCall(final RaldeNorCallBackListener action, int numberMS) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                action.onCallback(null);
            }
        }, numberMS);
    }

    /**
     * The web game is released first, then the main activity finishes, then System.exit ends the
     * VM, so nothing queued after this runs.
     */
    public void exit() {
        destroy();
        Activity act = this.base.main;
        act.finish();
        System.exit(0);
    }

    private void destroy() {
        if (this.gameController != null) {
            this.gameController.destroy();
        }
    }

    /**
     * Linear search by string equality; returns -1 when the id is absent, which switchLanguage
     * maps to the first entry. langIds must already be filled.
     */
    private int findLangIdx(String langIdx) {
        for (int i = 0; i < langIds.length; i++) {
            if (langIdx.equals(langIds[i])) return i;
        }
        return -1;
    }

    /**
     * Runs as the InitConfig.load callback and only logs.
     */
    private void init() {
        MyLogger.i("初始化完成");
        MyLogger.i("is init config :" + InitConfig.isInit);
    }

    private void initWebView(Activity act) {
    }

    // 应用启动时的初始化
    // appId：应用分配的appId
    // versionCode / versionName: 应用版本号
    // isDebug: 是否调试版
    public void initApplication(Context context, String appId, int versionCode, String versionName, Boolean isDebug) {
        // A fresh BaseController replaces any earlier one, dropping views bound by a prior
        // initActivity. A failing InitConfig.load is only logged and startup goes on. context is
        // cast to Application for ToastUtil, so passing any other Context throws
        // ClassCastException.
        MyLogger.i("initApplication");
        this.base = new BaseController();
        this.base.context = context;
        this.appId = appId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.isDebug = isDebug;
        try {
            InitConfig.load(new RaldeNorCallBackListener<Void>() {
                @Override
                public void onCallback(Void data) {
                    ins().init();
                }
            });
        } catch (IOException e) {
            MyLogger.e("未正确加载init");
        }
        ToastUtil.initialize((Application) context);
        // 手势识别
        gestureDetector = new GestureDetector(context, new TxGestureListener());
    }

    public void preInitActivity(Activity act) {
        MyLogger.i("preInitActivity");
        // the language chosen in switchLanguage, else the first configured one
        String chosen = TxSharedPreference.get(getPackageName() + "_language");
        // Integer.valueOf parses the saved id; saved "2" gives curLangTag 2 and locale
        // LangType.locales[1]. With nothing saved and no LANGUAGE_SETTING, getDefaultLocaleId
        // returns 0, so the locale is left as is.
        curLangTag = chosen != null ? Integer.valueOf(chosen) : getDefaultLocaleId();
        if (curLangTag >= 1 && curLangTag <= LangType.locales.length) {
            Configuration config = act.getResources().getConfiguration();
            config.setLocale(LangType.locales[curLangTag - 1]);
            act.getResources().updateConfiguration(config, act.getResources().getDisplayMetrics());
        }
        initWebView(act);
    }

    /**
     * Views are taken by position: update text, background image, progress bar, login button,
     * video, relative layout, age icon. A shorter array leaves the rest null; a view of the wrong
     * type at a position throws ClassCastException.
     */
    public void initActivity(final Activity act, View[] views, FrameLayout ctn) {
        MyLogger.i("initActivity");
        this.base.main = act;
        this.base.txUpdate = (TextView) (views.length > 0 ? views[0] : null);
        this.base.bgImage = (ImageView) (views.length > 1 ? views[1] : null);
        this.base.updateProgress = (ProgressBar) (views.length > 2 ? views[2] : null);
        this.base.loginBtn = (Button) (views.length > 3 ? views[3] : null);
        this.base.video = (VideoView) (views.length > 4 ? views[4] : null);
        this.base.relativeLayout = (RelativeLayout) (views.length > 5 ? views[5] : null);
        this.base.ageIcon = (ImageView) (views.length > 6 ? views[6] : null);
        CrashHandler crash = CrashHandler.getInstance();
        // base.context is cast to Application here too, so initApplication must have received one.
        crash.init(this.base.context.getApplicationContext(), (Application) this.base.context, new CrashHandler.UpdateErrorInfoListener() {
            @Override
            public void onUpdateErrorInfo(String crashMsg) {
                Intent crashIntent = new Intent(act, CrashDialog.class);
                crashIntent.putExtra("errMsg", crashMsg);
                MyLogger.e("crash by:" + crashMsg);
                crashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(crashIntent);
                act.finish();
                // System.exit normally does not return, so killProcess is reached only if it does.
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // The fragment container id is set before initStep so registered controllers can add
        // fragments into ctn.
        FragmentManager.getIns().setMainContent(ctn.getId());
        initStep();
    }

    /**
     * The step number passed with each controller, not the order of these calls, is what
     * StepController receives: 1 agreement, 2 permission, 3 update, 4 abi, 5 obb, 6 resource, 7
     * third, 8 login, 9 game. Calling this again rebuilds every controller and the StepController.
     */
    public void initStep() {
        this.step = new StepController();
        this.step.init();

        this.updateController = new UpdateController();
        ins().step.registStep(3, this.updateController);

        this.agreement = new AgreementController();
        ins().step.registStep(1, this.agreement);

        this.permission = new PermissionController();
        ins().step.registStep(2, this.permission);

        this.abi = new CpiAbiController();
        ins().step.registStep(4, this.abi);

        this.obb = new OBBController();
        ins().step.registStep(5, this.obb);

        this.res = new ResourceController();
        ins().step.registStep(6, this.res);

        this.third = new ThirdSDKController();
        ins().step.registStep(7, this.third);

        this.loginController = new RaldenorLoginController();
        ins().step.registStep(8, this.loginController);

        this.gameController = new WebGameController();
        ins().step.registStep(9, this.gameController);
    }

    // 完成每步逻辑后，主动触发，进行下个逻辑处理
    private void stepOver() {
        // Private and reached only from MySDKHandle on MSG_STEP_OVER, so it runs on the handler's
        // thread.
        this.step.doStep();
    }

    // 检查网络连接
    public boolean isOpenNetwork(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise the network's connected state
        // decides.
        return connManager.getActiveNetworkInfo() != null
                && connManager.getActiveNetworkInfo().isConnected();
    }

    public Activity getActivity() {
        return this.base.main;
    }

    /**
     * Settings missing from InitConfig show as "null" through string concatenation.
     */
    public String getPackageInfo() {

        String info = "package info :";
        info += "\npack_name : " + getPackageName();
        info += "\npack_size : " + getPackageSize();
        info += "\ndevice : " + android.os.Build.BRAND + "|" + android.os.Build.MODEL + "|" + android.os.Build.DEVICE;
        info += "\ntsDate : " + InitConfig.getSetting("GAME_TS_DATE");
        info += "\nversionDate : " + InitConfig.getSetting("GAME_VERSION_DATE");
        info += "\nupdateUrl : " + InitConfig.getSetting("AUTO_UPDATE_URL");

        return info;
    }

    public String getPackageName() {
        return RaldenorSDK.ins().base.context.getPackageName();
    }

    public String getPackageSize() {
        PackageManager packMgr = RaldenorSDK.ins().base.context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packMgr.getApplicationInfo(this.getPackageName(), 0);
            File file = new File(appInfo.sourceDir);
            // APK file size in MB, floored to two decimals: 10,500,000 bytes / 1048576 = 10.0136,
            // times 100 floored is 1001, divided by 100 gives "10.01M".
            double fileSize = Math.floor(file.length() / 1024.0 / 1024.0 * 100) / 100;
            return fileSize + "M";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "check error";
        }
    }

    public void loginOut() {
        // Reads third.proxy, so initStep must have run.
        ins().third.proxy.loginOut("");
    }

    public void onTouchEvent(MotionEvent event) {
        if (this.enableDebugTool) {
            this.gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Sends only when GAME_COLLECT_ERROR is "1" and GAME_REPORT_ERROR_URL is non-empty. Unlike
     * postWatch it tolerates a null third controller, though it still needs base for the device
     * id.
     */
    public void postError(final String eventName, String tag) {
        Boolean report = "1".equals(InitConfig.getSetting("GAME_COLLECT_ERROR"));
        if (!report) return;
        String reportUrl = InitConfig.getSetting("GAME_REPORT_ERROR_URL");
        if (reportUrl == null || reportUrl.isEmpty()) return;
        String id = UniqueIdUtil.getUniqueId(this.base.context);

        JsonObject postData = new JsonObject();
        String proj = InitConfig.getSetting("GAME_PROJ_NAME");
        String plat = InitConfig.getSetting("GAME_PLAT_NAME");
        postData.addProperty("proj", proj);
        postData.addProperty("plat", plat);
        ThirdSDKController sdk = RaldenorSDK.ins().third;
        // no channel yet in a process that a crash restarted for CrashDialog
        String channel = sdk != null ? sdk.proxy.getPayFlag() : "";
        postData.addProperty("chan", channel);
        postData.addProperty("ccid", id);
        postData.addProperty("name", eventName);
        Bundle hero = TxGameData.getIns().hero;
        // Bundle.getInt returns 0 for a missing key, so pid and sid are added only when a positive
        // value was stored.
        Integer pid = hero.getInt("roleId");
        if (pid > 0) {
            postData.addProperty("pid", pid);
        }
        Integer sid = hero.getInt("serverId");
        if (sid > 0) {
            postData.addProperty("sid", sid);
        }
        // Hand-built brace text, not JSON: nothing is quoted or escaped, so account abc and tag x
        // give {acc:abc,msg:x}.
        String extData = "{";
        if (sdk != null && sdk.loginUser != null) {
            String accountStr = sdk.loginUser.getString("account");
            postData.addProperty("acc", accountStr);
            extData += "acc:" + accountStr + ",";
        }
        extData += "msg:" + tag;
        extData += "}";
        postData.addProperty("data", extData);
        MyLogger.e(">>>>>游戏报错上报:" + eventName + extData);
        RequestBody requestBody = RaldenorHelper.getPhpRequest(postData);
        // The response is only logged; a failed report is not retried.
        RaldenorHelper.sendPhpPost(reportUrl, new NetRequestListener() {
            @Override
            public void OnCallBack(int code, String reason) {
                MyLogger.d("错误上报返回: code=" + code + "reason=" + reason);
            }
        }, requestBody);
    }

    /**
     * Builds the same payload as postError plus ccty=1, with no collect switch: it sends whenever
     * GAME_REPORT_WATCH_URL is non-empty. It reads third.proxy directly, so initStep must have
     * run.
     */
    public void postWatch(final String eventName, String tag) {
        String reportUrl = InitConfig.getSetting("GAME_REPORT_WATCH_URL");
        if (reportUrl == null || reportUrl.isEmpty()) return;
        String id = UniqueIdUtil.getUniqueId(this.base.context);

        JsonObject postData = new JsonObject();
        String proj = InitConfig.getSetting("GAME_PROJ_NAME");
        String plat = InitConfig.getSetting("GAME_PLAT_NAME");
        postData.addProperty("proj", proj);
        postData.addProperty("plat", plat);
        String channel = RaldenorSDK.ins().third.proxy.getPayFlag();
        postData.addProperty("chan", channel);
        postData.addProperty("ccid", id);
        postData.addProperty("ccty", 1);
        Bundle hero = TxGameData.getIns().hero;
        Integer pid = hero.getInt("roleId");
        if (pid > 0) {
            postData.addProperty("pid", pid);
        }
        Integer sid = hero.getInt("serverId");
        if (sid > 0) {
            postData.addProperty("sid", sid);
        }
        postData.addProperty("name", eventName);
        String extData = "{";
        ThirdSDKController sdk = RaldenorSDK.ins().third;
        if (sdk.loginUser != null) {
            String accountStr = sdk.loginUser.getString("account");
            postData.addProperty("acc", accountStr);
            extData += "acc:" + accountStr + ",";
        }
        extData += "msg:" + tag;
        extData += "}";
        postData.addProperty("data", extData);
        MyLogger.i(">>>>>游戏监测上报:" + eventName + " " + extData);
        RequestBody requestBody = RaldenorHelper.getPhpRequest(postData);
        RaldenorHelper.sendPhpPost(reportUrl, new NetRequestListener() {
            @Override
            public void OnCallBack(int code, String reason) {
                MyLogger.d("成功上报返回: code=" + code + "reason=" + reason);
            }
        }, requestBody);
    }

    /**
     * Posts the toast to the UI thread, so it can be called from a background thread; does nothing
     * while base.main is null.
     */
    public void showTipsLong(final String tips) {
        final Activity act = this.getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtil.show(tips, true);
                }
            });
        }
    }

    /**
     * Unlike showTipsLong, shows the toast on the calling thread; the activity is only checked for
     * null.
     */
    public void showTips(String tips) {
        Activity act = this.getActivity();
        if (act != null) {
            ToastUtil.show(tips);
        }
    }

    // 发消息给主栈Handler，一般是通知回调用
    public void sendMessage2SDK(int msg, Object data) {
        this.mySDKHandler.sendMessage(this.mySDKHandler.obtainMessage(msg, data));
    }

    public void sendMessage2SDK(int msg) {
        // obtainMessage(what) leaves obj null.
        this.mySDKHandler.sendMessage(this.mySDKHandler.obtainMessage(msg));
    }

    public void sendEmptyMessage2SDK(int msg) {
        this.mySDKHandler.sendEmptyMessage(msg);
    }

    // 发消息给主栈Handler，一般用来延迟发通知用
    public void sendMessageDelayed(int what, Object obj, long delay) {
        this.mySDKHandler.sendMessageDelayed(this.mySDKHandler.obtainMessage(what, obj), delay);
    }

    public void sendEmptyMessageDelayed(int what, long delay) {
        this.mySDKHandler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * The first call builds the logo from the game_logo drawable at default location 1 on the
     * current activity; later calls only show the existing instance.
     */
    public void showFloatView() {
        if (this.mFloat != null) {
            this.mFloat.show();
        } else {
            Activity act = this.getActivity();
            this.mFloat = new FloatLogo.Builder().withActivity(act).logo(BitmapFactory.decodeResource(act.getResources(), R.drawable.game_logo))
                    .drawCircleMenuBg(true)
                    .backMenuColor(0xffe4e3e1)
                    .defaultLocation(1)
                    .show();
        }
    }

    public void hideFloatView() {
        if (this.mFloat != null) {
            this.mFloat.hide();
        }
    }

    public void hideWaitDialog() {
        RaldenorSDK.ins().base.hideWaitDialog();
    }


    /**
     * Returns without a dialog when one or fewer languages are configured. The saved id preselects
     * its entry, so LANGUAGE_SETTING "1,3" with saved "3" preselects index 1. Choosing an entry
     * saves its id, clears fragments and restarts the same activity class in a cleared task, so
     * preInitActivity then applies the new id.
     */
    public void switchLanguage() {
        String val = null;
        getLangs();
        if (this.langs.length <= 1) return;
        String shareKey = RaldenorSDK.ins().getPackageName() + "_language";
        val = TxSharedPreference.get(shareKey);
        if (val == null) {
            val = this.langIds[0];
        }
        int valIdx = findLangIdx(val);
        int selected = valIdx == -1 ? 0 : valIdx;
        MyLogger.i("shareVal:" + val + " | selected:" + selected + " | langIds:" + String.join(",", this.langIds));
        final Activity activity = RaldenorSDK.ins().getActivity();
        final Context context = RaldenorSDK.ins().base.context;
        final String[] idsShare = this.langIds;
        new AlertDialog.Builder(activity).setSingleChoiceItems(this.langs, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (idsShare == null) return;
                String lang = idsShare[which];
                String shareKey = RaldenorSDK.ins().getPackageName() + "_language";
                TxSharedPreference.set(shareKey, lang);
                dialog.dismiss();
                // Set to -1 before the restart so the restarted activity does not reuse the
                // current step position.
                RaldenorSDK.ins().step.curr = -1;
                FragmentManager.getIns().clearFragment();
                activity.finish();
                Intent intent = new Intent(context, activity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }).create().show();
    }

    /**
     * A missing LANGUAGE_SETTING becomes "0". Each id n maps to LangType.langs[n-1], and an id
     * outside 1..langs.length, such as 0, falls back to LangType.langs[0]. A non-numeric id throws
     * NumberFormatException. Both arrays are cached after the first call, so later config changes
     * are not seen.
     */
    public String[] getLangs() {
        if (this.langIds == null) {
            String langs = InitConfig.getSetting("LANGUAGE_SETTING");
            if (langs == null) {
                langs = "0";
            }
            this.langIds = langs.split(",");
        }
        if (this.langs == null) {
            this.langs = new String[this.langIds.length];
            for (int i = 0; i < this.langIds.length; i++) {
                int idx = Integer.valueOf(this.langIds[i]) - 1;
                if (idx >= 0 && idx <= LangType.langs.length - 1) {
                    this.langs[i] = LangType.langs[idx];
                } else {
                    this.langs[i] = LangType.langs[0];
                }
            }
        }
        return this.langs;
    }

    /**
     * Returns the first configured id, or 0 when the setting is missing, and shares the langIds
     * cache with getLangs.
     */
    public int getDefaultLocaleId() {
        if (this.langIds == null) {
            String langs = InitConfig.getSetting("LANGUAGE_SETTING");
            if (langs == null) {
                langs = "0";
            }
            this.langIds = langs.split(",");
        }
        return Integer.valueOf(this.langIds[0]);
    }

    public void reqExit() {
        if (this.useThirdExit) {
            // The proxy handles exit itself; no dialog is shown and exit() is not called here.
            this.third.proxy.methodInvoke("exitApp", "");
            return;
        }
        final Activity act = RaldenorSDK.ins().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        String title = act.getString(R.string.apk_exit_title);
        String msg = act.getString(R.string.apk_exit_msg);
        String exitOk = act.getString(R.string.apk_exit_confirm);
        String exitCancel = act.getString(R.string.apk_exit_cancel);
        builder.setTitle(title).setMessage(msg).setNegativeButton(exitCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(exitOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RaldenorSDK.this.exit();
            }
        });
        builder.create().show();
    }

    /**
     * Being static, it holds no reference to an enclosing RaldenorSDK and reaches the SDK through
     * ins().
     */
    private static class MySDKHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int msgCode = msg.what;
            if (msgCode == RaldenorSDK.MSG_STEP_OVER) {
                RaldenorSDK.ins().stepOver();
            }
        }
    }
}
