/*
 * Collects a business purchase order. On creation it asks UserApi for any saved purchase
 * intention, and onResult's 1079 branch fills the form from a parsed reply. The user picks one of
 * three member tiers through the shadow layouts, which sets selectedMemberType, and fills text
 * fields that all share one pair of emoji-rejecting input filters. Pressing save checks the four
 * required values, builds a parameter map and posts it with request code 1080, whose reply
 * onResult turns into a success or error message.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.api.ApiClient;
import app.api.UserApi;
import app.font.Utils;
import app.util.ApiEndpoints;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BussniessBuyBean;
import com.lihang.ShadowLayout;

import app.callback.ResultCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zuo.biao.library.observer.UserInfoBean;

/**
 * Both network replies come back to onResult on this instance, and the only way to tell them apart
 * is the request code.
 */
public class BussinessBuyActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback {

    // Views
    public ShadowLayout memberLayout1;
    public ShadowLayout memberLayout2;
    public ShadowLayout memberLayout3;
    public EditText cardCountEdit;
    public EditText nameEdit;
    public EditText phoneEdit;
    public EditText addressEdit;
    public EditText companyEdit;
    public EditText taxNumberEdit;
    public EditText companyAddressEdit;
    public EditText companyPhoneEdit;
    public EditText bankNameEdit;
    public EditText bankAccountEdit;
    public EditText remarkEdit;

    /**
     * Passed as the Toast duration; 0 is the value of Toast.LENGTH_SHORT.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * -1 means no tier has been chosen yet, and save refuses to submit while it is -1. The values
     * 1, 2 and 3 map one-to-one to memberLayout1 to memberLayout3 and are sent as memberType.
     */
    public int selectedMemberType = -1;

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        // Find views
        memberLayout1 = (ShadowLayout) B(R.id.btn1, this);
        memberLayout2 = (ShadowLayout) B(R.id.btn2, this);
        memberLayout3 = (ShadowLayout) B(R.id.btn3, this);
        B(R.id.save, this);

        cardCountEdit = (EditText) findViewById(R.id.cardCount);
        nameEdit = (EditText) findViewById(R.id.name);
        phoneEdit = (EditText) findViewById(R.id.phone);
        addressEdit = (EditText) findViewById(R.id.adress);
        companyEdit = (EditText) findViewById(R.id.company);
        taxNumberEdit = (EditText) findViewById(R.id.nashui);
        companyAddressEdit = (EditText) findViewById(R.id.companyAddress);
        companyPhoneEdit = (EditText) findViewById(R.id.companyPhone);
        bankNameEdit = (EditText) findViewById(R.id.companyCardName);
        bankAccountEdit = (EditText) findViewById(R.id.zhanghao);
        remarkEdit = (EditText) findViewById(R.id.other);

        // Apply filters
        cardCountEdit.setFilters(inputFilters);
        nameEdit.setFilters(inputFilters);
        phoneEdit.setFilters(inputFilters);
        addressEdit.setFilters(inputFilters);
        companyEdit.setFilters(inputFilters);
        taxNumberEdit.setFilters(inputFilters);
        companyAddressEdit.setFilters(inputFilters);
        companyPhoneEdit.setFilters(inputFilters);
        bankNameEdit.setFilters(inputFilters);
        bankAccountEdit.setFilters(inputFilters);
        remarkEdit.setFilters(inputFilters);
    }

    // Emoji filter patterns
    public InputFilter[] inputFilters = new InputFilter[] {
        new InputFilter() {
            public Pattern emojiPattern = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE
            );

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The matcher scans the whole source instead of only the start to end range, so a
                // match anywhere in the inserted text rejects it.
                Matcher matcher = emojiPattern.matcher(source);
                if (matcher.find()) {
                    Toast.makeText(r, "不支持输入表情", DEFAULT_TYPE).show();
                    return "";
                }
                return null;
            }
        },
        new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each UTF-16 unit of the inserted range is checked: type 19 is
                // Character.SURROGATE and 28 is Character.OTHER_SYMBOL. Any character outside the
                // Basic Multilingual Plane arrives as two surrogate units, so every such character
                // is rejected here, emoji or not, along with other-symbol characters.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == 19 || type == 28) {
                        Toast.makeText(r, "不支持输入表情", DEFAULT_TYPE).show();
                        return "";
                    }
                }
                return null;
            }
        }
    };

    /**
     * Keeps exactly one tier layout selected and mirrors it into selectedMemberType. Any other
     * layout leaves both the selection and the state unchanged. onResult repeats the same three
     * branches inline when it restores a saved tier.
     */
    public void selectMemberLayout(ShadowLayout layout) {
        if (layout == memberLayout1) {
            memberLayout1.setSelected(true);
            memberLayout2.setSelected(false);
            memberLayout3.setSelected(false);
            selectedMemberType = 1;
        } else if (layout == memberLayout2) {
            memberLayout1.setSelected(false);
            memberLayout2.setSelected(true);
            memberLayout3.setSelected(false);
            selectedMemberType = 2;
        } else if (layout == memberLayout3) {
            memberLayout1.setSelected(false);
            memberLayout2.setSelected(false);
            memberLayout3.setSelected(true);
            selectedMemberType = 3;
        }
    }

    @Override
    public String getTitleText() {
        return "商务采购";
    }

    @Override
    public void d() {}

    @Override
    public void y() {}

    @Override
    public void onResult(int requestCode, String responseBody, Boolean parseFlag) {
        // A() runs before the request code is examined, so it is called for every reply, including
        // unknown codes.
        A();
        // 1079 carries the saved intention. If parseFlag is false the reply is ignored and the
        // form stays as it is.
        if (requestCode == 1079) {
            if (parseFlag) {
                BussniessBuyBean bean = (BussniessBuyBean) Utils.parseJson(responseBody, BussniessBuyBean.class);
                // A bean with null data leaves every field untouched. Otherwise setText overwrites
                // whatever the user has typed so far.
                if (bean.getData() != null) {
                    BussniessBuyBean.BussniessItem item = bean.getData();
                    nameEdit.setText(item.getName());
                    phoneEdit.setText(item.getPhone());
                    // Concatenating with an empty string turns the number into text, so 5 becomes
                    // "5".
                    cardCountEdit.setText("" + item.getBuyNumber());

                    // A missing tier or a value outside 1 to 3 leaves selectedMemberType as it
                    // was, which is -1 if nothing has been clicked yet.
                    if (item.getMemberType() != null) {
                        Integer memberType = item.getMemberType();
                        if (memberType == 1) {
                            memberLayout1.setSelected(true);
                            memberLayout2.setSelected(false);
                            memberLayout3.setSelected(false);
                            selectedMemberType = 1;
                        } else if (memberType == 2) {
                            memberLayout1.setSelected(false);
                            memberLayout2.setSelected(true);
                            memberLayout3.setSelected(false);
                            selectedMemberType = 2;
                        } else if (memberType == 3) {
                            memberLayout1.setSelected(false);
                            memberLayout2.setSelected(false);
                            memberLayout3.setSelected(true);
                            selectedMemberType = 3;
                        }
                    }

                    addressEdit.setText(item.getAddress());
                    companyEdit.setText(item.getCompanyName());
                    taxNumberEdit.setText(item.getTaxNumber());
                    companyAddressEdit.setText(item.getCompanyAddress());
                    companyPhoneEdit.setText(item.getCompanyTelphone());
                    bankNameEdit.setText(item.getBankName());
                    bankAccountEdit.setText(item.getBankAccount());
                    remarkEdit.setText(item.getRemark());
                }
            }
        } else if (requestCode == 1080) {
            if (parseFlag) {
                K("提交成功");
            } else {
                K(responseBody);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                selectMemberLayout(memberLayout1);
                break;
            case R.id.btn2:
                selectMemberLayout(memberLayout2);
                break;
            case R.id.btn3:
                selectMemberLayout(memberLayout3);
                break;
            case R.id.save:
                // Repeated taps in quick succession are dropped here, so one press does not post
                // the form twice.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Only tier, card count, name and phone are required. TextUtils.isEmpty treats
                // only the empty string as empty, so a value made of spaces passes this check.
                if (selectedMemberType == -1
                    || TextUtils.isEmpty(cardCountEdit.getText().toString())
                    || TextUtils.isEmpty(nameEdit.getText().toString())
                    || TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    K("请将必填信息补充完整");
                    return;
                }
                I("提交中...");

                int memberType = selectedMemberType;
                String cardCount = cardCountEdit.getText().toString();
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String address = addressEdit.getText().toString();
                String company = companyEdit.getText().toString();
                String taxNumber = taxNumberEdit.getText().toString();
                String companyAddress = companyAddressEdit.getText().toString();
                String companyPhone = companyPhoneEdit.getText().toString();
                String bankName = bankNameEdit.getText().toString();
                String bankAccount = bankAccountEdit.getText().toString();
                String remark = remarkEdit.getText().toString();

                int fromTypeValue = UserApi.DEFAULT_CODE;
                // Required values are always put in. buyNumber is sent as the raw text and is not
                // parsed to a number.
                HashMap<String, Object> params = new HashMap<>();
                params.put("memberType", memberType);
                params.put("buyNumber", cardCount);
                params.put("name", name);
                params.put("phone", phone);
                // Optional fields are added only when non-empty, so the server sees an absent key
                // rather than an empty string. Clearing a prefilled field therefore sends nothing
                // for it.
                if (!TextUtils.isEmpty(address)) {
                    params.put("address", address);
                }
                if (!TextUtils.isEmpty(company)) {
                    params.put("companyName", company);
                }
                if (!TextUtils.isEmpty(taxNumber)) {
                    params.put("taxNumber", taxNumber);
                }
                if (!TextUtils.isEmpty(companyAddress)) {
                    params.put("companyAddress", companyAddress);
                }
                if (!TextUtils.isEmpty(companyPhone)) {
                    params.put("companyTelphone", companyPhone);
                }
                if (!TextUtils.isEmpty(bankName)) {
                    params.put("bankName", bankName);
                }
                if (!TextUtils.isEmpty(bankAccount)) {
                    params.put("bankAccount", bankAccount);
                }
                if (!TextUtils.isEmpty(remark)) {
                    params.put("remark", remark);
                }
                // The reply returns to onResult under request code 1080.
                ApiClient.postRequest(params, ApiEndpoints.agentIntentionPath, true, 1080, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_bussiness_buy);
        // setContentView must come before initTitleBar, because initTitleBar looks up views in
        // that layout with findViewById and attaches filters to them.
        initTitleBar();
        I("");
        // The form is filled later, in onResult's 1079 branch, not here.
        UserApi.getAgentIntention(this);
    }

    @Override
    public void z(UserInfoBean userInfo) {}
}
