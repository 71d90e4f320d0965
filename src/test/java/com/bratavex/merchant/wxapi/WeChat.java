package com.bratavex.merchant.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import host.Phone;

/**
 * Plays the WeChat app answering: its answer goes through the SDK's channel to the entry activity
 * under the app's package (<package>.wxapi.<entry>), as WeChat addresses it.
 */
class WeChat {

    static void answers(Phone phone, Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = phone.app.getPackageName();
        args.targetClassName = phone.app.getPackageName() + ".wxapi." + entry.getSimpleName();
        args.bundle = bundle;
        MMessageActV2.send(phone.app, args);
        phone.settle();
    }
}
