/*
 * Connects the game's SDK layer (RaldenorSDK and its ThirdSDKController) to SQUnionSdk. It starts
 * that SDK, runs its login, forwards payments, role reports, sharing and exit requests, and passes
 * activity lifecycle events on to it. The SQUnionSDKListener callbacks only set shared fields such
 * as loginState and loginUser. A polling chain started by callSDKLogin reads loginState and hands
 * the result to the controller. initSDK registers mSDKListener with the SDK, so login, pay and
 * exit results reach this class only after initSDK has run. Role reports arrive as JS events in
 * methodInvoke and are parsed by buildRoleInfo, and startPay sends the last parsed RoleInfo with
 * each payment.
 */
package com.raldenor.sh2.squnion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sqsdk.union.open.bean.PayInfo;
import com.sqsdk.union.open.bean.RoleInfo;
import com.sqsdk.union.open.game.SQUnionSDKListener;
import com.sqsdk.union.open.game.SQUnionSdk;
import com.raldenor.txsdk.InitConfig;
import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.IThirdProxy;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.manager.TxSoundManager;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

class ShenqiProxy implements IThirdProxy
//---------------------------------------------------------------------------------------------
{
    /**
     * Login result read by the poll in checkLoginState: 0 while pending, 1 after onLoginSuccess or
     * onSwitchAccount, and -1 after onLoginFailed.
     */
    private int loginState;//0初始状态
    /**
     * Holds the channel token under both token and account. Null means nobody is logged in, which
     * makes preSDKLogin start a new SDK login.
     */
    private Bundle loginUser;

    /**
     * Taken from RaldenorSDK.ins().third when the proxy is built. It receives the login result:
     * the loginUser Bundle on success, or null on failure and on timeout.
     */
    private ThirdSDKController controller;
    /**
     * Number of polls left before checkLoginState gives up and reports the login as failed.
     */
    private int loginTimeout;

    /**
     * Called with null from onInitSuccess. initSDK replaces it only when given a non-null
     * callback.
     */
    private RaldeNorCallBackListener<Void> initCallback;
    //---------------------------------------------------------------------------
    private Boolean isLoginRunning;
    private Boolean isSDKInit;
    /**
     * Set by the first initSDK call and never cleared afterwards, so only that first call starts
     * SQUnionSdk init.
     */
    private Boolean isInitRunning;
    //---------------------------------------------------------------------------

    private RoleInfo lastRoleInfo;

    /**
     * The first entry is used as the title of the share chooser in txPlayerShare.
     */
    private String[] sharePlatforms = new String[]{"分享到Facebook"};

    //---------------------------------------------------------------------------
    ShenqiProxy()
    {
        isLoginRunning = false;
        isSDKInit = false;
        isInitRunning = false;
        loginState = 0;

        controller = RaldenorSDK.ins().third;
        loginTimeout = 1800;
        lastRoleInfo = null;
    }


    //---------------------------------------------------------------------------
    private SQUnionSDKListener mSDKListener = new SQUnionSDKListener() {

        @Override
        public void onOtherResult(int i, String s, Object o) {

        }

        /**
         * 切换帐号成功回调
         * @param uid 用户id
         */
        @Override
        public void onSwitchAccount(String uid) {
            // A switched account is stored exactly like a fresh login and sets loginState to 1. A
            // running poll in checkLoginState therefore hands it to the controller as a login
            // result.
            RaldenorSDK.ins().showTipsLong("切换账号成功");
            MyLogger.i("登录成功:token=" + uid);
            loginUser = new Bundle();
            loginUser.putString("token", uid);
            loginUser.putString("account", uid);
            loginState = 1;
        }

        /**
         * 注销回调
         **/
        @Override
        public void onLogout() {
            // Clears the stored user and puts loginState back to 0, so the next preSDKLogin starts
            // a new SDK login. The game is then sent back to its login screen.
            RaldenorSDK.ins().showTipsLong("帐号注销成功");
            loginUser = null;
            loginState = 0;
            RaldenorSDK.ins().base.showLoginBtn();
            RaldenorSDK.ins().gameController.backToLogin(false);
        }

        /**
         * 注销失败回调
         * @param errorMsg 注销失败信息
         */
        @Override
        public void onLogoutFailed(String errorMsg) {

        }

        /**
         * 退出回调
         **/
        @Override
        public void onExitSuccess() {
            // Reached after exitApp asks the channel SDK to exit. Finishing the activity and then
            // calling System.exit ends the whole process, not just the screen.
            MyLogger.i("cp: 收到onExitSuccess");
            RaldenorSDK.ins().getActivity().finish();
            System.exit(0);
        }

        /**
         * 退出失败
         **/
        @Override
        public void onExitFailed() {
            MyLogger.i("cp: 收到onExitFailed");
        }


        /**
         * 调用pay方法成功回调
         **/
        @Override
        public void onPaySuccess(String productId) {
            // The pay callbacks only write a log line; none of them passes the payment outcome
            // back to the game.
            MyLogger.i("cp: 收到onPaySuccess extras:" + productId);
        }

        /**
         * 调用pay方法失败回调
         **/
        @Override
        public void onPayFailed(String msg) {
            MyLogger.e("cp: onPayFailed message:" + msg);
        }
        /**
         * 调用pay方法取消回调
         **/
        @Override
        public void onPayCancel() {
            MyLogger.e("cp: onPayCancel");
        }


        /**
         * 调用login方法失败回调
         **/
        @Override
        public void onLoginFailed(String msg) {
            RaldenorSDK.ins().showTipsLong("登录失败");
            // ends a running poll chain, which shows the login button again
            loginState = -1;

            // The retry goes through callSDKLogin, which returns at once while isLoginRunning is
            // still true. This retry therefore starts a new login only if the poll has already
            // seen -1 and cleared that flag.
            RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
                @Override
                public void onCallback(Object cb) {
                    callSDKLogin();
                }
            }, 3);
        }


        /**
         * 调用login方法成功回调
         * @param token 用户的token
         */
        @Override
        public void onLoginSuccess(String token) {
            RaldenorSDK.ins().showTipsLong("登录成功");
            // The channel token serves as both token and account. Setting loginState to 1 lets the
            // next poll pass loginUser to the controller.
            MyLogger.i("登录成功:token=" + token);
            loginUser = new Bundle();
            loginUser.putString("token", token);
            loginUser.putString("account", token);
            loginState = 1;
        }


        /**
         * SDKInit方法失败回调
         **/
        @Override
        public void onInitFailed(String msg) {
            // Only shows a tip and logs the message. isInitRunning stays true, so a later initSDK
            // call does not start init again.
            RaldenorSDK.ins().showTipsLong("CODE_INIT_FAIL初始化失败");
            MyLogger.i("收到CODE_INIT_FAIL msg:" + msg);
        }


        /**
         * SDKInit成功回调
         **/
        @Override
        public void onInitSuccess() {
            // Marks the SDK as ready and, when initSDK was given a callback, calls it with null.
            RaldenorSDK.ins().showTipsLong("初始化成功");
            MyLogger.i("收到CODE_INIT_SUCCESS");
            isSDKInit = true;

            if (initCallback != null)
                initCallback.onCallback(null);
        }

    };


    //---------------------------------------------------------------------------
    private RoleInfo buildRoleInfo(String param)
    //---------------------------------------------------------------------------
    {
        //0登陆游戏1游戏创建角色完成2角色登录游戏完成3角色升级完成

        RoleInfo lastGood = lastRoleInfo;
        // The previous RoleInfo is kept in lastGood so that a parse failure can restore it, and
        // startPay keeps paying with the last valid report. On success the new object replaces it
        // for all later payments.
        lastRoleInfo = new RoleInfo(); //角色信息

        MyLogger.i("接收到游戏数据：" + param);

        try {
            JSONObject jo = new JSONObject(param);
            // Missing keys fall back to 0 or an empty string. A key read with getInt or getLong
            // whose value cannot be read as a number throws JSONException, which ends in the catch
            // below.
            int dataType = jo.has("dataType") ? jo.getInt("dataType") : 0;
            String gameMoney = jo.has("gamemoney") ? "" + jo.getInt("gamemoney") : "";
            String level = jo.has("level") ? "" + jo.getInt("level") : "";
            String partyName = jo.has("partyName") ? jo.getString("partyName") : "";
            long roleLevelUpTime = jo.has("rolechangeTime") ? jo.getLong("rolechangeTime") : 0;
            long roleCreateTime = jo.has("roleCTime") ? jo.getLong("roleCTime") : 0;
            String roleId = jo.has("roleId") ? "" + jo.getInt("roleId") : "";
            String roleName = jo.has("roleName") ? jo.getString("roleName") : "";
            String roleType = jo.has("roleType") ? jo.getString("roleType") : "";
            String serverId = jo.has("serverId") ? "" + jo.getInt("serverId") : "";
            String serverName = jo.has("serviceName") ? jo.getString("serviceName") : "";
            // VIP levels get the text vip as a prefix, so a vip of 3 becomes vip3.
            String vip = jo.has("vip") ? "vip" + jo.getInt("vip") : "";


            //上报类型
            lastRoleInfo.setDataType(dataType);
            //取货币余额 (必填) String类型
            lastRoleInfo.setRoleBalance(gameMoney);
            //取角色ID (必填) String类型
            lastRoleInfo.setRoleId(roleId);
            //角色等级 (必填) String类型
            lastRoleInfo.setRoleLevel(level);
            //角色名称(必填) String类型
            lastRoleInfo.setRoleName(roleName);
            //角色VIP等级(必填) String类型
            lastRoleInfo.setVip(vip);
            //角色职业 (必填) String类型
            lastRoleInfo.setRoleProfession(roleType);
            //角色创建时间(非必填) 时间戳类型
            lastRoleInfo.setRoleCreateTime( roleCreateTime);
            //角色升级时间(非必填) 时间戳类型
            lastRoleInfo.setRoleLevelUpTime( roleLevelUpTime);
            //游戏区服Id (必填) String类型

            lastRoleInfo.setServerId(serverId);
            //游戏区服名称(非必填) String类型
            lastRoleInfo.setServerName(serverName);

            //角色扩展数据
            lastRoleInfo.setExtend(dataType + "|" + partyName);
        } catch (
                Exception err) {
            MyLogger.e("上报的参数解析失败：" + err.getCause() + "|" + err.getMessage() + "|" + err.getStackTrace());
            // Restores the previous report and returns null, which makes reportData send nothing.
            lastRoleInfo = lastGood;
            return null;
        }

        // On success the returned object is also lastRoleInfo. Its extend value is dataType and
        // partyName joined by a bar, for example 2|Guild for dataType 2 and partyName Guild.
        return lastRoleInfo;
    }


    //---------------------------------------------------------------------------
    private void callSDKLogin()
    {
        // Blocks a second login and a second poll chain while one is running. isLoginRunning is
        // cleared only when checkLoginState ends on success, failure or timeout.
        if (isLoginRunning)
            return;

        isLoginRunning = true;
        // Resetting loginState to 0 stops a 1 or -1 left from an earlier attempt from ending the
        // new poll at once. The countdown starts again at 1800 polls.
        loginState = 0;
        loginTimeout = 1800;

        Activity activity = RaldenorSDK.ins().getActivity();
        SQUnionSdk.getInstance().login(activity);

        // Polling starts right after login is requested. The SDK listener sets loginState, and the
        // poll reads it.
        checkLoginState();
    }


    //---------------------------------------------------------------------------
    private void checkLoginState()
    //---------------------------------------------------------------------------
    {
        // Each call schedules one poll through delayCall with a delay of 1000, and the poll
        // schedules the next one. This repeats until loginState is 1 or -1 or the countdown
        // reaches 0, so one login gets at most 1800 polls.
        RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
            @Override
            public void onCallback(Object cb) {
                MyLogger.i("等待登录结果......" + loginTimeout);
                if (loginState == 1) {
                    FragmentManager.getIns().clearFragment();
                    // On success the stored Bundle goes to the controller, the wait dialog is
                    // hidden, and callSDKLogin is freed for another attempt, all before the
                    // LOG_SDKLOGIN call.
                    controller.thirdSDKLoginResult(loginUser);
                    RaldenorSDK.ins().base.hideWaitDialog();
                    isLoginRunning = false;

                    // Sent through methodInvoke, which logs the name and parameters.
                    methodInvoke("LOG_SDKLOGIN", "");

                    return;
                }

                if (loginState == -1) {//登陆失败
                    MyLogger.i("登录失败......");
                    final Activity activity = RaldenorSDK.ins().getActivity();
                    String tips = activity.getString(R.string.apk_login_failed);
                    RaldenorSDK.ins().showTipsLong(tips);
                    // Failure and timeout both report null to the controller. Failure also shows
                    // the apk_login_failed string as a tip.
                    controller.thirdSDKLoginResult(null);
                    RaldenorSDK.ins().base.hideWaitDialog();
                    isLoginRunning = false;
                    return;
                }

                // loginTimeout restarts at 1800 with each callSDKLogin and decreases by one per
                // poll.
                loginTimeout--;
                if (loginTimeout <= 0) {//登陆超时
                    MyLogger.i("登录超时......");
                    controller.thirdSDKLoginResult(null);
                    RaldenorSDK.ins().base.hideWaitDialog();
                    isLoginRunning = false;
                } else {
                    checkLoginState();
                }
            }
        }, 1000);
    }

    //---------------------------------------------------------------------------
    private void shareCallBack(Boolean shareResult) {
        //调用分享回调
        int success = shareResult ? 1 : 0;
        // Builds a JavaScript call with 1 for success or 0 for failure, for example
        // TxGame.SDK_shareCallBack(1). It is run in the web game on the UI thread.
        final String request = "JavaScript:TxGame.SDK_shareCallBack" + "(" + success + ")";
        MyLogger.e(request);
        final Activity activity = RaldenorSDK.ins().getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                RaldenorSDK.ins().gameController.executeJavaScript(request);
            }
        });
    }

    //---------------------------------------------------------------------------
    public void exitApp()
    //---------------------------------------------------------------------------
    {
        Activity activity = RaldenorSDK.ins().getActivity();
        // The channel SDK answers through onExitSuccess, which ends the process, or through
        // onExitFailed, which only logs.
        SQUnionSdk.getInstance().exit(activity);
    }

    //---------------------------------------------------------------------------
    // IThirdProxy Interface
    //---------------------------------------------------------------------------
    
    //---------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    //---------------------------------------------------------------------------
    {
        MyLogger.i("------------onRequestPermissionsResult------------");
        // Passes permission results to the channel SDK unchanged.
        SQUnionSdk.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void clearLoginState(){
        // Clears both copies of the login: the controller's loginUser, which getEnterLink reads,
        // and this proxy's, which preSDKLogin reads. loginState goes back to 0.
        RaldenorSDK.ins().third.loginUser = null;
        loginUser = null;
        loginState = 0;
    }

    //---------------------------------------------------------------------------
    @Override
    public void onMainActivityCreate(Bundle savedInstanceState)
    //---------------------------------------------------------------------------
    {
        Activity activity = RaldenorSDK.ins().getActivity();
        // Lifecycle forwarding to the channel SDK is set up here, when the main activity is
        // created, instead of in each activity override.
        registerActivityLifecycleCallbacks(activity);
    }


    //---------------------------------------------------------------------------
    @Override
    public String getPayFlag()
    //---------------------------------------------------------------------------
    {
        // Sent as the channel value in the query that getEnterLink builds.
        return "android";
    }


    //---------------------------------------------------------------------------
    @Override
    public String getEnterLink()
    //---------------------------------------------------------------------------
    {
        // This reads the controller's loginUser, not the proxy field of the same name. Without it
        // the link is an empty string.
        Bundle loginUser = RaldenorSDK.ins().third.loginUser;
        if (loginUser == null) {
            MyLogger.e("还没有登录成功,不能生成链接 ........");
            return "";
        }

        Boolean isTS = RaldenorConfig.isTSTag;
        Boolean isTestSvr = RaldenorConfig.isDebugSvrLink;
        MyLogger.i(isTS ? "连提审服" : isTestSvr ? "连测试服" :  "连正式服");

        // isTS wins over isTestSvr, and the plain GAME_DOOR_URL is used only when both are false.
        String gameUrl = isTS ? InitConfig.getSetting("GAME_DOOR_URL_TS") :
                isTestSvr ? InitConfig.getSetting("GAME_DOOR_URL_TEST") :
                        InitConfig.getSetting("GAME_DOOR_URL");

        // For a token abc the result is the chosen URL followed by ?token=abc&channel=android.
        String query = String.format("token=%s&channel=%s", loginUser.getString("token"), getPayFlag());
        return gameUrl + "?" + query;
    }


    //---------------------------------------------------------------------------
    @Override
    public void initSDK(RaldeNorCallBackListener<Void> cb)
    //---------------------------------------------------------------------------
    {
        MyLogger.i("开始初始化第三方SDK----");
        // A null callback keeps whatever callback an earlier call stored.
        if (cb != null)
            initCallback = cb;

        final Activity activity = RaldenorSDK.ins().getActivity();

        RaldenorSDK.ins().useThirdExit = false;

        //注册JS事件
        WebGameController controller = RaldenorSDK.ins().gameController;
        // These JS events are registered on every call, even when init is already running. Their
        // names are the method values that methodInvoke turns into role reports.
        controller.registJSEvent(1001, "reportData");
        controller.registJSEvent(1002, "js_enterGame");
        controller.registJSEvent(1003, "js_createRole");
        controller.registJSEvent(1004, "js_levelUp");

        if (isInitRunning)
            return;
        isInitRunning = true;

        MyLogger.i("开始初始化第三方SDK----000");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init runs on the UI thread and registers mSDKListener. Init, login, logout, pay
                // and exit results all arrive through that listener.
                SQUnionSdk.getInstance().init(activity, mSDKListener);
            }
        });
        MyLogger.i("开始初始化第三方SDK---- 111");
    }

    //---------------------------------------------------------------------------
    @Override
    public void preSDKLogin()
    //---------------------------------------------------------------------------
    {
        MyLogger.i("开始第三方SDK登录----");
        // An existing login goes straight to the controller without contacting the channel SDK.
        // Only a null loginUser starts a new SDK login.
        if (loginUser != null) {
            MyLogger.i("游戏已经登录帐号..." + loginUser.getString("account"));
            controller.thirdSDKLoginResult(loginUser);
        } else {
            callSDKLogin();
        }
    }

    //---------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    //---------------------------------------------------------------------------
    {
        MyLogger.i("------------onActivityResult------------");
        Activity activity = RaldenorSDK.ins().getActivity();
        // Passes activity results to the channel SDK together with the current activity.
        SQUnionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
    //---------------------------------------------------------------------------
    @Override
    public void onActivityBackPress()
    //---------------------------------------------------------------------------
    {
    }


    //---------------------------------------------------------------------------
    @Override
    public void onActivityRestart()
    //---------------------------------------------------------------------------
    {
    }
    //---------------------------------------------------------------------------
    @Override
    public void onActivityNewIntent(Intent intent)
    //---------------------------------------------------------------------------
    {
        // New intents go to the channel SDK unchanged.
        SQUnionSdk.getInstance().onNewIntent(intent);
    }


    //---------------------------------------------------------------------------
    @Override
    public void startPay(String params)
    //---------------------------------------------------------------------------
    {
        // Paying requires a role report first, because the last RoleInfo that buildRoleInfo parsed
        // is passed along with the PayInfo.
        if (lastRoleInfo == null)
        {
            // Without a role report the payment is dropped, and only an error log is written.
            MyLogger.e("没有上报游戏信息，应该不能支付");
            return;
        }

        String productId;
        String orderId ;
        String gameUserId;
        String productName;
        String price ;
        String extend;
        String payNotifyUrl;

        //parameter
        try {
            // Missing keys become empty strings, except price, which defaults to "0". Any JSON
            // error shows the apk_pay_err_0 tip and stops the payment.
            JSONObject jo = new JSONObject(params);

            productId = jo.has("productId") ? jo.getString("productId") : "";//商品在应用内的id
            orderId = jo.has("payload") ? jo.getString("payload") : "";//我方订单号
            gameUserId = jo.has("gameUserId") ? jo.getString("gameUserId") : "";//用户唯一标识(玩家id)
            productName = jo.has("productName") ? jo.getString("productName") : "";//商品名称
            price = jo.has("price") ? jo.getString("price") : "0";//商品单位为元
            extend = jo.has("extra") ? jo.getString("extra") : "";//扩展参数
            payNotifyUrl = jo.has("callbackUrl") ? jo.getString("callbackUrl") : "";//付款消息通知地址(支付回调)

        } catch (Exception e) {
            final Activity activity = RaldenorSDK.ins().getActivity();
            String tips = activity.getString(R.string.apk_pay_err_0);
            RaldenorSDK.ins().showTipsLong(tips);
            return;
        }

        PayInfo payInfo = new PayInfo();
        payInfo.setOrderID(orderId);
        payInfo.setBuyNum(1);
        payInfo.setExtension(extend);
        // Price arrives in yuan and is sent multiplied by 100, so "6" becomes 600. The buy count
        // is always 1.
        payInfo.setPrice(Integer.parseInt(price)*100);
        payInfo.setProductId(productId);
        payInfo.setProductName(productName);
        payInfo.setProductDesc("购买"+ productName);
        payInfo.setPayNotifyUrl(payNotifyUrl);

        Activity activity = RaldenorSDK.ins().getActivity();
        // The RoleInfo sent here is the one from the latest successful buildRoleInfo call, not one
        // built from these parameters.
        SQUnionSdk.getInstance().pay(activity, payInfo, lastRoleInfo);
    }


    //分享
    //---------------------------------------------------------------------------
    public void txPlayerShare(String jsonString)
    //---------------------------------------------------------------------------
    {
        // An empty jsonString shares empty text. Otherwise fb_share_url must be present, because a
        // missing key or bad JSON is rethrown as a RuntimeException.
        String shareUrl = "";
        final Activity activity;

        try {
            if(!jsonString.isEmpty()) {
                JSONObject jo = new JSONObject(jsonString);
                shareUrl = jo.getString("fb_share_url");/*分享地址*/
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        activity = RaldenorSDK.ins().getActivity();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareUrl);
        activity.startActivity(Intent.createChooser(share, sharePlatforms[0]));
        // Success is reported to the game as soon as the chooser opens, without waiting for the
        // user's choice.
        shareCallBack(true);
    }




    //删除账号
    public void deleteAccount(String url, String token) {
    }

    //---------------------------------------------------------------------------
    // App对外接口
    //---------------------------------------------------------------------------

    //---------------------------------------------------------------------------
    public Boolean isSupportLogout()
    //---------------------------------------------------------------------------
    {
        return SQUnionSdk.getInstance().isFunctionSupported(3);
    }


    //---------------------------------------------------------------------------
    private void registerActivityLifecycleCallbacks(Activity mainActivity)
    //---------------------------------------------------------------------------
    {
        // Registered on the Application, so it gets events for every activity. Four of the seven
        // handlers act only for mainActivity. onActivityCreated passes on every activity, and
        // onActivityResumed compares against RaldenorSDK's current activity.
        mainActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MyLogger.i("------------onActivityCreated------------");

                //重要！！！活动声明周期方法中必须请执行
                SQUnionSdk.getInstance().onCreate(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                // When the main activity is destroyed, the SDK is shut down, mSDKListener is
                // removed and this callback unregisters itself. After that no further events are
                // passed on.
                if (activity == mainActivity) {
                    MyLogger.i("------------onActivityDestroyed------------");

                    //重要！！！活动声明周期方法中必须请执行
                    SQUnionSdk.getInstance().onDestroy(activity);
                    //删除监听器
                    SQUnionSdk.getInstance().removeSDKListener(mSDKListener);
                    mainActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MyLogger.i("------------onActivityPaused------------");

                if (activity == mainActivity) {
                    SQUnionSdk.getInstance().onPause(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MyLogger.i("------------onActivityResumed------------");

                Activity current = RaldenorSDK.ins().getActivity();
                // On Android 10 and later, a current activity that is finishing is told it is the
                // top resumed activity.
                if(current.isFinishing()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    current.onTopResumedActivityChanged(true);
                }

                // This compares against the activity currently held by RaldenorSDK, not the
                // mainActivity captured at registration.
                if (activity == current) {
                    //重新开启游戏音效
                    TxSoundManager.getInstance().resumeBackgroundMusic();

                    // 重要！！！活动声明周期方法中必须请执行
                    SQUnionSdk.getInstance().onResume(activity);

                    RaldenorSDK.ins().gameController.onActivityResumed(activity);

                    // Resume also notifies the game controller and moves RaldenorSDK's step
                    // sequence forward.
                    RaldenorSDK.ins().step.doStep();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                MyLogger.i("------------onActivitySaveInstanceState------------");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                MyLogger.i("------------onActivityStarted------------");

                if (activity == mainActivity) {
                    // 活动声明周期方法中必须请执行 重要！！！
                    SQUnionSdk.getInstance().onStart(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                MyLogger.i("------------onActivityStopped------------");
                // Background music pauses when the main activity stops and resumes in
                // onActivityResumed.
                if (activity == mainActivity) {
                    //停止游戏音效
                    TxSoundManager.getInstance().pauseBackgroundMusic();
                    SQUnionSdk.getInstance().onStop(activity);
                }
            }
        });
    }

    @Override
    public void methodInvoke(String method, String params)
    //---------------------------------------------------------------------------
    {

        // Each JS event name maps to a report type: reportData keeps the JSON dataType,
        // js_createRole is 1, js_enterGame is 2 and js_levelUp is 3. exitApp and the two share
        // names trigger their own actions. A name matches at most one branch, and unknown names
        // are only logged.
        MyLogger.i("收到数据: type=" + method + " param=" + params);

        if(method.equals("reportData"))
            reportData(params,"0");
        if(method.equals("js_enterGame"))
            reportData(params,"2");
        if(method.equals("js_createRole"))
            reportData(params,"1");
        if(method.equals("js_levelUp"))
            reportData(params,"3");
        else if (method.equals("exitApp"))
            exitApp();
        else if (method.equals("txPlayerShare") ||
                method.equals("playerShare"))
            txPlayerShare(params);
    }

    @Override
    public void loginOut(String param) {
        Activity activity = RaldenorSDK.ins().getActivity();
        // The logout result arrives through onLogout, which clears the login and returns to the
        // login screen, or through onLogoutFailed, which does nothing.
        SQUnionSdk.getInstance().logout(activity);

    }


    /**
     * Parses the params into a RoleInfo and submits it with a numeric type. A null from
     * buildRoleInfo means the JSON could not be parsed, and then nothing is sent.
     */
    public void reportData(String params, String reportType){
        RoleInfo roleInfo = buildRoleInfo(params);
        if (roleInfo == null) return;
        int type = 0;
        // A reportType of "0" means the type comes from the JSON dataType field, and any other
        // reportType overrides it. For example, "0" with dataType 2 gives type 2, while "3" gives 3
        // whatever dataType holds. Values outside 1 to 4 are sent as 0.
        String realType = "0".equals(reportType) ? (roleInfo.getDataType() + "") : reportType;
        if ("1".equals(realType)) {type = 1; }
        else if ("2".equals(realType)) { type = 2; }
        else if ("3".equals(realType)) { type = 3; }
        else if ("4".equals(realType)) { type = 4; }

        // The submitted RoleInfo is also lastRoleInfo, which startPay sends with later payments.
        SQUnionSdk.getInstance().submitRoleInfo(roleInfo, type);
    }

    public void showNoticeDialog(){

    }
}
