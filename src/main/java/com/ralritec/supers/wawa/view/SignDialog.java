package com.ralritec.supers.wawa.view;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.adapter.SignInfoAdapter;
import com.ralritec.supers.wawa.base.Config;
import com.ralritec.supers.wawa.infos.Sign2Info;

/**
 * Check-in dialog: /user/checkin/info shown through SignInfoAdapter (which claims).
 */
public class SignDialog extends ListDialog {

    public SignDialog(Context context) {
        super(context, "每日签到", Config.API_URL + Config.SIGNININFO);
    }

    @Override
    void onData(JSONObject jsonObject) {
        JSONObject ret = jsonObject.getJSONObject("ret");
        if (ret != null) {
            Sign2Info sign2Info = JSON.parseObject(ret.toJSONString(), Sign2Info.class);
            listView.setAdapter(new SignInfoAdapter(context, sign2Info));
        }
    }
}
