/*
 * Static helpers that build and refill the app's dialogs, mostly CustomCenterDialog instances.
 * Each create method inflates a layout with no parent and finds views by fixed ids. It attaches
 * either the caller's listeners or a DialogUtil$1/$3/$4 listener that dismisses behind the
 * FilterOnClickEvent duplicate-click check. It then sets the content and its cancel rules, and
 * returns the dialog without showing it. The bind methods, showChangeDeviceDialog and
 * setDialogTexts look views up through the dialog itself and change the texts, tags or listeners
 * of a dialog already built with the matching layout. When an id is missing, ButterKnife.findById
 * yields null and the next call on that view throws.
 */
package com.solronix.open.sales.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.widget.CustomBottomDialog;
import com.solronix.open.sales.widget.CustomCenterDialog;

/**
 * @Description 自定义dialog类
 */
public class DialogUtil {

    /**
     * Sizes the dialog from the screen so that the content height is 1.429 times the width plus
     * one padding. The padding is DensityUtil.dp2px of 67; the caller's listener is bound only to
     * the close image.
     */
    public static Dialog createSelfInviteDialog(final Activity activity, final View.OnClickListener onClickListener) {
        CustomCenterDialog dialog = new CustomCenterDialog(activity);
        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();;
        final int padding = DensityUtil.dp2px(activity, 67.0f);
        int width = displayMetrics.widthPixels;
        int height= displayMetrics.heightPixels;
        // Portrait example with a padding of 200: width 1080 becomes 880, and height becomes
        // round(880 × 1.429) + 200 = 1258 + 200 = 1458. The screen height is overwritten and not
        // used in this branch.
        if (width < height) {
            width -= padding;
            height = Math.round(width * 1.429f) + padding;
        } else {
            // Landscape example with a padding of 200 on a 1920 × 1080 screen: height becomes 1080
            // − 400 = 680, and width becomes round((680 − 200) / 1.429) = round(335.9) = 336. This
            // is the portrait relation solved for the width.
            height -= padding * 2;
            width = Math.round((height - padding) / 1.429f);
        }
        dialog.setHeight(height);
        dialog.setWidth(width);
        dialog.setOwnerActivity(activity);

        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_home_self_invite, null);
        // The close image is the only view wired, to the caller's listener. That listener has to
        // dismiss the dialog, because back and outside touches are disabled below.
        root.findViewById(R.id.imageView_self_invite_dialog_close).setOnClickListener(onClickListener);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 初始化更换设备对话框
     */
    public static Dialog createChangeDeviceDialog(Activity activity, View.OnClickListener cancelOnClick,View.OnClickListener confirmOnClick) {
        // Preset of createCommonTwoButtonDialog: fixed prompt text, alarm icon, acknowledge text
        // on the left in primary black, change-device text on the right in blue, not cancelable.
        // showChangeDeviceDialog repeats the same values, so the two must change together.
        return createCommonTwoButtonDialog(activity, "提示", R.drawable.icon_alarm, "知道了", "更换设备", R.color.textColorBlackPrimary, R.color.blue, cancelOnClick, confirmOnClick, false);
    }

    /**
     * 程序签名
     */
    public static Dialog createSignatureDialog(Activity activity, @NonNull View.OnClickListener modificationOnClickListener, @NonNull View.OnClickListener cancelOnClickListener, @NonNull View.OnClickListener confirmOnClickListener) {
        // Bottom dialog with the DisableDialogBorder style. The main button goes to the confirm
        // listener, the cancel button to the cancel listener and the modification text to the
        // third listener. None of them dismisses by itself, and back or outside touches do
        // nothing.
        Dialog dialog = new CustomBottomDialog(activity, R.style.DisableDialogBorder);
        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_signature, null);
        Button onlyView = ButterKnife.findById(root, R.id.button_dialog_signature);
        TextView modificationView = ButterKnife.findById(root, R.id.textView_dialog_signature_modification);
        Button cancelView = ButterKnife.findById(root, R.id.button_dialog_signature_cancel);
        onlyView.setOnClickListener(confirmOnClickListener);
        cancelView.setOnClickListener(cancelOnClickListener);
        modificationView.setOnClickListener(modificationOnClickListener);
        dialog.setContentView(root);

        //设置点击外部不可取消
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 长按消息对话框
     */
    public static Dialog createMessageLongClickDialog(Activity activity, MessageEntity messageEntity, View.OnClickListener pinedOnClickListener, View.OnClickListener deletedOnClickListener, View.OnClickListener copyOnClickListener, View.OnClickListener smsOnClickListener,View.OnClickListener smashOnClickListener) {
        // Every option view is tagged with messageEntity, so the shared listeners can read the
        // long-pressed message through getTag(). bindMessageLongClick retags the same views, so
        // one dialog can serve each message in turn.
        Dialog dialog = new CustomCenterDialog(activity);
        dialog.setOwnerActivity(activity);

        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_messages_long_click, null);
        TextView pinedView = ButterKnife.findById(root, R.id.textView_dialog_stick_top);
        //根据消息是否置顶设置选择菜单中相应的选择项
        pinedView.setText(messageEntity.isStickTop() ? R.string.cancel_stick_top : R.string.stick_top);
        pinedView.setTag(messageEntity);
        pinedView.setOnClickListener(pinedOnClickListener);
        View deletedView = ButterKnife.findById(root, R.id.textView_dialog_delete);
        deletedView.setTag(messageEntity);
        deletedView.setOnClickListener(deletedOnClickListener);
        View copyView = ButterKnife.findById(root, R.id.textView_dialog_copy);
        copyView.setTag(messageEntity);
        copyView.setOnClickListener(copyOnClickListener);
        View smsView = ButterKnife.findById(root, R.id.textView_dialog_sms);
        smsView.setTag(messageEntity);
        smsView.setOnClickListener(smsOnClickListener);
        View smashView = root.findViewById(R.id.textView_dialog_smash);
        smashView.setTag(messageEntity);
        smashView.setOnClickListener(smashOnClickListener);
        // A null delete or smash listener hides that option. The pin, copy and sms options are not
        // checked this way.
        if (deletedOnClickListener == null) {
            deletedView.setVisibility(View.GONE);
        } else {
            deletedView.setVisibility(View.VISIBLE);
        }
        if (smashOnClickListener == null) {
            smashView.setVisibility(View.GONE);
        } else {
            smashView.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(root);
        // Unlike most dialogs here, this menu closes on back and on an outside touch.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 长按消息会话对话框
     */
    public static Dialog createMessageSessionLongClickDialog(Activity activity, MessageSessionEntity messageSessionEntity, View.OnClickListener pinedOnClickListener, View.OnClickListener deletedOnClickListener) {
        // Session version of the message menu with only the pin and delete options, both tagged
        // with messageSessionEntity. bindMessageSessionLongClick retags them for another session.
        Dialog dialog = new CustomCenterDialog(activity);
        dialog.setOwnerActivity(activity);

        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_message_sessions_long_click, null);
        TextView pinedView = ButterKnife.findById(root, R.id.textView_dialog_stick_top);
        pinedView.setText(messageSessionEntity.isStickTop() ? R.string.cancel_stick_top : R.string.stick_top);
        pinedView.setTag(messageSessionEntity);
        pinedView.setOnClickListener(pinedOnClickListener);
        View deletedView = ButterKnife.findById(root, R.id.textView_dialog_delete);
        deletedView.setTag(messageSessionEntity);
        deletedView.setOnClickListener(deletedOnClickListener);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 强制升级对话框
     */
    public static Dialog createMandatoryUpgradeDialog(Activity activity, PackageEntity packageEntity,View.OnClickListener onClickListener) {
        Dialog dialog = new CustomCenterDialog(activity);
        dialog.setOwnerActivity(activity);

        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_mandatory_upgrade, null);
        TextView tvContent = ButterKnife.findById(root, R.id.textView_mandatory_upgrade_dialog_content);
        String version_not_used = activity.getString(R.string.upgrade_content_version_can_not_used);
        String version_info = dialog.getContext().getString(R.string.upgrade_content_version_info);
        String suggest_upgrade_under_wifi = activity.getString(R.string.upgrade_content_suggest_upgrade_under_wifi);
        // The message is three string resources with the package's shown version and description
        // placed between them: can-not-use text + version + version-info text + description +
        // Wi-Fi advice.
        tvContent.setText(version_not_used + packageEntity.getShowVersion() + version_info + packageEntity.getDesc() + suggest_upgrade_under_wifi);
        Button moveView = ButterKnife.findById(root, R.id.button_mandatory_upgrade_dialog_immediately);
        // The upgrade button is the only control and carries packageEntity as its tag. With both
        // cancel paths off, the dialog stays until the caller dismisses it.
        moveView.setTag(packageEntity);
        moveView.setOnClickListener(onClickListener);
        dialog.setContentView(root);

        //设置点击外部不可取消
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * create通用的二选一提示框
     */
    public static Dialog createCommonTwoButtonDialog(Activity activity,String message , @DrawableRes int resId,  final String cancel, final String confirm, @ColorRes final int cancelColor, @ColorRes final int confirmColor, @NonNull View.OnClickListener cancelOnClick , @NonNull View.OnClickListener confirmOnClick, boolean cancelable) {
        // General two-button dialog: the message with resId drawn above it as a top compound
        // drawable, texts and colors for both buttons, and one flag that sets both back and
        // outside-touch cancel. Neither button dismisses by itself; both go straight to the
        // caller's listeners.
        Dialog dialog = new CustomCenterDialog(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common_two_button, null);
        TextView messageView = ButterKnife.findById(root, R.id.textView_dialog_common_message);
        messageView.setText(message);
        messageView.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(activity,resId),null,null);
        Button cancelView = ButterKnife.findById(root, R.id.button_dialog_common_left_button);
        Button confirmView = ButterKnife.findById(root, R.id.button_dialog_common_right_button);
        // The colors are color resource ids resolved through the activity. A raw color value
        // passed here does not resolve and throws.
        cancelView.setTextColor(ContextCompat.getColor(activity, cancelColor));
        confirmView.setTextColor(ContextCompat.getColor(activity, confirmColor));
        cancelView.setText(cancel);
        confirmView.setText(confirm);
        cancelView.setOnClickListener(cancelOnClick);
        confirmView.setOnClickListener(confirmOnClick);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * create激活对话框
     */
    public static Dialog createActivationDialog(Activity activity, String vipAccount,View.OnClickListener onClickListener) {
        CustomCenterDialog dialog = new CustomCenterDialog(activity);
        dialog.setOwnerActivity(activity);

        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_activation, null);
        // The activation area gets DialogUtil$4, which, after the shared duplicate-click check,
        // dismisses this dialog and opens SignUpUploadDataActivity. The look-around area goes to
        // the caller's listener.
        root.findViewById(R.id.linearLayout_activation_dialog_activation_container).setOnClickListener(new DialogUtil$4(dialog, activity));
        root.findViewById(R.id.linearLayout_activation_dialog_just_look_around_container).setOnClickListener(onClickListener);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 创建警告框
     */
    public static Dialog createAlarmDialog(Activity activity,String message , String cancel, String confirm, @NonNull View.OnClickListener cancelOnClick , @NonNull View.OnClickListener confirmOnClick) {
        // Alarm preset of createCommonTwoButtonDialog with blue left text and red right text, not
        // cancelable. bindAlarmButtons applies the same colors to an existing dialog.
        return createCommonTwoButtonDialog(activity,message,R.drawable.icon_alarm,cancel,confirm,R.color.blue,R.color.red,cancelOnClick,confirmOnClick,false);
    }

    /**
     * 给已有的对话框绑定内容
     */
    public static Dialog bindDoneDialog(Dialog dialog, String content, View.OnClickListener doneOnClick) {
        // Needs a dialog whose content has button_dialog_done and tv_dialog_content. Null or empty
        // content keeps the current text, and a null listener keeps the current one, so a call
        // changes only what it is given.
        Button doneView = ButterKnife.findById(dialog, R.id.button_dialog_done);
        TextView textView = ButterKnife.findById(dialog, R.id.tv_dialog_content);
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
        if(doneOnClick!=null){
            doneView.setOnClickListener(doneOnClick);
        }

        return dialog;
    }

    /**
     * 创建自定义对话框，点击左边按钮关闭
     */
    public static Dialog createDismissOnLeftDialog(Context context, int layoutId, @NonNull View.OnClickListener rightOnClick) {
        // The left button gets DialogUtil$1, which only dismisses, after the duplicate-click
        // check. Only the right button reaches the caller, who has to dismiss the dialog because
        // back and outside touches are off.
        CustomCenterDialog dialog = new CustomCenterDialog(context);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        Button leftView = ButterKnife.findById(root, R.id.button_dialog_left);
        Button rightVIew = ButterKnife.findById(root, R.id.button_dialog_right);
        leftView.setOnClickListener(new DialogUtil$1(dialog));
        rightVIew.setOnClickListener(rightOnClick);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Uses the same ids as createDismissOnLeftDialog, but neither button dismisses. With cancel
     * disabled, the two listeners are the only way to close the dialog.
     */
    public static Dialog createTwoButtonDialog(Context context, int layoutId, @NonNull View.OnClickListener leftOnClick, @NonNull View.OnClickListener rightOnClick) {
        Dialog dialog = new CustomCenterDialog(context);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        Button leftView = ButterKnife.findById(root, R.id.button_dialog_left);
        Button rightVIew = ButterKnife.findById(root, R.id.button_dialog_right);
        leftView.setOnClickListener(leftOnClick);
        rightVIew.setOnClickListener(rightOnClick);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * createDismissOnLeftDialog whose right button also hands the listener the dialog, so the
     * listener can close it.
     */
    public static Dialog createDismissOnLeftDialog(Context context, int layoutId, @NonNull final OnRightButtonClickListener rightOnClick) {
        // A bare null listener does not compile here, because it fits several
        // createDismissOnLeftDialog overloads; a cast chooses one.
        final CustomCenterDialog dialog = new CustomCenterDialog(context);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        Button leftView = ButterKnife.findById(root, R.id.button_dialog_left);
        Button rightVIew = ButterKnife.findById(root, R.id.button_dialog_right);
        leftView.setOnClickListener(new DialogUtil$1(dialog));
        rightVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is declared final so that this inner class can capture it and pass it
                // along with the clicked view.
                rightOnClick.onClick(v, dialog);
            }
        });
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Same button ids as createDismissOnLeftDialog. Both buttons go to the listener, which closes
     * the dialog itself.
     */
    public static Dialog createDismissOnLeftDialog(Context context, int layoutId, @NonNull final OnLeftRightClickListener leftRightOnClick) {
        // Unlike the other two overloads, no button dismisses here. The callbacks receive neither
        // the view nor the dialog, so the listener must keep the returned dialog in order to close
        // it.
        Dialog dialog = new CustomCenterDialog(context);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        Button leftView = ButterKnife.findById(root, R.id.button_dialog_left);
        Button rightVIew = ButterKnife.findById(root, R.id.button_dialog_right);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftRightOnClick.onLeftClick();
            }
        });
        rightVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftRightOnClick.onRightClick();
            }
        });
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Give-up dialog: the layout's cancel and confirm texts (textView_give_up_open_card_cancel,
     * textView_give_up_open_card_sure) both go to the one listener, which tells them apart by id.
     */
    public static Dialog createDialog(Context context, int layoutId, @NonNull View.OnClickListener onClickListener) {
        Dialog dialog = new CustomCenterDialog(context);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        // The layout must contain both ids. For a missing id findViewById returns null, and the
        // setOnClickListener call then throws.
        root.findViewById(R.id.textView_give_up_open_card_cancel).setOnClickListener(onClickListener);
        root.findViewById(R.id.textView_give_up_open_card_sure).setOnClickListener(onClickListener);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The listener sets up the freshly inflated layout before it becomes the dialog's content.
     * Nothing else is bound, so back and outside touches keep closing the dialog.
     */
    public static Dialog createDialog(Context context, int layoutId, @NonNull OnViewInflateListener onViewInflateListener) {
        Dialog dialog = new CustomCenterDialog(context);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        // Runs synchronously before setContentView, while the root is not yet attached to the
        // dialog's window.
        onViewInflateListener.inflate(root);
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * The listener binds the layout itself. It runs each time the dialog is shown, so by then the
     * caller already holds the returned dialog. Back and outside touches cannot cancel it.
     */
    public static Dialog createOnCustomListenerDialog(Context context, int layoutId, @NonNull final ViewInitListener viewInitListener) {
        Dialog dialog = new CustomCenterDialog(context);
        final View root = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(root);
        // The content is set now, but binding waits for the first and every later show, so
        // onInitView must give the same result when it runs again on the same root.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                viewInitListener.onInitView(root);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Two-button dialog (button_dialog_left cancels, button_dialog_right confirms) that closes
     * itself on either button and then tells the listener, passing the dialog's content view.
     */
    public static Dialog createCustomDialog(Context context, int layoutId, @NonNull final OnAutoDialogCallListener onAutoDialogCallListener) {
        final Dialog dialog = new CustomCenterDialog(context);
        final View root = LayoutInflater.from(context).inflate(layoutId, null);
        Button cancelView = ButterKnife.findById(root, R.id.button_dialog_left);
        Button okView = ButterKnife.findById(root, R.id.button_dialog_right);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the callback sees a closed dialog. root is
                // captured and still holds what the user entered.
                dialog.dismiss();
                onAutoDialogCallListener.onCancelClick(root);
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onAutoDialogCallListener.onOKClick(root);
            }
        });
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * create绑定了的对话框
     */
    public static Dialog createDoneDialog(Context context, int layoutId, String explain, @NonNull View.OnClickListener doneOnClick) {
        Dialog dialog = new CustomCenterDialog(context);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        Button doneView = ButterKnife.findById(root, R.id.button_dialog_done);
        TextView textView = ButterKnife.findById(root, R.id.tv_dialog_content);
        // Null or empty explain keeps the layout's own text. Unlike bindDoneDialog, the done
        // listener is set without a null check.
        if (!TextUtils.isEmpty(explain)) {
            textView.setText(explain);
        }
        doneView.setOnClickListener(doneOnClick);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * create自定义的对话框
     */
    public static Dialog createFailDialog(final Context context, String title, String explainFirst, String explainSecond, View.OnClickListener doneOnClick) {
        Dialog dialog = new CustomCenterDialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_fail, null);
        TextView titleView = ButterKnife.findById(root, R.id.textView_dialog_title);
        TextView firstView = ButterKnife.findById(root, R.id.textView_dialog_content1);
        TextView secondView = ButterKnife.findById(root, R.id.textView_dialog_content2);
        Button doneView = ButterKnife.findById(root, R.id.button_dialog_done);
        // The title and both lines are hidden only for null; an empty string still shows as a
        // visible empty line.
        if (title!=null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);

        }
        if (explainFirst != null) {
            firstView.setText(explainFirst);
            firstView.setVisibility(View.VISIBLE);
            // When the first line contains the service number, those characters become a span that
            // opens the dialer. indexOf finds only the first occurrence, and +10 is the number's
            // length. For example, with the number starting at index 6, the span covers 6 to 16.
            if (explainFirst.contains("4001234567")) {
                SpannableStringBuilder style = new SpannableStringBuilder(explainFirst);

                //如果是包含电话号码 就可以拨打客服
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        /*直接拨打客服电话*/
                        Uri phoneNumberUri = Uri.parse( "tel:" + "4001234567" );
                        // ACTION_DIAL opens the dialer with the number filled in and needs no
                        // permission.
                        Intent intent = new Intent( Intent.ACTION_DIAL, phoneNumberUri );
                        context.startActivity( intent );
                    }
                },explainFirst.indexOf("4001234567"),explainFirst.indexOf("4001234567") + 10,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                // LinkMovementMethod lets the ClickableSpan receive taps. setText(style) replaces
                // the plain text set above with the copy that carries the span.
                firstView.setMovementMethod(LinkMovementMethod.getInstance());
                firstView.setText(style);
            }

        } else {
            firstView.setVisibility(View.GONE);
        }
        if (explainSecond != null) {
            secondView.setText(explainSecond);
            secondView.setVisibility(View.VISIBLE);
        } else {
            secondView.setVisibility(View.GONE);
        }
        doneView.setOnClickListener(doneOnClick);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 创建水平进度条对话框
     */
    public static ProgressDialog createProgressDialog(Context context, String message, int progress, boolean canCancel) {
        ProgressDialog dialog = null;
        // Uses the Material light alert theme from API 21 on and a numeric theme id below that;
        // createIndeterminateDialog makes the same choice.
        if (Build.VERSION.SDK_INT >= 21){
            dialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);//设置一个新的开始进度条的样式
        } else {
            dialog = new ProgressDialog(context, 3);//设置一个新的开始进度条的样式
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setTitle(null);
        //设置有进度则水平条形进度条
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置水平进度条
        dialog.setIndeterminate(false);//设为false就是等分的进度条
        // Progress counts against a max of 100, so callers pass a percentage; for example, 45
        // shows the bar 45% full.
        dialog.setProgress(progress);
        dialog.setMax(100);
        dialog.setCancelable(canCancel);//设置是否可以通过点击Back键取消
        return dialog;
    }

    /**
     * 创建不确定进度条对话框
     */
    public static ProgressDialog createIndeterminateDialog(Context context, String title, String message, boolean canCancel) {
        // The title and message apply only when non-null. With indeterminate on and no style set,
        // ProgressDialog shows its default spinner.
        ProgressDialog dialog = null;
        if (Build.VERSION.SDK_INT >= 21){
            dialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);//设置一个新的开始进度条的样式
        } else {
            dialog = new ProgressDialog(context, 3);//设置一个新的开始进度条的样式
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setIndeterminate(true);//设为true就是不等分的进度条 无限进度加载
        dialog.setCancelable(canCancel);//设置是否可以通过点击Back键取消
        return dialog;
    }

    /**
     * 给已有的更换设备对话框绑定内容
     */
    public static void showChangeDeviceDialog(Dialog changeDeviceNormalDialog,@NonNull View.OnClickListener cancelOnClick,@NonNull View.OnClickListener confirmOnClick) {
        // Shows nothing itself. It reapplies the createChangeDeviceDialog presets and the new
        // listeners to a dialog built with layout_dialog_common_two_button.
        bindCommonTwoButton(changeDeviceNormalDialog,"提示", R.drawable.icon_alarm, "知道了", "更换设备",R.color.textColorBlackPrimary,R.color.blue,cancelOnClick,confirmOnClick,false);
    }

    /**
     * 给长按消息对话框混搭置顶选项
     */
    public static void bindMessageLongClick(Dialog messageLongClickDialog, MessageEntity messageEntity) {
        // Only text and tags change. Listeners and option visibility stay as they were created, so
        // the existing listeners now read this entity from the tags.
        TextView pinedView = ButterKnife.findById(messageLongClickDialog, R.id.textView_dialog_stick_top);
        pinedView.setText(messageEntity.isStickTop() ? R.string.cancel_stick_top : R.string.stick_top);
        pinedView.setTag(messageEntity);
        View deletedView = ButterKnife.findById(messageLongClickDialog, R.id.textView_dialog_delete);
        deletedView.setTag(messageEntity);
        View copyView = ButterKnife.findById(messageLongClickDialog, R.id.textView_dialog_copy);
        copyView.setTag(messageEntity);
        View smsView = ButterKnife.findById(messageLongClickDialog, R.id.textView_dialog_sms);
        smsView.setTag(messageEntity);
        View smashView = messageLongClickDialog.findViewById(R.id.textView_dialog_smash);
        smashView.setTag(messageEntity);
    }

    /**
     * 给长按消息选择框混搭置顶选项
     */
    public static void bindMessageSessionLongClick(Dialog messageSessionLongClickDialog, MessageSessionEntity messageSessionEntity) {
        // Retags the session menu's pin and delete options in the same way and updates the pin
        // text to the entity's current state.
        TextView pinedView = ButterKnife.findById(messageSessionLongClickDialog, R.id.textView_dialog_stick_top);
        pinedView.setText(messageSessionEntity.isStickTop() ? R.string.cancel_stick_top : R.string.stick_top);
        pinedView.setTag(messageSessionEntity);
        View deletedView = ButterKnife.findById(messageSessionLongClickDialog, R.id.textView_dialog_delete);
        deletedView.setTag(messageSessionEntity);
    }

    /**
     * 给提示对话框混搭升级包的信息
     */
    public static void bindMandatoryUpgrade(Dialog mandatoryUpgradeDialog, PackageEntity packageEntity) {
        // Rebuilds the createMandatoryUpgradeDialog text from the dialog's own context and retags
        // the upgrade button; its listener stays.
        TextView tvContent = ButterKnife.findById(mandatoryUpgradeDialog, R.id.textView_mandatory_upgrade_dialog_content);
        String version_not_used = mandatoryUpgradeDialog.getContext().getString(R.string.upgrade_content_version_can_not_used);
        String version_info = mandatoryUpgradeDialog.getContext().getString(R.string.upgrade_content_version_info);
        String suggest_upgrade_under_wifi = mandatoryUpgradeDialog.getContext().getString(R.string.upgrade_content_suggest_upgrade_under_wifi);
        tvContent.setText(version_not_used + packageEntity.getShowVersion() + version_info + packageEntity.getDesc() + suggest_upgrade_under_wifi);
        Button moveView = ButterKnife.findById(mandatoryUpgradeDialog, R.id.button_mandatory_upgrade_dialog_immediately);
        moveView.setTag(packageEntity);
    }

    /**
     * 给已有的通用二选一提示框绑定内容
     */
    public static void bindCommonTwoButton(Dialog commonTwoNormalDialog, String message, @DrawableRes int resId,String cancel, String confirm,@ColorRes int cancelColor, @ColorRes int confirmColor,@NonNull View.OnClickListener cancelOnClick,@NonNull View.OnClickListener confirmOnClick, boolean cancelable) {
        // Mirrors createCommonTwoButtonDialog on the existing views and resolves the icon and
        // colors through the dialog's context. It never sets content, so the dialog must already
        // hold the common two-button layout.
        TextView messageView = ButterKnife.findById(commonTwoNormalDialog, R.id.textView_dialog_common_message);
        messageView.setText(message);
        messageView.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(commonTwoNormalDialog.getContext(),resId),null,null);
        Button cancelView = ButterKnife.findById(commonTwoNormalDialog, R.id.button_dialog_common_left_button);
        Button confirmView = ButterKnife.findById(commonTwoNormalDialog, R.id.button_dialog_common_right_button);
        cancelView.setTextColor(ContextCompat.getColor(commonTwoNormalDialog.getContext(), cancelColor));
        confirmView.setTextColor(ContextCompat.getColor(commonTwoNormalDialog.getContext(), confirmColor));
        cancelView.setText(cancel);
        confirmView.setText(confirm);
        cancelView.setOnClickListener(cancelOnClick);
        confirmView.setOnClickListener(confirmOnClick);
        commonTwoNormalDialog.setCancelable(cancelable);
        commonTwoNormalDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Applies createFailDialog's rule that null hides a view to the fail layout views, but adds no
     * clickable service-number span.
     */
    public static void setDialogTexts(Dialog dialog, String title, String content1, String content2) {
        TextView tvTitle = ButterKnife.findById(dialog, R.id.textView_dialog_title);
        TextView tvContent1 = ButterKnife.findById(dialog, R.id.textView_dialog_content1);
        TextView tvContent2 = ButterKnife.findById(dialog, R.id.textView_dialog_content2);
        if (title!=null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);

        }
        if (content1 != null) {
            tvContent1.setText(content1);
            tvContent1.setVisibility(View.VISIBLE);
        } else {
            tvContent1.setVisibility(View.GONE);
        }
        if (content2 != null) {
            tvContent2.setText(content2);
            tvContent2.setVisibility(View.VISIBLE);
        } else {
            tvContent2.setVisibility(View.GONE);
        }
    }

    public static void bindAlarmButtons(Dialog dialog, String message, String cancel, String confirm, @NonNull View.OnClickListener cancelOnClick, @NonNull View.OnClickListener confirmOnClick) {
        // Applies the same preset as createAlarmDialog to an existing dialog.
        bindCommonTwoButton(dialog,message,R.drawable.icon_alarm,cancel,confirm,R.color.blue,R.color.red,cancelOnClick,confirmOnClick,false);
    }

    /**
     * 设备未连接提示
     */
    public static Dialog createDeviceNotConnectedDialog(Activity activity,@NonNull View.OnClickListener leftOnClick,@NonNull View.OnClickListener rightOnClick) {
        // Device-not-connected preset with both buttons blue and no cancel;
        // bindDeviceNotConnectedDialog reapplies it.
        return createCommonTwoButtonDialog(activity,"设备尚未连接，请先连接设备", R.drawable.icon_alarm, "取消", "连接", R.color.blue, R.color.blue, leftOnClick, rightOnClick,false);
    }

    /**
     * 初始化常用的升级对话框
     */
    public static Dialog createNewUpgradeDialog(Activity activity, PackageEntity packageEntity, View.OnClickListener onClickListener) {
        CustomCenterDialog dialog = new CustomCenterDialog(activity);
        dialog.setOwnerActivity(activity);

        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_new_upgrade, null);
        TextView tvContent = ButterKnife.findById(root, R.id.textView_new_upgrade_dialog_content);
        String have_new = activity.getString(R.string.upgrade_content_have_new);
        String version_info = activity.getString(R.string.upgrade_content_version_info);
        String suggest_upgrade_under_wifi = activity.getString(R.string.upgrade_content_suggest_upgrade_under_wifi);
        tvContent.setText(have_new + packageEntity.getShowVersion() + version_info + packageEntity.getDesc() + suggest_upgrade_under_wifi);
        // Both buttons carry packageEntity. The later button gets DialogUtil$3, which only
        // dismisses after the duplicate-click check, while the upgrade button goes to the caller.
        Button cancelView = ButterKnife.findById(root, R.id.button_new_upgrade_dialog_later);
        Button confirmView = ButterKnife.findById(root, R.id.button_new_upgrade_dialog_immediately);
        cancelView.setTag(packageEntity);
        confirmView.setTag(packageEntity);
        cancelView.setOnClickListener(new DialogUtil$3(dialog));
        confirmView.setOnClickListener(onClickListener);

        dialog.setContentView(root);

        //设置点击外部不可取消
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 设备未连接提示已经被生成的dialog
     */
    public static void bindDeviceNotConnectedDialog(Dialog deviceNotConnectedDialog, @NonNull View.OnClickListener left, @NonNull View.OnClickListener right) {
        // Reapplies the createDeviceNotConnectedDialog preset with new listeners.
        bindCommonTwoButton(deviceNotConnectedDialog,"设备尚未连接，请先连接设备", R.drawable.icon_alarm, "取消", "连接", R.color.blue, R.color.blue, left, right,false);
    }

    /**
     * 给已经被生成的dialog混搭对应的信息
     */
    public static void bindNewUpgradeDialog(Dialog newUpgradeNormalDialog, PackageEntity packageEntity) {
        // Rebuilds the createNewUpgradeDialog text and retags both buttons. The listeners stay,
        // including the dismissing later button.
        TextView tvContent = ButterKnife.findById(newUpgradeNormalDialog, R.id.textView_new_upgrade_dialog_content);
        String have_new = newUpgradeNormalDialog.getContext().getString(R.string.upgrade_content_have_new);
        String version_info = newUpgradeNormalDialog.getContext().getString(R.string.upgrade_content_version_info);
        String suggest_upgrade_under_wifi = newUpgradeNormalDialog.getContext().getString(R.string.upgrade_content_suggest_upgrade_under_wifi);
        tvContent.setText(have_new + packageEntity.getShowVersion() + version_info + packageEntity.getDesc() + suggest_upgrade_under_wifi);
        Button cancelView = ButterKnife.findById(newUpgradeNormalDialog, R.id.button_new_upgrade_dialog_later);
        Button confirmView = ButterKnife.findById(newUpgradeNormalDialog, R.id.button_new_upgrade_dialog_immediately);
        cancelView.setTag(packageEntity);
        confirmView.setTag(packageEntity);
    }

    /**
     * Right button of createDismissOnLeftDialog, told the clicked view and the dialog.
     */
    public interface OnRightButtonClickListener {
        void onClick(@NonNull View view, @NonNull Dialog dialog);
    }

    /**
     * Left and right buttons of createDismissOnLeftDialog.
     */
    public interface OnLeftRightClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Sets up the layout createDialog has just inflated.
     */
    public interface OnViewInflateListener {
        void inflate(View view);
    }

    /**
     * Binds the layout of createOnCustomListenerDialog when the dialog is shown.
     */
    public interface ViewInitListener {
        void onInitView(View view);
    }

    /**
     * Buttons of createCustomDialog, told after the dialog has closed itself.
     */
    public interface OnAutoDialogCallListener {
        /**
         * dialogView is the inflated root, so values entered in it can still be read after the
         * dialog has closed.
         */
        void onOKClick(View dialogView);

        void onCancelClick(View dialogView);
    }
}
