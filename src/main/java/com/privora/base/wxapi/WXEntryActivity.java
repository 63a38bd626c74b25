package com.privora.base.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onResp(BaseResp resp) {
        // Only the mini-program launch response is examined; every other response type reaches
        // default and is ignored.
        switch (resp.getType()) {
            case 19: // 拉起小程序的回调
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an already running instance bypass onCreate, so they are handed to
        // the analytics push tracker here.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
