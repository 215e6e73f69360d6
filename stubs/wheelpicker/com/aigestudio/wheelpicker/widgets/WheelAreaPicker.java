// Stand-in for com.aigestudio.wheelpicker.widgets.WheelAreaPicker: three wheels side by side for
// province, city and district; turning one refills the wheels to its right. Holds a small built-in
// region table.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelAreaPicker extends LinearLayout {
    /** Provinces split by ';', a province from its cities by '/', cities by '|', a city from its districts by ':'. */
    private static final String REGIONS = "北京市/北京市:东城区,西城区,朝阳区,海淀区;"
            + "上海市/上海市:黄浦区,徐汇区,长宁区,浦东新区;"
            + "广东省/广州市:越秀区,海珠区,天河区|深圳市:罗湖区,福田区,南山区,宝安区;"
            + "浙江省/杭州市:上城区,西湖区,滨江区|宁波市:海曙区,江北区,鄞州区;"
            + "江苏省/南京市:玄武区,秦淮区,鼓楼区|苏州市:姑苏区,吴中区,相城区";

    private final List<String> provinces = new ArrayList<>();
    private final List<List<String>> cities = new ArrayList<>();
    private final List<List<List<String>>> areas = new ArrayList<>();
    private final WheelPicker provincePicker;
    private final WheelPicker cityPicker;
    private final WheelPicker areaPicker;

    public WheelAreaPicker(Context context) {
        this(context, null);
    }

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The library's picker loads its regions from a data file in its assets; this stub builds
        // its lists only from the few in REGIONS.
        for (String province : REGIONS.split(";")) {
            String[] parts = province.split("/");
            provinces.add(parts[0]);
            List<String> cityNames = new ArrayList<>();
            List<List<String>> cityAreas = new ArrayList<>();
            for (String city : parts[1].split("\\|")) {
                String[] cityParts = city.split(":");
                cityNames.add(cityParts[0]);
                cityAreas.add(Arrays.asList(cityParts[1].split(",")));
            }
            cities.add(cityNames);
            areas.add(cityAreas);
        }
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        areaPicker = addPicker(context);
        provincePicker.setData(provinces);
        provincePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                cityPicker.setData(cities.get(position));
                cityPicker.setSelectedItemPosition(0, false);
                fillAreas();
            }
        });
        cityPicker.setData(cities.get(0));
        cityPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                fillAreas();
            }
        });
        fillAreas();
    }

    private WheelPicker addPicker(Context context) {
        WheelPicker picker = new WheelPicker(context);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fillAreas() {
        areaPicker.setData(areas.get(provincePicker.getCurrentItemPosition()).get(cityPicker.getCurrentItemPosition()));
        areaPicker.setSelectedItemPosition(0, false);
    }

    public String getProvince() {
        return provinces.get(provincePicker.getCurrentItemPosition());
    }

    public String getCity() {
        return cities.get(provincePicker.getCurrentItemPosition()).get(cityPicker.getCurrentItemPosition());
    }

    public String getArea() {
        return areas.get(provincePicker.getCurrentItemPosition()).get(cityPicker.getCurrentItemPosition())
                .get(areaPicker.getCurrentItemPosition());
    }
}
