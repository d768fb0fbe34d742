/*
 * Builds a two-level province and city picker from a province list and preselects the province and
 * city codes stored in AccountManager. It reports the user's choice through onCitySelectListener
 * as a display string plus both codes. createCityPicker must run before showCityPicker, which does
 * nothing while no picker exists.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.live.ui.picker.OptionsPickerView;

import java.util.ArrayList;

public class CityPickerControler {

    public OptionsPickerView mCityPicker;

    // 选择的城市下表
    private int mCurrentProvince;
    private int mCurrentCity;

    public onCitySelectListener monCitySelectListener;

    public void setMonCitySelectListener(onCitySelectListener monCitySelectListener) {
        this.monCitySelectListener = monCitySelectListener;
    }

    public void createCityPicker(Context context, final ArrayList<GetProvinceResponse.Data.Province> provinces) {
        mCityPicker = new OptionsPickerView(context);

        // Second column: one city list per province, at the same index as its province.
        ArrayList<ArrayList<GetProvinceResponse.Data.Province.City>> options2Items =
                new ArrayList<ArrayList<GetProvinceResponse.Data.Province.City>>();
        for (int i = 0; i < provinces.size(); i++) {
            options2Items.add(provinces.get(i).getData());
        }

        mCityPicker.setPicker(provinces, options2Items, true);
        mCityPicker.setCyclic(false);
        mCityPicker.setCancelable(true);

        String province = AccountManager.getInstance().getProvince();
        String city = AccountManager.getInstance().getCity();
        initCity(provinces, province, city);

        // initCity leaves an index equal to its list size when a code is not found, and these
        // bounds checks then skip preselection. For example, with 3 provinces and no match,
        // mCurrentProvince is 3.
        if (province != null && city != null && !province.isEmpty() && !city.isEmpty()
                && mCurrentProvince < provinces.size()
                && mCurrentCity < provinces.get(mCurrentProvince).getData().size()) {
            mCityPicker.setSelectOptions(mCurrentProvince, mCurrentCity);
        }

        mCityPicker.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The display text joins the province and city picker texts with a single space.
                String city = provinces.get(options1).getPickerViewText()
                        + " " + provinces.get(options1).getData().get(option2).getPickerViewText();
                // The listener field is read at selection time, so it can be set before or after
                // the picker is built.
                if (monCitySelectListener != null) {
                    monCitySelectListener.onCitySelect(city, provinces.get(options1).getCode()
                            , provinces.get(options1).getData().get(option2).getCode());
                }
            }
        });
    }

    public void initCity(ArrayList<GetProvinceResponse.Data.Province> provinces
            , String provinceName, String cityName) {
        // Both indexes start at 0, so a null provinces list yields 0 and 0. Matching compares the
        // given strings against getCode(), not against display text.
        int province = 0;
        int city = 0;

        // 未找到时下标停在列表末尾
        if (provinces !=null) {
            for (province = 0; province < provinces.size(); province++) {
                if (provinceName != null && provinceName.equals(provinces.get(province).getCode())) {
                    for (; city < provinces.get(province).getData().size(); city++) {
                        if (cityName != null && cityName.equals(provinces.get(province).getData().get(city).getCode())) {
                            break;
                        }
                    }
                    break;
                }
            }
        }

        mCurrentProvince = province;
        mCurrentCity = city;
    }

    public void showCityPicker() {
        if (mCityPicker != null) {
            mCityPicker.show();
        }
    }

    public interface onCitySelectListener {
        void onCitySelect(String city, String provinceCode, String cityCode);
    }
}
