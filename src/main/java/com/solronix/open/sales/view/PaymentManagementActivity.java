/*
 * Shows the user's bound payment channel on one card and lets the user add or unbind it. After the
 * views are bound, the presenter is attached and asked to refresh the user. The result arrives in
 * onQueriedUser, which fills the card from the first pay-info entry with a masked name and
 * account, or switches the card to an empty "add" state. The card background's tag records which
 * state is shown: 0 when bound, 1 when empty. onViewClicked reads that tag, so only the empty card
 * opens AddPaymentChannelActivity.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.PaymentManagementContract;
import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.presenter.PaymentManagementPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

public class PaymentManagementActivity extends AbsBaseActivity<PaymentManagementContract.Presenter>
    implements PaymentManagementContract.View{

    @BindView(R.id.textView_item_payment_channel_title)
    public TextView mTextViewChannelTitle;
    @BindView(R.id.textView_item_payment_channel_sub_title)
    public TextView mTextViewSubTitle;
    @BindView(R.id.view_item_payment_channel_sub_background)
    public View mViewSubBackground;
    @BindView(R.id.textView_item_payment_channel_add)
    public TextView mTextViewAdd;
    @BindView(R.id.textView_item_payment_channel_account_name)
    public TextView mTextViewAccountName;
    @BindView(R.id.textView_item_payment_channel_unbind)
    public TextView mTextViewUnbind;
    @BindView(R.id.constraintLayout_item_payment_channel_container)
    public ConstraintLayout mConstraintLayout;
    @BindView(R.id.textView_item_payment_channel_account_number)
    public TextView mTextViewAccountNumber;

    /* 解绑 */
    public Dialog mDialogUnbind;


    @Override
    public int initContentResId() {
        return R.layout.activity_payment_management;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must happen before any @BindView field is touched, since onQueriedUser and
        // onViewClicked write to and read these fields.
        ButterKnife.bind(this);
        // mPresenter stays null until it is assigned here, so it is created and attached before
        // refreshUser is called.
        mPresenter = new PaymentManagementPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.refreshUser();
    }

    @Override
    public void initTitle() {
        // The back button uses PaymentManagementActivity$1, which finishes this activity unless
        // the click falls inside the shared click interval.
        new TitleUtil(this)
            .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new PaymentManagementActivity$1(this))
            .setCenterText(0, R.string.payment_management);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200, sent from onViewClicked, together with RESULT_OK reloads the
        // user; a cancelled add screen leaves the card unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK){
            /* 从Add页面跳转过来，需要刷新用户信息 */
            mPresenter.refreshUser();
            mPresenter.loadUser();
        }
    }

    @Override
    public void onQueriedUser(UserEntity user) {
        List<PayInfoEntity> entityList = user.getPayTypeList();
        // A null or empty list counts as not bound; when there are several entries, only the first
        // is shown.
        boolean isExist = entityList != null && !entityList.isEmpty();
        if (isExist){
            /* 已经绑定 */
            mTextViewAdd.setVisibility(View.GONE);
            PayInfoEntity entity = entityList.get(0);
            // Type "3" uses the R.string.ali text and the icon_alipay_pay drawable, and type "2"
            // uses R.string.we_chat and icon_wechat_pay; any other value leaves the title and
            // subtitle text as they were.
            if (entity.getPayType().equals("3")){
                mTextViewChannelTitle.setText(R.string.ali);
                mTextViewSubTitle.setText(R.string.ali);
                mTextViewSubTitle.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_alipay_pay), null, null, null);
            } else if (entity.getPayType().equals("2")){
                mTextViewChannelTitle.setText(R.string.we_chat);
                mTextViewSubTitle.setText(R.string.we_chat);
                mTextViewSubTitle.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_wechat_pay), null, null, null);
            }

            String name = entity.getPayName();
            // The first character is always kept, and from three characters on the last one is
            // kept too, with stars in between: "A" stays "A", "AB" becomes "A*", "ABC" becomes
            // "A*C", and "ABCDE" becomes "A***E".
            if (!TextUtils.isEmpty(name)){
                if (name.length() < 2){
                    mTextViewAccountName.setText(name);
                } else if (name.length() < 3){
                    name = name.substring(0, 1) + "*";
                    mTextViewAccountName.setText(name);
                } else if (name.length() < 4){
                    name = name.substring(0, 1) + "*" + name.substring(2, 3);
                    mTextViewAccountName.setText(name);
                } else {
                    int central = name.length() - 2;
                    StringBuilder nameBuilder = new StringBuilder(name.substring(0, 1));
                    for (int i = 0; i < central; i++) {
                        nameBuilder.append("*");
                    }
                    nameBuilder.append(name.substring(name.length() - 1, name.length()));
                    mTextViewAccountName.setText(nameBuilder);
                }

                mTextViewAccountName.setVisibility(View.VISIBLE);
            } else {
                // A null or empty name hides the view with INVISIBLE, so it keeps its layout
                // space.
                mTextViewAccountName.setVisibility(View.INVISIBLE);
            }


            String number = entity.getPayId();
            if (!TextUtils.isEmpty(number)){
                StringBuilder numberBuilder = new StringBuilder();
                /* code:Email */
                if (number.contains("@")){
                    int index = number.indexOf("@");
                    if (index > 3){
                        numberBuilder.append(number.substring(0, 2));
                        for (int i = 0; i < index - 2; i++) {
                            numberBuilder.append("*");
                        }
                    } else {
                        for (int i = 0; i < index; i++) {
                            numberBuilder.append("*");
                        }
                    }
                    String endString = number.substring(index);
                    numberBuilder.append(endString);
                }
                else {
                    int length = number.length();
                    // A value of up to five characters is fully starred, while a longer one keeps
                    // two characters at each end, so "12345678" becomes "12****78".
                    if (length <= 5){
                        for (int i = 0; i < length; i++) {
                            numberBuilder.append("*");
                        }
                    } else {
                        numberBuilder.append(number.substring(0, 2));
                        for (int i = 0; i < length - 4; i++) {
                            numberBuilder.append("*");
                        }
                        numberBuilder.append(number.substring(length - 2, length));
                    }
                }

                mTextViewAccountNumber.setText(numberBuilder);
                mTextViewAccountNumber.setVisibility(View.VISIBLE);
            } else {
                mTextViewAccountNumber.setVisibility(View.INVISIBLE);
            }

            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewUnbind.setVisibility(View.VISIBLE);
            // Tag 0 marks the bound state, so a tap on the card background does nothing in
            // onViewClicked.
            mViewSubBackground.setTag(0);
            mViewSubBackground.setBackgroundResource(R.drawable.shape_bg_blue_gradient_radius);
        } else {
            mTextViewChannelTitle.setText(R.string.ali);
            mTextViewSubTitle.setVisibility(View.INVISIBLE);
            mTextViewAccountName.setVisibility(View.INVISIBLE);
            mTextViewUnbind.setVisibility(View.INVISIBLE);
            mTextViewAccountNumber.setVisibility(View.INVISIBLE);
            mTextViewAdd.setVisibility(View.VISIBLE);
            // Tag 1 marks the empty state, which is the only state in which a tap on the card
            // opens the add screen.
            mViewSubBackground.setTag(1);
            mViewSubBackground.setBackgroundColor(
                ContextCompat.getColor(this, R.color.lightBlue3));
        }

        // Both branches end here, so the container becomes visible only after a user result has
        // been applied.
        mConstraintLayout.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.textView_item_payment_channel_unbind, R.id.view_item_payment_channel_sub_background})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_item_payment_channel_unbind:
                showUnbindDialog();
                break;
            case R.id.view_item_payment_channel_sub_background:
                // Before the first user result arrives the tag is unset, this check fails and the
                // tap is ignored.
                if (view.getTag() instanceof Integer){
                    int front = (int) view.getTag();
                    if (front == 1){
                        startActivityForResult(new Intent(this, AddPaymentChannelActivity.class), 200);
                    }
                }
                break;

        }
    }

    private void showUnbindDialog(){
        // The dialog is built on first use and reused afterwards, and the isShowing check stops a
        // repeated tap from showing it twice.
        if (mDialogUnbind == null) {
            mDialogUnbind =
                DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_unbind_payment, new PaymentManagementActivity$2(this));
        }

        if (!mDialogUnbind.isShowing()) {
            mDialogUnbind.show();
        }
    }
}
