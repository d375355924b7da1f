/*
 * Form for adding or editing a delivery address. The "edit_address_bean" extra switches it to edit
 * mode: the fields are filled, findRegion turns the stored county code into three list positions,
 * and the delete button is made visible. setupRegionSpinners chains three spinners, so each
 * selection fills the adapter of the next level. Saving turns the three positions into a county
 * code for saveAddress. Save and delete share the requestFinished guard and AddressCallback, which
 * closes the page on a 200 reply.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.yl.xiliculture.database.model.County;
import com.yl.xiliculture.database.region.RegionLoader;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.BaseResponse;
import com.yl.xiliculture.sdk.AddressBean;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新增或编辑收货地址。省市区由 RegionLoader 读取 assets 中的数据选择，保存或删除成功后关闭，
 * 地址管理页在 onStart 里重新加载列表。
 */
public class NewAddressActivity extends BaseActivity {

    private EditText nameEdit, phoneEdit, detailEdit;
    private CheckBox defaultCheck;
    private Spinner provinceSpinner, citySpinner, countySpinner;
    private RegionLoader regionLoader;
    /**
     * Positions in RegionLoader's nested province, city and county lists. They start at 0, so a
     * new address, or a code findRegion can't match, begins at the first entry of each list. The
     * save handler reads them directly.
     */
    private int provinceIndex, cityIndex, countyIndex;
    private AddressBean editAddress;     // 为空时是新增
    /**
     * -1 when "yluseBm" is missing from the preferences.
     */
    private int userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address_layout);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The title comes only from the extras. editAddress stays null, which means add mode,
            // when the bean extra is absent.
            TitleBarLayout.setTitleText(bundle.getString("edit_address_title", ""));
            editAddress = (AddressBean) bundle.getSerializable("edit_address_bean");
        }
        SharedPreferences pref = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userCode = pref.getInt("yluseBm", -1);

        nameEdit = findViewById(R.id.new_address_name_edit);
        phoneEdit = findViewById(R.id.new_address_phone_edit);
        detailEdit = findViewById(R.id.new_address_detail_edit);
        defaultCheck = findViewById(R.id.new_address_default_check);
        provinceSpinner = findViewById(R.id.new_address_province_spinner);
        citySpinner = findViewById(R.id.new_address_city_spinner);
        countySpinner = findViewById(R.id.new_address_county_spinner);

        regionLoader = new RegionLoader(this, RegionLoader.LEVEL_THREE);
        Button deleteButton = findViewById(R.id.new_address_delete_button);
        if (editAddress != null) {
            nameEdit.setText(editAddress.getRecipientName());
            phoneEdit.setText(editAddress.getRecipientPhone());
            detailEdit.setText(editAddress.getDetailAddress());
            // Any nonzero isDefault checks the box; saving sends back only 1 or 0.
            defaultCheck.setChecked(editAddress.getIsDefault() != 0);
            // Runs before setupRegionSpinners so the initial spinner selections use the positions
            // it finds.
            findRegion(editAddress.getRegionCode());
            deleteButton.setVisibility(View.VISIBLE);
        }
        setupRegionSpinners();

        Button saveButton = findViewById(R.id.new_address_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String detail = detailEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(NewAddressActivity.this, R.string.text_recipient_name_cannot_empty, Toast.LENGTH_SHORT).show();
                } else if (phone.isEmpty()) {
                    Toast.makeText(NewAddressActivity.this, R.string.text_mobile_cannot_empty, Toast.LENGTH_SHORT).show();
                } else if (detail.isEmpty()) {
                    Toast.makeText(NewAddressActivity.this, R.string.text_detail_address_cannot_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // Reads the county at the three saved positions. For example, positions 2, 0,
                    // 5 give the sixth county of the first city of the third province.
                    County county = regionLoader.getCounties().get(provinceIndex).get(cityIndex).get(countyIndex);
                    // An id of 0 asks for a new address; an edited address keeps its own id.
                    int addressId = editAddress == null ? 0 : editAddress.getAddressId();
                    saveAddress(addressId, name, phone, detail, county.getCode(), defaultCheck.isChecked() ? 1 : 0);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Uses the id of editAddress; the button is made visible above only when
                // editAddress is set.
                deleteAddress(editAddress.getAddressId());
            }
        });
    }

    /**
     * 按区县编码找到编辑地址所在的省、市、区位置
     */
    private void findRegion(String countyCode) {
        // Linear search over every province, city and county. The first county whose code equals
        // countyCode sets all three positions; when none matches, they keep their current values.
        List<List<List<County>>> counties = regionLoader.getCounties();
        for (int i = 0; i < counties.size(); i++) {
            for (int j = 0; j < counties.get(i).size(); j++) {
                for (int k = 0; k < counties.get(i).get(j).size(); k++) {
                    if (counties.get(i).get(j).get(k).getCode().equals(countyCode)) {
                        provinceIndex = i;
                        cityIndex = j;
                        countyIndex = k;
                        return;
                    }
                }
            }
        }
    }

    /**
     * 省、市、区三级联动：上一级改变后下一级回到第一项
     */
    private void setupRegionSpinners() {
        // The city adapter is set only in the province listener, and the county adapter only in
        // the city listener. Filling the lower spinners therefore depends on each spinner
        // reporting its selection.
        provinceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                regionLoader.getProvinceNames()));
        provinceSpinner.setSelection(provinceIndex);
        provinceSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An equal position means the spinner is reporting the current choice, such as the
                // initial one set after findRegion, so the edited city and county are kept. A
                // different province resets both to the first entry. For example, editing at
                // (5,2,3) keeps 2 and 3, while choosing province 7 gives (7,0,0).
                if (position != provinceIndex) {
                    provinceIndex = position;
                    cityIndex = 0;
                    countyIndex = 0;
                }
                citySpinner.setAdapter(new ArrayAdapter<>(NewAddressActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, regionLoader.getCityNames().get(provinceIndex)));
                citySpinner.setSelection(cityIndex);
            }
        });
        citySpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule one level down: a new city resets the county to the first entry.
                if (position != cityIndex) {
                    cityIndex = position;
                    countyIndex = 0;
                }
                countySpinner.setAdapter(new ArrayAdapter<>(NewAddressActivity.this,
                        android.R.layout.simple_spinner_dropdown_item,
                        regionLoader.getCountyNames().get(provinceIndex).get(cityIndex)));
                countySpinner.setSelection(countyIndex);
            }
        });
        countySpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Last level, so the listener only remembers the position that the save handler
                // reads.
                countyIndex = position;
            }
        });
    }

    /**
     * Supplies the empty onNothingSelected so the three listeners above only implement
     * onItemSelected.
     */
    private abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * 新增时地址编码为0；参数顺序与 AddAddressBean 一致
     */
    private void saveAddress(int addressId, String name, String phone, String detail, String countyCode, int isDefault) {
        // Shared with deleteAddress: while either request is pending, both save and delete taps
        // are ignored.
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_address_saving));
        ApiRequests.requestAddAddress(addressId, name, phone, detail, countyCode, userCode, isDefault,
                new AddressCallback());
    }

    private void deleteAddress(int addressId) {
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestDeleteAddress(userCode, addressId, new AddressCallback());
    }

    /**
     * 保存和删除共用：成功后关闭本页
     */
    private class AddressCallback implements ApiRequests.ResponseCallback {
        @Override
        public void onResponse(Call call, Response response) {
            // Both save and delete replies are read as BaseResponse.
            BaseResponse body = (BaseResponse) response.body();
            DialogUtils.dismissDialog();
            // The flag is reset first, so an error reply still allows another save or delete.
            requestFinished = true;
            if (body != null) {
                if (body.code == 200) {
                    finish();
                } else {
                    // A non-200 reply shows the server's message and leaves the form filled.
                    Toast.makeText(NewAddressActivity.this, body.msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewAddressActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                LogUtils.debug("NewAddressActivity", "返回信息" + response.toString());
            }
        }

        @Override
        public void onFailure(Call call, Throwable throwable) {
            Toast.makeText(NewAddressActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            LogUtils.debug("NewAddressActivity", throwable.getMessage() + "失败信息");
            DialogUtils.dismissDialog();
            requestFinished = true;
        }
    }
}
