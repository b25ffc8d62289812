/*
 * Binds one account number entry to a swipeable row and sends the delete request for it.
 * bindEntity keeps the entity in jobNumber, and onClick passes that field to the delete dialog, so
 * the click always targets the last bound entry.
 */
package com.solronix.open.sales.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.JobNumbersContract;
import com.solronix.open.sales.entity.http.resp.JobNumbersEntity;

public class JobNumbersViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.swipe_item_job_number)
    public SwipeMenuLayout mSwipMenuLayout;
    @BindView(R.id.imageView_item_job_number_lock)
    public ImageView mImageViewLock;
    @BindView(R.id.textView_item_job_number_count)
    public TextView mTextViewCount;
    @BindView(R.id.textView_item_job_number_phone_num)
    public TextView mTextViewPhone;
    @BindView(R.id.imageView_item_job_number_account)
    public ImageView mImageViewAccount;
    @BindView(R.id.textView_item_job_number_name)
    public TextView mTextViewName;
    @BindView(R.id.textView_item_job_number_create_time)
    public TextView mTextViewCreateTime;

    public JobNumbersContract.View contractView;

    public JobNumbersEntity jobNumber;

    public JobNumbersViewHolder(View itemView, JobNumbersContract.View view) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.contractView = view;
    }

    public void bindEntity(int position, JobNumbersEntity entity) {
        this.jobNumber = entity;
        // Shows the 1-based position, so adapter position 0 displays "1".
        mTextViewCount.setText(position + 1 + "");
        String nameAndCity = String.format(contractView.getAppContext().getString(R.string.user_and_city), entity.getUserName(), entity.getCityName());
        mTextViewName.setText(nameAndCity);
        mTextViewCreateTime.setText(entity.getCreateTime());
        String phone = entity.getPhone();
        // Phones longer than 10 characters are split into groups of 3, 4 and the rest, so
        // "12345678901" becomes "123 4567 8901"; shorter or null values are shown unchanged.
        if (null != phone && phone.length() > 10) {
            mTextViewPhone.setText(phone.substring(0, 3) + " "+ phone.substring(3, 7) +" " + phone.substring(7));
        } else {
            mTextViewPhone.setText(phone);
        }
        // A main account, marked by the value "1", shows the account and lock icons and has
        // swiping turned off; any other value hides both icons and turns swiping on.
        if ("1".equals(entity.getMainAccount())) {
            // 主账号
            mImageViewAccount.setVisibility(View.VISIBLE);
            mImageViewLock.setVisibility(View.VISIBLE);
            mSwipMenuLayout.b(false);
            mSwipMenuLayout.setSwipeEnable(false);
        } else {
            // 子账号
            mImageViewAccount.setVisibility(View.GONE);
            mImageViewLock.setVisibility(View.GONE);
            mSwipMenuLayout.b(true);
            mSwipMenuLayout.setSwipeEnable(true);
        }
    }

    /**
     * The entity sent is the field set by bindEntity; before any bind it is null.
     */
    @OnClick(2131296402)
    public void onClick() {
        contractView.showDeleteDialog(jobNumber);
    }
}
