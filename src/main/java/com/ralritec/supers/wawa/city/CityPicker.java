/*
 * Three-level address chooser. The constructor loads the place tree from assets, and
 * onFinishInflate wires the three ScrollerNumberPicker children so that picking a province refills
 * the cities and picking a city refills the areas. The listeners are set before the first
 * setDefault so that the initial selection cascades down all three wheels.
 */
package com.ralritec.supers.wawa.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.ralritec.supers.wawa.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Holds the province, city and area pickers and keeps them linked, from assets/city.json:
 * {"province": {"city": ["area", ...], ...}, ...}.
 */
public class CityPicker extends LinearLayout {
    private JSONObject places;
    private ScrollerNumberPicker province, city, area;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            InputStream in = context.getAssets().open("city.json");
            // A Scanner with the \A delimiter returns the whole stream as one token. OrderedField
            // keeps the file's key order, so provinces and cities appear in the order they are
            // listed. Any read or parse error leaves places as an empty object.
            places = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Feature.OrderedField);
            in.close();
        } catch (Exception e) {
            places = new JSONObject();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        province = (ScrollerNumberPicker) findViewById(R.id.province);
        city = (ScrollerNumberPicker) findViewById(R.id.city);
        area = (ScrollerNumberPicker) findViewById(R.id.couny);
        province.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {
                city.setData(new ArrayList<>(places.getJSONObject(text).keySet()));
                city.setDefault(0);
            }
        });
        city.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {
                area.setData(places.getJSONObject(province.getSelectedText()).getJSONArray(text).toJavaList(String.class));
            }
        });
        // For example, setDefault(0) on province calls endSelect with the first province; that
        // fills city and calls city.setDefault(0), which in turn fills area with that city's list.
        province.setData(new ArrayList<>(places.keySet()));
        province.setDefault(0);
    }
}
