/*
 * Shows a bottom dialog with two linked wheels, provinces and cities, filled from the address.json
 * asset. afterCreate binds the views, loads the data and builds the wheels in initWheels, then
 * positions them in restoreSelection from the "Province" and "city" arguments. Moving the province
 * wheel rebuilds the city wheel and resets it to its first city. Moving the city wheel only
 * updates the current city name. Confirm copies the current names into the chosen fields and
 * reports province, city and "province city" to the hosting activity, which onAttach casts to
 * AreaSelectListener.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.hy.android.hermes.assist.advertisement.model.Address;
import com.nd.hy.android.hermes.assist.advertisement.model.CityModel;
import com.nd.hy.android.hermes.assist.advertisement.model.ProvinceModel;
import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.StringWheelAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地址
 */
public class ModifyAreaFragmentDialog extends AssistDialogFragment implements View.OnClickListener, OnWheelChangedListener {

    LinearLayout llShareRoot;
    TextView tvCancle;
    TextView tvConfirm;
    WheelView wvProvince;
    WheelView wvCity;


    //省份列表
    protected String[] mProvinceDatas;
    //保存所有的城市
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

    //保存正在显示的省份和城市
    protected String mCurrentProviceName;
    protected String mCurrentCityName;

    //保存已经确定好的地址
    private String provinceName;
    /**
     * Set only by confirmSelection, so scrolling the wheels and then cancelling leaves these
     * unchanged.
     */
    private String cityName;
    private String area;

    /**
     * Taken from the host activity in onAttach and called by onClick only on confirm.
     */
    private AreaSelectListener areaListener;

    public ModifyAreaFragmentDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_area_dialog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        llShareRoot = getViewById(R.id.ll_area_root);
        tvCancle = getViewById(R.id.tv_cancle);
        tvConfirm = getViewById(R.id.tv_confirm);
        wvProvince = getViewById(R.id.wv_province);
        wvCity = getViewById(R.id.wv_city);
        wvProvince.setWheelBackground(ActivityInjector.resolveAttr(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        wvProvince.setWheelForeground(R.drawable.wheel_val_holo);

        wvCity.setWheelBackground(ActivityInjector.resolveAttr(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        wvCity.setWheelForeground(R.drawable.wheel_val_holo);

        bindClickListeners();
        // initWheels must run before restoreSelection, because restoreSelection searches
        // mProvinceDatas and mCitisDatasMap, which loadAddressData fills.
        initWheels();
        restoreSelection();
    }

    private void bindClickListeners() {
        llShareRoot.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // Snapshots the wheel state before notifying, in the order province, city, then the
            // combined area.
            confirmSelection();
            areaListener.onProvinceChosen(provinceName);
            areaListener.onCityChosen(cityName);
            areaListener.onAreaChosen(area);
            dismissAllowingStateLoss();
        } else if (id == R.id.ll_area_root || id == R.id.tv_cancle) {
            dismissAllowingStateLoss();
        }
    }

    /*
    * 载入地址数据
    * */
    protected void loadAddressData() {
        AssetManager mngr = getActivity().getAssets();
        InputStreamReader in = null;
        Address address = null;
        List<ProvinceModel> addressList = null;
        try {
            in = new InputStreamReader(mngr.open("address.json"));
            // With no arguments, Gson excludes no fields by modifier, so static and transient
            // fields are read too.
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
            address = gson.fromJson(in, Address.class);
            addressList = address.getProvinceList();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Defaults the current names to the first province and its first city before any restore.
        if (null != addressList && !addressList.isEmpty()) {
            mCurrentProviceName = addressList.get(0).getName();
            List<CityModel> cityList = addressList.get(0).getCityList();
            if (null != cityList && !cityList.isEmpty()) {
                mCurrentCityName = cityList.get(0).getName();
            }
        }
        // Keeps the file order for the province wheel and maps each province name to its city
        // names; a repeated province name overwrites the earlier map entry.
        mProvinceDatas = new String[addressList.size()];
        for (int i = 0; i < addressList.size(); i++) {
            // 遍历所有省的数据
            mProvinceDatas[i] = addressList.get(i).getName();
            List<CityModel> cityList = addressList.get(i).getCityList();
            String[] cityNames = new String[cityList.size()];
            for (int j = 0; j < cityList.size(); j++) {
                // 遍历省下面的所有市的数据
                cityNames[j] = cityList.get(j).getName();
            }
            mCitisDatasMap.put(addressList.get(i).getName(), cityNames);
        }
    }

    private void initWheels() {
        loadAddressData();
        wvProvince.setViewAdapter(new StringWheelAdapter(getActivity(), mProvinceDatas));
        // 设置可见条目数量
        wvProvince.setVisibleItems(7);
        wvCity.setVisibleItems(7);
        refreshCities();
    }

    private void refreshCities() {
        int pCurrent = wvProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A province with no map entry gets a single empty city, so the city wheel still has one
        // item.
        if (cities == null) {
            cities = new String[]{""};
        }
        wvCity.setViewAdapter(new StringWheelAdapter(getActivity(), cities));
        //刷新城市之后，联动刷新选中城市
        wvCity.setCurrentItem(0);
        // Only a province whose city list was empty reaches the else branch; its current city then
        // becomes "".
        if (cities.length > 0) {
            mCurrentCityName = cities[0];
        } else {
            mCurrentCityName = "";
        }
    }

    private void confirmSelection() {
        provinceName = mCurrentProviceName;
        cityName = mCurrentCityName;
        // For example, province "A" and city "B" give the area "A B".
        area = provinceName + " " + cityName;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wvProvince) {
            refreshCities();
        } else {
            // newValue indexes the same array refreshCities gave the city wheel, so the two stay
            // in step only while the province is unchanged.
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[newValue];
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        areaListener = (AreaSelectListener) activity;
    }

    private void restoreSelection() {
        Bundle bundle = getArguments();
        // Runs only when a "Province" argument exists; a non-empty value replaces both current
        // names, and an empty one keeps the defaults from refreshCities.
        if (bundle.get("Province") != null) {
            if (bundle.containsKey("Province") && !bundle.getString("Province").isEmpty()) {
                mCurrentProviceName = bundle.getString("Province");
                mCurrentCityName = bundle.getString("city");
            }
            String cityName = mCurrentCityName;
            // Names not found map to index 0; for example, an unknown province selects the first
            // province and its first city.
            int mPcurrent = indexOfProvince(mProvinceDatas, mCurrentProviceName);
            wvProvince.setCurrentItem(mPcurrent);
            int mCcurrent = indexOfCity(mCitisDatasMap, mCurrentProviceName, cityName);
            wvCity.setCurrentItem(mCcurrent);
        }
    }

    /**
     * 省份搜索索引
     */
    private int indexOfProvince(String[] provinceNames, String current_province) {
        // Linear search that returns the first match, or 0 when there is none.
        for (int i = 0; i < provinceNames.length; i++)
            if (current_province.equals(provinceNames[i])) {
                return i;
            }
        return 0;
    }

    /**
     * 城市搜索索引
     */
    private int indexOfCity(Map<String, String[]> mCityData, String current_province, String current_city) {
        String[] cityNames = mCityData.get(current_province);
        // Uses the same one-empty-city fallback as refreshCities, so a missing province yields
        // index 0.
        if (cityNames == null) {
            cityNames = new String[]{""};
        }
        for (int i = 0; i < cityNames.length; i++) {
            if (current_city.equals(cityNames[i])) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Called in the order province, city, area, all from the confirm branch of onClick.
     */
    public interface AreaSelectListener {
        void onProvinceChosen(String province);

        void onCityChosen(String city);

        void onAreaChosen(String area);
    }
}
