/*
 * Screen that hands a phone-number segment on a scanned device into circulation, using a device
 * connection, an auth code and a submit step. The activity only holds bound views, and every
 * action goes to the NumbersCirculationContract.Presenter created in initCreate. The presenter
 * reports back through the View callbacks: connecting, connected or failed; the queried segment;
 * countdown ticks; and auth-code and circulation results. A valid scan resets the screen and
 * starts connectDevice and saveCirculationCode, and a successful connection starts loadSegment.
 * The auth-code hint is written once per cycle, with the tag on mTextViewAuthCodeDesc as its
 * marker: fillDesc sets the tag, and a new scan or a failed request clears it.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.NumbersCirculationContract;
import com.solronix.open.sales.presenter.NumbersCirculationPresenter;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class NumbersCirculationActivity extends AbsBaseActivity<NumbersCirculationContract.Presenter> implements NumbersCirculationContract.View {

    /**
     * Matches the scanner's result in onActivityResult; other request codes pass through to the
     * superclass only.
     */
    public static final int REQUEST_CODE_SCAN = 0x101;

    @BindView(R.id.textView_numbers_circulation_device_number)
    public TextView mTextViewDeviceNumber;
    @BindView(R.id.textView_numbers_circulation_scan_device_number)
    public TextView mTextViewScan;
    @BindView(R.id.progressBar_numbers_circulation_connection_progress)
    public ProgressBar mProgressBar;
    @BindView(R.id.textView_numbers_circulation_connection_status)
    public TextView mTextViewConnectionStatus;
    @BindView(R.id.textView_numbers_circulation_reconnect)
    public TextView mTextViewReconnect;
    @BindView(R.id.textView_numbers_circulation_auth_code_desc)
    public TextView mTextViewAuthCodeDesc;
    @BindView(R.id.editText_numbers_circulation_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.textView_numbers_circulation_get_auth_code)
    public TextView mTextViewGetAuthCode;
    @BindView(R.id.textView_numbers_circulation_auth_code_status)
    public TextView mTextViewAuthCodeStatus;
    @BindView(R.id.button_numbers_circulation_request)
    public Button mButtonRequest;
    @BindView(R.id.textView_numbers_circulation_request_succeed)
    public TextView mTextViewRequestSucceed;
    @BindView(R.id.textView_numbers_circulation_request_succeed_desc)
    public TextView mTextViewRequestSucceedDesc;
    @BindView(R.id.constraintLayout_numbers_circulation_select_numbers_segment_container)
    public ConstraintLayout mConstraintLayoutSelectNumbersSegmentContainer;
    @BindView(R.id.textView_numbers_circulation_desc_title)
    public TextView mTextViewDescTitle;
    @BindView(R.id.textView_numbers_circulation_desc_one)
    public TextView mTextViewDescOne;
    @BindView(R.id.textView_numbers_circulation_desc_two)
    public TextView mTextViewDescTwo;
    @BindView(R.id.textView_numbers_circulation_desc_third)
    public TextView mTextViewDescThird;
    @BindView(R.id.textView_numbers_circulation_numbers_of_circulation)
    public TextView mTextViewNumbersOfCirculation;
    @BindView(R.id.textView_numbers_circulation_numbers_denomination)
    public TextView mTextViewDenomination;
    @BindView(R.id.textView_numbers_circulation_numbers_package)
    public TextView mTextViewPackage;
    @BindView(R.id.textView_numbers_circulation_numbers_geo)
    public TextView mTextViewGeo;
    @BindView(R.id.textView_numbers_circulation_numbers_count)
    public TextView mTextViewNumbersCount;
    @BindView(R.id.constraintLayout_numbers_circulation_get_auth_code_container)
    public ConstraintLayout mConstraintLayoutGetAuthCodeContainer;
    @BindView(R.id.constraintLayout_numbers_circulation_connect_to_device_container)
    public ConstraintLayout mConstraintLayoutConnectContainer;

    @Override
    public int initContentResId() {
        return R.layout.activity_numbers_circulation;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is attached, so callbacks made from then on find
        // the fields set.
        ButterKnife.bind(this);

        mPresenter = new NumbersCirculationPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The back item uses the throttled listener that finishes this activity; the right-hand
        // item uses NumbersCirculationActivity$1.
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new NumbersCirculationActivity$2(this))
                .setCenterTitle(0, getString(R.string.request_numbers_circulation))
                .setRightTextWithRes(0, R.string.circulation_order, new NumbersCirculationActivity$1(this));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and any result code other than RESULT_OK, leave the
        // screen unchanged.
        if (requestCode == REQUEST_CODE_SCAN) {
            // 处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The scan control is relabelled even when the scanned code is then rejected.
                mTextViewScan.setText(R.string.scan_device_number_again);
                String code = bundle.getString("result");
                // A code is accepted only when it is non-empty and starts with SR or YT: "YT0001"
                // passes, while "AB0001" only shows a toast.
                if (!TextUtils.isEmpty(code) && (code.startsWith("SR") || code.startsWith("YT"))) {
                    mPresenter.connectDevice();
                    mTextViewDeviceNumber.setText(code);
                    mTextViewAuthCodeStatus.setText("");
                    // Clearing the tag lets the next fillDesc call write a fresh hint for the new
                    // device.
                    mTextViewAuthCodeDesc.setTag(null);
                    mTextViewNumbersCount.setText("");
                    mTextViewNumbersOfCirculation.setText("");
                    mTextViewConnectionStatus.setText("");

                    mEditTextAuthCode.setText("");
                    mButtonRequest.setText(R.string.submit);
                    // Submit stays hidden until onRequestAuthCodeSucceed shows it again.
                    mButtonRequest.setVisibility(View.GONE);
                    mTextViewDescTitle.setVisibility(View.VISIBLE);
                    mTextViewDescOne.setVisibility(View.VISIBLE);
                    mTextViewDescTwo.setVisibility(View.VISIBLE);
                    mTextViewDescThird.setVisibility(View.VISIBLE);
                    mTextViewGetAuthCode.setText(R.string.request_circulation);
                    mTextViewGetAuthCode.setEnabled(true);
                    mTextViewGetAuthCode.setVisibility(View.VISIBLE);
                    mTextViewRequestSucceed.setVisibility(View.GONE);
                    mTextViewRequestSucceedDesc.setVisibility(View.GONE);

                    // Both segment and auth-code sections stay hidden until
                    // onQueriedNumbersSegment fills and shows them.
                    mConstraintLayoutGetAuthCodeContainer.setVisibility(View.GONE);
                    mConstraintLayoutSelectNumbersSegmentContainer.setVisibility(View.GONE);

                    // The same code is passed again from the reconnect control, which reads it
                    // back from mTextViewDeviceNumber.
                    mPresenter.saveCirculationCode(code);
                } else {
                    showToast(R.string.please_scan_right_code);
                }
            }
        }
    }

    @Override
    public void onCountdown(long seconds) {
        // For 45 the label reads as the request text followed by 45' and the control is disabled;
        // at 0 or below the plain label returns, the control is re-enabled and the hint is
        // refreshed.
        if (seconds > 0) {
            mTextViewGetAuthCode.setText(getString(R.string.request_circulation) + seconds + "'");
            mTextViewGetAuthCode.setEnabled(false);
        } else {
            mTextViewGetAuthCode.setText(R.string.request_circulation);
            mTextViewGetAuthCode.setEnabled(true);
            if (mPresenter.getSegment() != null) {
                fillDesc(mPresenter.getSegment().getCodePhone());
            }
        }
    }

    /**
     * With a screen height of 1920 and a status bar of 72, the threshold is 1440 + 72 = 1512, so a
     * visible frame 1000 high counts as keyboard shown.
     */
    private boolean isKeyboardHasShown() {
        Rect r = new Rect();
        //获取当前界面可视部分
        this.findViewById(android.R.id.content).getWindowVisibleDisplayFrame(r);
        //可视部分高度小于屏幕高度的四分之三加上状态栏高度时，认为键盘已弹出
        return r.height() < DensityUtil.getScreenHeight(mAppContext) / 4.0F * 3.0F
                + DensityUtil.getStatusBarHeight(mAppContext);
    }

    @Override
    public void onDeviceConnectFailed() {
        //显示重连按钮 显示断开连接
        mTextViewReconnect.setVisibility(View.VISIBLE);
        // The failure state shows red status text and the reconnect control, and hides the
        // progress bar.
        mTextViewConnectionStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewConnectionStatus.setText(R.string.did_not_connect);
        mTextViewConnectionStatus.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDeviceConnected() {
        // The reconnect control is hidden again, and status text replaces the progress bar in
        // green.
        mTextViewReconnect.setVisibility(View.GONE);
        mTextViewConnectionStatus.setText(R.string.connected);
        mTextViewConnectionStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
        mTextViewConnectionStatus.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        //自动查询发号机设备上放的卡的号段信息
        mPresenter.loadSegment();
    }

    @Override
    public void onDeviceConnecting() {
        // While connecting, only the progress bar is shown in the connection area.
        mTextViewReconnect.setVisibility(View.GONE);
        mTextViewConnectionStatus.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQueriedNumbersSegment(String phoneHead,
                                        String count,
                                        String pageNumber,
                                        String denomination,
                                        String packages,
                                        String packageDesc,
                                        String geo,
                                        String codePhone) {
        // A segment needs both a head and a count; otherwise the previous layout is left untouched
        // apart from the toast.
        if (TextUtils.isEmpty(phoneHead) || TextUtils.isEmpty(count)) {
            //空数据
            showToast("没有找到设备对应的可操作号段");
            return;
        }
        //展示号段信息
        mTextViewDescTitle.setVisibility(View.GONE);
        mTextViewDescOne.setVisibility(View.GONE);
        mTextViewDescTwo.setVisibility(View.GONE);
        mTextViewDescThird.setVisibility(View.GONE);

        StringBuilder circulationStartWith = new StringBuilder();
        // Builds an 11-position mask. The head fills the leading positions with a space after
        // index 2 and index 6, and stars fill the rest. For "1381234" this gives "138 1234 ****";
        // characters past index 10 are dropped.
        for (int i = 0; i < 11; i++) {
            char clip;
            if (i < phoneHead.length()) {
                if (i == 2 || i == 6) {
                    clip = ' ';
                    circulationStartWith.append(phoneHead.charAt(i)).append(clip);
                } else {
                    clip = phoneHead.charAt(i);
                    circulationStartWith.append(clip);
                }
            } else {
                clip = '*';
                circulationStartWith.append(clip);
            }
        }
        //循环号段开头：
        //循环号段（数量）：
        StringBuilder left = new StringBuilder();
        // The count line always has the count and unit, and a page line is added below it only
        // when pageNumber parses to a positive int. "12" adds the line, while "0" or non-numeric
        // text adds nothing.
        left.append(count).append(getString(R.string.unit_pcs));
        if (!TextUtils.isEmpty(pageNumber)) {
            int num = 0;
            try {
                num = Integer.valueOf(pageNumber);
            } catch (NumberFormatException e) {
            }
            if (num > 0) {
                left.append("\n").append(pageNumber).append(getString(R.string.unit_paper));
            }
        }
        mTextViewNumbersOfCirculation.setText(circulationStartWith.toString());
        mTextViewNumbersCount.setText(left.toString());
        mTextViewGeo.setText(geo);
        // Denomination is taken in hundredths: "5000" shows 50, "1050" shows 10.5, and unparseable
        // text shows 0, each followed by the unit string.
        if (!TextUtils.isEmpty(denomination)) {
            int num = 0;
            try {
                num = Integer.valueOf(denomination);
            } catch (NumberFormatException e) {
            }
            String yuan;
            if (num % 100 == 0) {
                yuan = String.valueOf((num / 100));
            } else {
                yuan = String.valueOf(((float) num / 100));
            }
            yuan += getString(R.string.yuan2);
            mTextViewDenomination.setText(yuan);
        } else {
            mTextViewDenomination.setText(R.string.zero_yuan);
        }
        // A non-empty description is appended in parentheses after the package name.
        if (!TextUtils.isEmpty(packageDesc)) {
            packages = packages + "(" + packageDesc + ")";
        }
        mTextViewPackage.setText(packages);
        //号段展示
        fillDesc(codePhone);

        //显示号段信息
        mConstraintLayoutSelectNumbersSegmentContainer.setVisibility(View.VISIBLE);
        //显示认证按钮
        mConstraintLayoutGetAuthCodeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the failure status and hides submit, then rewrites the hint only if its tag no longer
     * marks it as filled.
     */
    @Override
    public void onRequestAuthCodeFailed() {
        //"验证码请求失败"
        mTextViewAuthCodeStatus.setText(R.string.request_failed);
        mTextViewAuthCodeStatus.setVisibility(View.VISIBLE);
        //提交
        mButtonRequest.setText(R.string.submit);
        mButtonRequest.setVisibility(View.GONE);
        if (mPresenter.getSegment() != null) {
            fillDesc(mPresenter.getSegment().getCodePhone());
        }
    }

    @Override
    public void onRequestAuthCodeSucceed() {
        // A successful auth-code request hides the status text and shows submit so the code can be
        // sent.
        mTextViewAuthCodeStatus.setVisibility(View.GONE);
        //提交
        mButtonRequest.setText(R.string.submit);
        mButtonRequest.setVisibility(View.VISIBLE);
        if (mPresenter.getSegment() != null) {
            fillDesc(mPresenter.getSegment().getCodePhone());
        }
    }

    @Override
    public void onRequestFailed(String result, boolean showRetry, boolean clearInput) {
        // showRetry hides both the get-code control and submit; clearInput empties the code field
        // and moves focus to it.
        if (showRetry) {
            mTextViewGetAuthCode.setVisibility(View.GONE);
            //提交
            mButtonRequest.setText(R.string.submit);
            mButtonRequest.setVisibility(View.GONE);
        }
        if (clearInput) {
            mEditTextAuthCode.setText("");
            mEditTextAuthCode.requestFocusFromTouch();
        }

        // Error styling (red, 12sp, error icon) replaces the hint, and the null tag lets the next
        // fillDesc call restore the hint's own styling.
        mTextViewAuthCodeDesc.setText(result);
        mTextViewAuthCodeDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_error, 0, 0, 0);
        mTextViewAuthCodeDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextViewAuthCodeDesc.setTextColor(ContextCompat.getColor(this, R.color.red));
        mTextViewAuthCodeDesc.setTag(null);
    }

    @Override
    public void onRequestSucceed() {
        // The scan and connection areas are hidden, and the success line reuses the segment mask
        // already on screen.
        mTextViewScan.setVisibility(View.GONE);
        mConstraintLayoutConnectContainer.setVisibility(View.GONE);
        mTextViewRequestSucceed.setText(mTextViewNumbersOfCirculation.getText().toString() +
                getString(R.string.part_of_numbers_circulation_succeed));
        mConstraintLayoutGetAuthCodeContainer.setVisibility(View.GONE);
        mTextViewRequestSucceed.setVisibility(View.VISIBLE);
        mTextViewRequestSucceedDesc.setVisibility(View.VISIBLE);
        //看一看
        mButtonRequest.setText(R.string.let_me_see);
    }


    @OnClick({R.id.textView_numbers_circulation_get_auth_code,
            R.id.textView_numbers_circulation_numbers_count,
            R.id.textView_numbers_circulation_reconnect,
            R.id.button_numbers_circulation_request,
            R.id.textView_numbers_circulation_scan_device_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_numbers_circulation_get_auth_code:
                //获取云号平台认证码
                mPresenter.loadCirculationCode();
                break;
            case R.id.textView_numbers_circulation_reconnect:
                //设备连接
                mPresenter.saveCirculationCode(mTextViewDeviceNumber.getText().toString());
                break;
            case R.id.button_numbers_circulation_request:
                //"提交"或者"看一看"
                if (!mPresenter.isCountingDown()) {
                    mPresenter.requestCirculation(mEditTextAuthCode.getText().toString());
                } else {
                    mPresenter.loadCirculationNumber();
                }

                break;
            case R.id.textView_numbers_circulation_numbers_count:
                //如果没有查询加载到号段的，不允许查看
                if (mPresenter.getSegment() == null) {
                    return;
                }
                //可放流转的号段列表
                String url = "https://sales.example:3443/kmweb/2020010700/pages/views/resale/resaleSectionList.html?phoneTitle="
                        + mPresenter.getSegment().getPhoneTitle();
                startActivity(CommonWebActivity.createIntent(this,
                        mPresenter.getTag(),
                        getString(R.string.numbers_circulation_detail),
                        url,
                        false, false));
                break;
            case R.id.textView_numbers_circulation_scan_device_number:
                // The scanned value comes back as the "result" extra handled in onActivityResult.
                startActivityForResult(CaptureActivity.createIntent(this, (byte) 2), REQUEST_CODE_SCAN);
                break;
            default:
                break;
        }
    }

    @OnTextChanged(R.id.editText_numbers_circulation_auth_code)
    public void onTextChanged(Editable text) {
        // Submit is enabled when exactly 6 characters are entered or while counting down; 5
        // characters with no countdown leaves it disabled.
        mButtonRequest.setEnabled(text.length() == 6 || mPresenter.isCountingDown());
        // Any edit hides the previous auth-code status.
        mTextViewAuthCodeStatus.setVisibility(View.GONE);
        if (mPresenter.getSegment() != null) {
            fillDesc(mPresenter.getSegment().getCodePhone());
        }
    }

    /**
     * Shows the auth-code hint with the segment phone masked. The tag value 0 marks the hint as
     * filled, so repeated calls return early until a new scan or onRequestFailed clears the tag.
     */
    private void fillDesc(String codePhone) {
        if (mTextViewAuthCodeDesc.getTag() instanceof Integer) {
            int tag = (int) mTextViewAuthCodeDesc.getTag();
            if (tag == 0) {
                //提示已填充过，不再重复填充
                return;
            }
        }

        String circularNum;
        // An empty code, or one of 7 or fewer characters, gives the hint without a number. Longer
        // codes keep the first 3 and the tail from index 7, so "13812345678" shows as 138****5678.
        if (TextUtils.isEmpty(codePhone) || codePhone.length() <= 7) {
            circularNum = getString(R.string.numbers_circulation_get_auth_code_hint_part_one)
                    + getString(R.string.numbers_circulation_get_auth_code_hint_part_two);
        } else {
            circularNum = getString(R.string.numbers_circulation_get_auth_code_hint_part_one) + codePhone.substring(0, 3)
                    + "****" + codePhone.substring(7) +
                    getString(R.string.numbers_circulation_get_auth_code_hint_part_two);
        }
        mTextViewAuthCodeDesc.setText(circularNum);
        // The smaller grey style with no icon undoes the error styling that onRequestFailed
        // applies.
        mTextViewAuthCodeDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTextViewAuthCodeDesc.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackThird));
        mTextViewAuthCodeDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTextViewAuthCodeDesc.setVisibility(View.VISIBLE);
        mTextViewAuthCodeDesc.setTag(0);
    }
}
