/*
 * Edits a shipping address made of consignee name, phone, area and detailed address. An existing
 * AddressInfo can arrive serialized in the ADDRESS_INFO bundle of the intent and prefills the
 * form. The area is chosen in ModifyPlaceOfReceiptFragmentDialog, which reports back through
 * setProvince, setCity and setCounty, while text watchers on the three input fields enable the
 * save button only when isInputIncomplete is false. Saving checks the phone length, and only when
 * something differs from the loaded address it posts the address on the EventBus under
 * UPDATE_PLACE_OF_RECEIPT and closes the screen.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.util.TextSanitizer;
import com.nd.android.lesson.model.AddressInfo;
import com.nd.android.lesson.view.fragment.ModifyPlaceOfReceiptFragmentDialog;
import com.nd.hy.android.commons.ui.dialog.DialogHelper;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 收货地址设置Activity
 */

public class PlaceOfReceiptActivity extends SingleActivity implements View.OnClickListener,
		ModifyPlaceOfReceiptFragmentDialog.OnAddressSelectedListener {

	private ImageButton backButton;
	private TextView titleView;
	private CustomEditText consigneeNameEdit;
	private CustomEditText consigneeTelEdit;
	private RelativeLayout areaLayout;
	private TextView areaView;
	private CustomEditText addressDetailEdit;
	private TextView saveView;

	/**
	 * Null for a new address; save then creates one.
	 */
	private AddressInfo addressInfo;
	/**
	 * Area parts taken from the loaded address or the dialog; save writes them back into
	 * addressInfo.
	 */
	private String province;
	private String city;
	private String county;

	public PlaceOfReceiptActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_place_of_receipt;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		Bundle data = getIntent().getBundleExtra("ADDRESS_INFO");
		if (data != null) {
			this.addressInfo = (AddressInfo) data.getSerializable("ADDRESS_INFO");// 获取传递过来的addressInfo
		}

		findViews();
		// Listeners are bound before fillForm, so the setText calls there run the watchers and
		// enable save when the prefilled form is complete.
		initListeners();

		titleView.setText(R.string.place_of_receipt);
		saveView.setEnabled(false);

		if (addressInfo != null) {
			fillForm();
			clearEditTexts();
		}

	}

	private void fillForm() {
		this.province = addressInfo.getProvince();
		this.city = addressInfo.getCity();
		this.county = addressInfo.getCounty();

		consigneeNameEdit.getEditText().setText(addressInfo.getUserName());
		consigneeTelEdit.getEditText().setText(addressInfo.getMobile());
		areaView.setTextColor(ActivityInjector.getColor(R.attr.color_common_black87_text));
		// Same concatenation that isAddressChanged compares against, with no trailing space.
		areaView.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getCounty());
		addressDetailEdit.getEditText().setText(addressInfo.getAddress());
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.ib_left);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		consigneeNameEdit = (CustomEditText) findViewById(R.id.cet_consignee_name);
		consigneeTelEdit = (CustomEditText) findViewById(R.id.cet_consignee_tel);
		areaLayout = (RelativeLayout) findViewById(R.id.rl_consignee_area);
		areaView = (TextView) findViewById(R.id.tv_consignee_area);
		addressDetailEdit = (CustomEditText) findViewById(R.id.cet_consignee_address_details);
		saveView = (TextView) findViewById(R.id.tv_save);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		saveView.setOnClickListener(this);

		addTextWatchers();
	}

	private void addTextWatchers() {
		consigneeNameEdit.getEditText().addTextChangedListener(new TextWatcher() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (isInputIncomplete()) {
					saveView.setEnabled(false);
				} else {
					saveView.setEnabled(true);
				}
			}
		});

		consigneeTelEdit.getEditText().addTextChangedListener(new TextWatcher() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (isInputIncomplete()) {
					saveView.setEnabled(false);
				} else {
					saveView.setEnabled(true);
				}
			}
		});

		addressDetailEdit.getEditText().addTextChangedListener(new TextWatcher() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (isInputIncomplete()) {
					saveView.setEnabled(false);
				} else {
					saveView.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ib_left) {
			finish();
		} else if (id == R.id.rl_consignee_area) {
			showAreaDialog();
		} else if (id == R.id.tv_save) {
			// A number of the wrong length only shows a message and keeps the form open.
			if (!isValidPhone(consigneeTelEdit.getEditText().getText().toString())) {
				showMessage(getString(R.string.please_input_right_tel_num));
			} else {
				save();
			}
		}
	}

	private void save() {
		// With nothing changed, save does nothing and the screen stays open.
		if (isAddressChanged()) {// 填写或修改了地址
			if (addressInfo == null) {
				addressInfo = new AddressInfo();
			}
			addressInfo.setUserName(TextSanitizer.sanitize(consigneeNameEdit.getEditText().getText()
					.toString()));
			addressInfo.setMobile(consigneeTelEdit.getEditText().getText().toString());
			addressInfo.setProvince(province);
			// A null or empty city or county is stored as an empty string; province is stored as
			// it is.
			addressInfo.setCity(TextUtils.isEmpty(city) ? "" : city);
			addressInfo.setCounty(TextUtils.isEmpty(county) ? "" : county);
			addressInfo.setAddress(TextSanitizer.sanitize(addressDetailEdit.getEditText().getText()
					.toString()));

			// Posts the addressInfo field object with the form values written into it, then
			// closes.
			EventBus.post("UPDATE_PLACE_OF_RECEIPT", addressInfo);
			finish();
		}
	}

	/**
	 * 地址信息是否有编辑
	 */
	private boolean isAddressChanged() {
		// With no loaded address every save counts as an edit.
		boolean isEdit = true;
		if (addressInfo != null) {
			// The area is compared as displayed text: after a dialog pick setCounty appends a
			// space, so the text no longer matches this concatenation and the address counts as
			// edited.
			String areaText = addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getCounty();
			if (addressInfo.getUserName().equals(consigneeNameEdit.getEditText().getText().toString())
					&& addressInfo.getMobile().equals(consigneeTelEdit.getEditText().getText().toString())
					&& areaText.equals(areaView.getText())
					&& addressInfo.getAddress().equals(addressDetailEdit.getEditText().getText().toString())) {
				isEdit = false;
			}
		}

		return isEdit;
	}

	/**
	 * 显示区域选择对话框
	 */
	private void showAreaDialog() {
		DialogHelper.show(this.getSupportFragmentManager(),
				new DialogHelper.DialogFragmentFactory<DialogFragment>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public DialogFragment create() {
						ModifyPlaceOfReceiptFragmentDialog dialog = new ModifyPlaceOfReceiptFragmentDialog();
						Bundle bundle = new Bundle();
						// The area of the loaded address is passed as province, city and district
						// arguments; for a new address the bundle stays empty.
						if (addressInfo != null) {
							bundle.putString("province", addressInfo.getProvince());
							bundle.putString("city", addressInfo.getCity());
							bundle.putString("district", addressInfo.getCounty());
						}
						dialog.setArguments(bundle);

						return dialog;
					}
				}, "");
	}

	@Override
	public void setProvince(String province) {
		this.province = province;
	}

	@Override
	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public void setCounty(String county) {
		this.county = county;
		areaView.setTextColor(ActivityInjector.getColor(R.attr.color_common_black87_text));
		// The area text starts from province, followed by city, county and a trailing space, so
		// setProvince and setCity are expected to run before this.
		areaView.setText(new StringBuilder(province).append(city).append(this.county).append(" ")
				.toString());
		// The area view has no text watcher, so save enablement is rechecked here.
		saveView.setEnabled(!isInputIncomplete());
	}

	public static boolean isValidPhone(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}

		// Only the length is checked: any 11 characters pass, while 10 or 12 fail.
		if (mobile.length() != 11) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isInputIncomplete() {
		// An empty input field, or an area view still showing its hint text, makes the form
		// incomplete.
		return consigneeNameEdit.getEditText().getText().length() <= 0
				|| consigneeTelEdit.getEditText().getText().length() <= 0
				|| addressDetailEdit.getEditText().getText().length() <= 0
				|| getString(R.string.consignee_area_hint).equals(areaView.getText());
	}

	private void clearEditTexts() {
		consigneeNameEdit.resetState();
		consigneeTelEdit.resetState();
		addressDetailEdit.resetState();
	}
}
