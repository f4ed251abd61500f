/*
 * Prefills three text fields from the arguments and, on confirm, hands the trimmed values to the
 * hosting Activity in province, city, county order, then dismisses. It needs an arguments Bundle,
 * and the host Activity must implement OnAddressSelectedListener.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

/**
 * 收货地区：省、市、区（参数 province、city、district 为原值），确定后依次交给宿主
 * Activity（OnAddressSelectedListener）。
 */
public class ModifyPlaceOfReceiptFragmentDialog extends AssistDialogFragment {

    public interface OnAddressSelectedListener {
        void setProvince(String province);

        void setCity(String city);

        void setCounty(String county);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_place_of_receipt;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        final EditText province = getViewById(R.id.et_province);
        final EditText city = getViewById(R.id.et_city);
        final EditText county = getViewById(R.id.et_county);
        // The argument key "district" fills the county field; the other two keys match their
        // fields.
        Bundle arguments = getArguments();
        province.setText(arguments.getString("province"));
        city.setText(arguments.getString("city"));
        county.setText(arguments.getString("district"));
        getViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only province keeps the dialog open and calls nothing;
                // city and county may be empty.
                if (TextUtils.isEmpty(province.getText().toString().trim())) {
                    return;
                }
                // The cast relies on the host Activity implementing the interface.
                OnAddressSelectedListener listener = (OnAddressSelectedListener) getActivity();
                listener.setProvince(province.getText().toString().trim());
                listener.setCity(city.getText().toString().trim());
                listener.setCounty(county.getText().toString().trim());
                // Dismissed only after all three values have been passed on.
                dismiss();
            }
        });
    }
}
