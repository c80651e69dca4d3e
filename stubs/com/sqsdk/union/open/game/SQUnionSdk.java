// Stand-in for the outside sign-in and billing SDK (not rebuilt): it asks for an account name and
// makes a token from it, and never takes a payment.
package com.sqsdk.union.open.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import com.sqsdk.union.open.bean.PayInfo;
import com.sqsdk.union.open.bean.RoleInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class SQUnionSdk {

    private static final String TAG = "SQUnionSdk";
    private static final int FUNCTION_LOGOUT = 3;
    private static SQUnionSdk instance;

    private SQUnionSDKListener listener;
    private RoleInfo role;
    private int roleType;

    public static SQUnionSdk getInstance() {
        if (instance == null) instance = new SQUnionSdk();
        return instance;
    }

    public void init(Activity activity, SQUnionSDKListener l) {
        listener = l;
        l.onInitSuccess();
    }

    public void removeSDKListener(SQUnionSDKListener l) {
        if (listener == l) listener = null;
    }

    public void login(final Activity activity) {
        final EditText account = new EditText(activity);
        account.setHint("name");
        new AlertDialog.Builder(activity).setTitle("Account").setView(account).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (listener == null) return;
                        if (name.isEmpty()) {
                            listener.onLoginFailed("empty account");
                        } else {
                            listener.onLoginSuccess(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
                        }
                    }
                }).show();
    }

    public void logout(Activity activity) {
        if (listener != null) listener.onLogout();
    }

    public void exit(Activity activity) {
        if (listener != null) listener.onExitSuccess();
    }

    public void pay(Activity activity, PayInfo payInfo, RoleInfo roleInfo) {
        Log.i(TAG, "pay " + payInfo + " for " + roleInfo);
        if (listener != null) listener.onPayFailed("unpaid: " + payInfo);
    }

    public void submitRoleInfo(RoleInfo roleInfo, int type) {
        role = roleInfo;
        roleType = type;
        Log.i(TAG, "submitRoleInfo type=" + roleType + " " + role);
    }

    public boolean isFunctionSupported(int function) {
        return function == FUNCTION_LOGOUT;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public void onCreate(Activity activity) { Log.i(TAG, "onCreate " + activity); }
    public void onStart(Activity activity) { Log.i(TAG, "onStart " + activity); }
    public void onResume(Activity activity) { Log.i(TAG, "onResume " + activity); }
    public void onPause(Activity activity) { Log.i(TAG, "onPause " + activity); }
    public void onStop(Activity activity) { Log.i(TAG, "onStop " + activity); }
    public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy " + activity); }
}
