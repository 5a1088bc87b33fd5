/*
 * Receives JPush callbacks and calls the superclass from every override. Alias, tag, tag-check and
 * mobile-number operation results are forwarded to PushOperatorHelper, and most other events are
 * logged. Opening a notification also launches MainActivity with the notification title and
 * content as extras.
 */
package com.cydetra.hbx.pro.wear.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.module.core.base.common.push.operator.PushOperatorHelper;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.cydetra.hbx.pro.wear.ui.activity.MainActivity;

public class PushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper sees the result before the JPush default handling runs, and the other
        // operator callbacks keep the same order.
        PushOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Log.e is used for every trace here, whatever the event's severity.
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onCommandResult] " + cmdMessage);
        super.onCommandResult(context, cmdMessage);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onConnected] " + b);
        super.onConnected(context, b);
    }

    @Override
    public void onInAppMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Only defers to the superclass; in-app messages are not logged.
        super.onInAppMessageArrived(context, notificationMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onMessage] " + customMessage);
        super.onMessage(context, customMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onMultiActionClicked] 用户点击了通知栏按钮");
        super.onMultiActionClicked(context, intent);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean b, int i) {
        // Unlike the other overrides, the superclass runs before the log line; the log labels b as
        // isOn and i as source.
        super.onNotificationSettingsCheck(context, b, i);
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onNotificationSettingsCheck] isOn:" + b + ",source:" + i);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onNotifyMessageArrived] " + notificationMessage);
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onNotifyMessageDismiss] " + notificationMessage);
        super.onNotifyMessageDismiss(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onNotifyMessageOpened] " + notificationMessage);
        // The superclass handles the open first, and then the app brings up its own screen.
        super.onNotifyMessageOpened(context, notificationMessage);
        try {
            //打开自定义的Activity
            Intent i = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            // Title and content are stored under JPush-style key strings for MainActivity to read.
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notificationMessage.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", notificationMessage.notificationContent);
            i.putExtras(bundle);
            // NEW_TASK is required to start an activity from a receiver's non-activity context,
            // and CLEAR_TOP finishes activities above an existing MainActivity in the task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onRegister(Context context, String s) {
        // s is the registration ID that JPush assigned to this device.
        Log.e(PushMessageReceiver.class.getSimpleName(), "[onRegister] " + s);
        super.onRegister(context, s);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
}
