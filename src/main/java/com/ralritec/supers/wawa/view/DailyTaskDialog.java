package com.ralritec.supers.wawa.view;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.adapter.DailyTaskAdapter;
import com.ralritec.supers.wawa.base.Config;
import com.ralritec.supers.wawa.infos.DailyTaskInfo;

/**
 * Daily task dialog: /user/task/app shown through DailyTaskAdapter (which claims).
 */
public class DailyTaskDialog extends ListDialog {

    public DailyTaskDialog(Context context) {
        super(context, "每日任务", Config.API_URL + Config.DAILYTASKLIST);
    }

    @Override
    void onData(JSONObject jsonObject) {
        JSONArray ret = jsonObject.getJSONArray("ret");
        if (ret != null) {
            listView.setAdapter(new DailyTaskAdapter(context, JSONArray.parseArray(ret.toJSONString(), DailyTaskInfo.class)));
        }
    }
}
