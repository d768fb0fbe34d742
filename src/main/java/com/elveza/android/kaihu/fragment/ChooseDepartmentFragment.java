/*
 * Lets the user pick a province and then one of its branches from a department list fetched by
 * mKaihuApi.queryDepartments. It shows that branch's name, address and phone, opens a map page for
 * it through H5Service, and dials its number. initView and onHiddenChanged send the request with
 * the cached version and set needsInitialLoad, and complete handles the reply of type 10012. On
 * the first reply it fills the screen with the first province and its first branch. On later
 * replies it opens the province or branch picker chosen by useProvinceList, which onClick sets
 * when it had no list to show. selectedDepartmentIndex ties the branch picker to the chosen
 * province, and branchInfo keeps the shown branch for the map link.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elveza.android.h5.service.H5Service;
import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.DepartmentInfoModel;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.List;
import java.util.Map;

/**
 * <p />
 * 文件名: ChooseDepartmentFragment.java <br />
 * 模块: kaihu <br />
 * 功能: 选择网点<br />
 */
public class ChooseDepartmentFragment extends KaihuBaseFragment implements OnClickListener {
    /**
     * Set by complete, either from the response or from the KaihuPreferences cache. It is null
     * until the first reply arrives, which is why onClick checks it before opening a picker.
     */
    private List<Department> departments;
    /**
     * Position in departments of the chosen province. The branch picker reads its branches from
     * this entry, and complete resets it to 0 when it fills in the defaults.
     */
    private int selectedDepartmentIndex = 0; // 选择的省份索引
    /**
     * Records which picker the user tapped while no list was held, so the next non-initial reply
     * opens that picker.
     */
    private boolean useProvinceList = false; // 是否使用省份选择器
    /**
     * While true, the next reply fills in the first province and branch instead of opening a
     * picker. It is cleared only once a non-empty list has been shown.
     */
    private boolean needsInitialLoad; // 数据是否初始化加载
    /**
     * Starts as a freshly constructed model, so a tap on the address row before any pick never
     * sees a null branchInfo. Afterwards it holds the model last passed to updateBranchInfo.
     */
    private DepartmentInfoModel branchInfo; // 选择的网点信息

    private ListItemView addressItem;
    private ListItemView telItem;
    private TextView addressText;
    private TextView departmentText;
    private TextView departmentNameText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_choose_department;
    }

    @Override
    protected void initView() {
        setTitleBarText("");
        setLeftAsBack(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        departmentText = (TextView) mParentView.findViewById(R.id.text_board_department);
        addressText = (TextView) mParentView.findViewById(R.id.text_board_address);
        departmentNameText = (TextView) mParentView.findViewById(R.id.text_board_department_name);
        addressItem = (ListItemView) mParentView.findViewById(R.id.view_board_department_address);
        telItem = (ListItemView) mParentView.findViewById(R.id.view_board_department_tel);

        departmentText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        telItem.setOnClickListener(this);

        branchInfo = new DepartmentInfoModel();
        // Sends the cached version with the request. needsInitialLoad then makes the reply fill in
        // the defaults.
        mKaihuApi.queryDepartments(mBaseUrl, KaihuPreferences.getDepartmentVersion(mContext));
        needsInitialLoad = true;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to ResultFragment rather than the previous screen, and the method
        // returns true.
        backToFragment(ResultFragment.class);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again, the list is re-requested and the defaults
        // reapplied. Earlier picks are therefore replaced by the first province and its first
        // branch.
        if (!isHidden()) {
            mKaihuApi.queryDepartments(mBaseUrl, KaihuPreferences.getDepartmentVersion(mContext));
            needsInitialLoad = true;
        }
    }

    @Override
    protected void complete(KaihuResponse response) {
        // Only replies of type 10012 are handled here; all others are ignored.
        if (response.type == 10012) {
            // Non-null data is taken as a fresh list. It is cached together with a version taken
            // from response.ext, so later queries send that version.
            if (response.data != null) {
                departments = (List<Department>) response.data;
                KaihuPreferences.setDepartmentContent(mContext, departments);
                Map<String, String> map = (Map<String, String>) response.ext;
                KaihuPreferences.setDepartmentVersion(mContext, map.get(""));
            } else {
                // No data in the reply means the cached list is used instead.
                departments = KaihuPreferences.getDepartmentContent(mContext);
            }
            if (needsInitialLoad) {
                // A null or empty list leaves needsInitialLoad set, so the next reply tries the
                // defaults again.
                if (departments != null && departments.size() > 0) {
                    Department department = departments.get(0);
                    // Takes the first branch of the first province, which needs that province to
                    // have at least one branch.
                    DepartmentInfoModel model = department.getDepartmentInfos().get(0);
                    addressText.setText(department.getProvince());
                    selectedDepartmentIndex = 0;
                    updateBranchInfo(model);
                    needsInitialLoad = false;
                }
            } else if (useProvinceList) {
                showProvincePicker(departments);
            } else {
                showBranchPicker(departments);
            }
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        // Errors are passed to checkNetError only for the department query type.
        if(response.type == 10012){
            checkNetError(response);
        }
    }

    @Override
    public void onClick(View v) {
        // The province and branch labels open a picker when a list is held. Otherwise they request
        // the list and record which picker complete should open.
        if (v == addressText) {
            if (departments != null && !departments.isEmpty()) {
                showProvincePicker(departments);
            } else {
                mKaihuApi.queryDepartments(mBaseUrl, KaihuPreferences.getDepartmentVersion(mContext));
                useProvinceList = true;
            }
        } else if (v == departmentText) {
            if (departments != null && !departments.isEmpty()) {
                showBranchPicker(departments);
            } else {
                mKaihuApi.queryDepartments(mBaseUrl, KaihuPreferences.getDepartmentVersion(mContext));
                useProvinceList = false;
            }
        } else if (v == addressItem) {
            // Passes each field of the current branch as a query parameter to the native/BranchMap
            // page under mBaseUrl. The values are joined as plain text.
            String url = mBaseUrl + "native/BranchMap?" + "City=" + branchInfo.getCity() + "&BranchName="
                    + branchInfo.getBranchName() + "&BranchAddress=" + branchInfo.getBranchAddress() + "&BranchTel="
                    + branchInfo.getBranchTel() + "&Longitude=" + branchInfo.getLongitude() + "&Latitude="
                    + branchInfo.getLatitude() + "&BranchNo=" + branchInfo.getBranchNo();
            Intent intent = ModuleManager.getService(H5Service.class).getIntent();
            intent.putExtra("url", url);
            // The page is opened in the H5 activity with isdisplayfuncid set to false.
            intent.putExtra("isdisplayfuncid", false);
            getActivity().startActivity(intent);
        } else if (v == telItem) {
            // Dials whatever number updateBranchInfo last put in the tel row.
            KaihuUtils.dialPhone(mContext, telItem.getMiddleText());
        }
    }

    /**
     * Builds one name per province in list order, so a picked name's position in provinceNames is
     * its position in departmentList. A pick sets selectedDepartmentIndex and shows that
     * province's first branch.
     */
    private void showProvincePicker(final List<Department> departmentList) {

        // An empty list shows the loading dialog instead of a picker.
        if (departmentList.isEmpty()) {
            KaihuUtils.showLoadingDialog(mContext, "");
        } else {
            int length = departmentList.size();
            final String[] provinceNames = new String[length];
            for (int i = 0; i < length; i++) {
                provinceNames[i] = departmentList.get(i).getProvince();
            }

            // The first province is the preselected value.
            BankPickerDialog.showDialog(mContext, "", provinceNames, provinceNames[0],
                    new BankPickerDialog.OnBankPickedListener() {
                        @Override
                        public void onBankPicked(String selectedProvinceName) {
                            addressText.setText(selectedProvinceName);
                            selectedDepartmentIndex = indexOfItem(provinceNames, selectedProvinceName);
                            Log.d(mLogTag, "" + selectedDepartmentIndex);
                            DepartmentInfoModel model = departmentList.get(selectedDepartmentIndex).getDepartmentInfos()
                                    .get(0);
                            updateBranchInfo(model);
                        }
                    });
        }
    }

    /**
     * Lists the branches of the province at selectedDepartmentIndex. Because branchNames follows
     * the same order as that province's branch list, the picked name's position selects the
     * matching model.
     */
    private void showBranchPicker(final List<Department> departmentList) {

        if (departmentList.isEmpty()) {
            KaihuUtils.showLoadingDialog(mContext, "");
        } else {
            Department department = departmentList.get(selectedDepartmentIndex);
            final List<DepartmentInfoModel> departmentInfos = department.getDepartmentInfos();
            int length = departmentInfos.size();
            final String[] branchNames = new String[length];
            for (int i = 0; i < length; i++) {
                branchNames[i] = departmentInfos.get(i).getBranchName();
            }

            BankPickerDialog.showDialog(mContext, "", branchNames, branchNames[0], new BankPickerDialog.OnBankPickedListener() {
                @Override
                public void onBankPicked(String selectedBranchName) {
                    int indexOfBranch = indexOfItem(branchNames, selectedBranchName);
                    DepartmentInfoModel model = departmentList.get(selectedDepartmentIndex).getDepartmentInfos()
                            .get(indexOfBranch);
                    updateBranchInfo(model);
                }
            });
        }
    }

    /**
     * Puts the branch name in both the selector label and the board title, fills the address and
     * phone rows, and keeps the model for the map link.
     */
    private void updateBranchInfo(DepartmentInfoModel model) {
        departmentText.setText(model.getBranchName());
        departmentNameText.setText(model.getBranchName());
        addressItem.setMiddleText(model.getBranchAddress());
        telItem.setMiddleText(model.getBranchTel());
        branchInfo = model;
    }

    /**
     * Returns the position of the first slot holding the very same object as item, compared with
     * ==, or -1 when no slot matches.
     */
    private int indexOfItem(Object[] list, Object item) {
        int length = list.length;
        for (int i = 0; i < length; i++) {
            if (list[i] == item) {
                return i;
            }
        }
        return -1;
    }

}
