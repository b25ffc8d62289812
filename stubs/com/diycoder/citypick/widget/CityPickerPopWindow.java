// Stand-in for CityPicker's CityPickerPopWindow (com.diycoder.citypick, a customised fork), which
// no registry serves. A popup at the bottom of the screen with three wheels (province, city,
// district) over the CitiesCache list; "确定" hands the listener "province-city-district" (the
// parts the list has) and the district's zip code. The short names the app calls stay: a(View)
// shows the popup over that view's window, a(CityPickListener) sets the listener, and the
// listener hears a(String, String).
package com.diycoder.citypick.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.diycoder.citypick.cache.CitiesCache;

import java.util.Collections;
import java.util.List;

public class CityPickerPopWindow extends PopupWindow {

    private final Activity activity;
    private final List<CitiesCache.Province> provinces;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;
    private CityPickListener listener;

    public CityPickerPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        this.provinces = CitiesCache.getProvinces();

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View space = new View(activity);
        TextView confirm = button("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = wheel(wheels);
        cityPicker = wheel(wheels);
        districtPicker = wheel(wheels);
        root.addView(wheels);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts();
            }
        });
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).name;
        }
        fill(provincePicker, names);
        fillCities();

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Shows the popup at the bottom of the window that parent is in. */
    public void a(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void a(CityPickListener listener) {
        this.listener = listener;
    }

    private void pick() {
        CitiesCache.Province province = selected(provinces, provincePicker);
        if (province == null) {
            dismiss();
            return;
        }
        StringBuilder name = new StringBuilder(province.name);
        String zipcode = "";
        CitiesCache.City city = selected(province.cities, cityPicker);
        if (city != null) {
            name.append('-').append(city.name);
            CitiesCache.District district = selected(city.districts, districtPicker);
            if (district != null) {
                name.append('-').append(district.name);
                zipcode = district.zipcode;
            }
        }
        dismiss();
        if (listener != null) {
            listener.a(name.toString(), zipcode);
        }
    }

    private void fillCities() {
        CitiesCache.Province province = selected(provinces, provincePicker);
        List<CitiesCache.City> cities = province == null ? Collections.<CitiesCache.City>emptyList() : province.cities;
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).name;
        }
        fill(cityPicker, names);
        fillDistricts();
    }

    private void fillDistricts() {
        CitiesCache.Province province = selected(provinces, provincePicker);
        CitiesCache.City city = province == null ? null : selected(province.cities, cityPicker);
        List<CitiesCache.District> districts = city == null ? Collections.<CitiesCache.District>emptyList() : city.districts;
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = districts.get(i).name;
        }
        fill(districtPicker, names);
    }

    private static <E> E selected(List<E> items, NumberPicker picker) {
        int index = picker.getValue();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    private static void fill(NumberPicker picker, String[] names) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, names.length - 1));
        picker.setValue(0);
        picker.setDisplayedValues(names.length == 0 ? new String[]{""} : names);
        picker.setWrapSelectorWheel(false);
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private TextView button(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public interface CityPickListener {
        /** pickedName is "province-city-district"; code is the district's zip code. */
        void a(String pickedName, String code);
    }
}
