/*
 * Empty subclass of JPush's JCommonService; all behavior is inherited.
 */
package com.cydetra.hbx.pro.wear.sdk.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
