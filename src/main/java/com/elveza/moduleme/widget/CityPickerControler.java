/*
 * Shows a two-column province/city picker and reports the chosen pair through a listener.
 * createCityPicker builds the picker from a province list, where each province carries its own
 * city list. It then uses initCity to turn province and city codes into list positions, and
 * preselects that pair when the positions are valid. When the user confirms, the listener receives
 * the display text and both codes. showCityPicker only has an effect after createCityPicker has
 * run.
 */
package com.elveza.moduleme.widget;

import android.content.Context;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.live.ui.picker.OptionsPicker;
import com.vellebex.android.socialsdk.utils.StringUtils;

import java.util.ArrayList;

public class CityPickerControler {

    /**
     * Stays null until createCityPicker runs, so showCityPicker does nothing before then.
     */
    public OptionsPicker mCityPicker;

    public interface onCitySelectListener {
        void onCitySelect(String showAddress, String provinceCode, String cityCode);
    }

    /**
     * When no listener is set, confirmed selections are dropped.
     */
    public onCitySelectListener monCitySelectListener;
    /**
     * Province index written by initCity; a value equal to the province count means no code
     * matched.
     */
    private int mCurrentProvince;
    /**
     * City index within the selected province; a value equal to that province's city count means
     * no code matched.
     */
    private int mCurrentCity;

    public void setMonCitySelectListener(onCitySelectListener monCitySelectListener) {
        this.monCitySelectListener = monCitySelectListener;
    }

    public void createCityPicker(Context context
                               , final ArrayList<GetProvinceResponse.Data.Province> provinces
                               , String provinceCode
                               , String cityCode) {

        mCityPicker = new OptionsPicker(context);

        //省、市两级联动数据
        ArrayList<ArrayList<GetProvinceResponse.Data.Province.City>> cities = new ArrayList<>();
        // Index i of cities holds the cities of provinces[i], so the second picker column follows
        // the selected province.
        for(int i = 0;i<provinces.size();i++){
            cities.add(provinces.get(i).getData());
        }
        mCityPicker.setPicker(provinces,cities, true);
        //设置是否循环滚动
        mCityPicker.setCyclic(false);
        //设置联动
        mCityPicker.setLinkage(true);
        String province = AccountManager.getAccount2().getProvince();
        String city = AccountManager.getAccount2().getCity();
        // Caller-supplied codes are used only when both are non-empty; otherwise the account's
        // stored province and city codes are looked up instead.
        if (StringUtils.isNotEmpty(provinceCode) && StringUtils.isNotEmpty(cityCode)) {
            initCity(provinces, provinceCode, cityCode);
        } else {
            initCity(provinces, province, city);
        }

        // Checks that initCity found both codes. With 2 provinces and no match, mCurrentProvince
        // ends at 2, fails the check, and the picker keeps its default position.
        if (province != null && city != null && !province.isEmpty() && !city.isEmpty()
                && mCurrentProvince < provinces.size()
                && mCurrentCity < provinces.get(mCurrentProvince).getData().size()) {
            mCityPicker.setSelectOptions(mCurrentProvince, mCurrentCity);
        }
        mCityPicker.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = provinces.get(options1).getName()
                        + " "
                        + provinces.get(options1).getData().get(options2).getName();
                if (monCitySelectListener != null) {
                    monCitySelectListener.onCitySelect(tx, provinces.get(options1).getCode(),
                            provinces.get(options1).getData().get(options2).getCode());
                }
            }
        });
    }

    /**
     * Scans for the first province whose code equals province, then for the first of its cities
     * whose code equals city. For example, province codes [A, B] with province B, and B's city
     * codes [x, y] with city y, give (1, 1).
     */
    public void initCity(ArrayList<GetProvinceResponse.Data.Province> provinces, String province, String city) {
        int selectProvince;
        int selectCity = 0;
        if (provinces != null) {
            for (selectProvince = 0; selectProvince < provinces.size(); selectProvince++) {
                if (province != null && province.equals(provinces.get(selectProvince).getCode() ) ) {//省份编码相等
                    // selectCity starts at 0 and only this one search moves it, because the outer
                    // loop breaks right after.
                    for (; selectCity < provinces.get(selectProvince).getData().size(); selectCity++) {
                        if (city.equals(provinces.get(selectProvince).getData().get(selectCity).getCode() ) ) {
                            break;
                        }
                    }
                    break;
                }
            }
        } else {
            // A null list gives position (0, 0).
            selectProvince = 0;
        }
        mCurrentProvince = selectProvince;
        mCurrentCity = selectCity;
    }

    public void showCityPicker(){
        if(null != mCityPicker){
            mCityPicker.show();
        }
    }

}
