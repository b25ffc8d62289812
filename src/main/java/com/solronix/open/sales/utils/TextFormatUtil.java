/*
 * Turns a plain message string into styled, partly clickable text for a TextView. findMatches
 * scans the text once with a combined pattern. It then labels each hit by testing it again against
 * the single patterns in a fixed order. format walks those labeled hits and attaches colour, image
 * or TextClickSpan spans by type, then installs a movement method. When tapped, a TextClickSpan
 * either copies its value to the clipboard or asks a presenter's view, from App.instance, to start
 * a screen; with no presenter or view, the tap does nothing.
 */
package com.solronix.open.sales.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.view.AnnouncementsItemEntity;
import com.solronix.open.sales.view.AdditionalMaterialsActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.DepositActivity;
import com.solronix.open.sales.view.FlowRechargeActivity;
import com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity;
import com.solronix.open.sales.view.MessagesActivity;
import com.solronix.open.sales.view.NumbersCirculationActivity;
import com.solronix.open.sales.widget.FixTouchTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文案格式化
 * 具备以下功能
 *
 * {@link #DATE_PATTERN}日期高亮
 * {@link #TIME_PATTERN}时间高亮
 * {@link #URL_PATTERN}URL链接格式化，显示为链接
 * {@link #VIEW_DETAIL_PATTERN}内容详情查看格式化，显示为链接
 * {@link #CREDIT_LEVEL_PATTERN}信用等级详情查看，显示并跳转
 * {@link #PHONE_PATTERN}手机号码高亮
 *
 */
public class TextFormatUtil {
    /**
     * 匹配URL正则表达式
     */
    public static final String URL_REGEX = "([http|https]+[://]+[0-9A-Za-z:/[-]_#[?][=][.][&]]*)";
    /**
     * 匹配日期正则表达式,例如，10月20日，2016年10月20日，2017-01-10
     */
    public static final String DATE_REGEX = "((\\d{4}(-|/|年))?\\d{1,2}(-|/|月)\\d{1,2}(日|号)?)";
    /**
     * 匹配时间正则表达式，例如，10:20，00:00:00
     */
    public static final String TIME_REGEX = "(\\d{2}(:\\d{2}){1,2})";
    /**
     * 匹配查看详情正则表达式，被格式化为{@link RegexMatched#TYPE_DETAIL}类型
     */
    public static final String VIEW_DETAIL_REGEX = "(查看详情)";
    /**
     * 匹配手机号码正则表达式，
     * 匹配前后各带一个非数字字符的11位号码，被格式化为{@link RegexMatched#TYPE_PHONE}类型
     */
    public static final String PHONE_REGEX = "\\D\\d{11}\\D";
    /**
     * 匹配信用等级详情查看，被格式化为{@link RegexMatched#TYPE_DEPOSIT}类型
     * 点击跳转到{@link DepositActivity}页面
     */
    public static final String CREDIT_LEVEL_REGEX = "(查看信用等级详情>>>)";
    /**
     * 匹配点击进入充值页面正则表达式，被格式化为{@link RegexMatched#TYPE_FLOW_RECHARGE}类型
     */
    public static final String RECHARGE_PAGE_REGEX = "(点击进入充值页面>>>)";
    /**
     * 匹配点击进行实名补录正则表达式，被格式化为{@link RegexMatched#TYPE_MATERIALS}类型
     */
    public static final String REAL_NAME_REGEX = "(点击进行实名补录>>>)";
    /**
     * 匹配专营号段流转申请正则表达式，被格式化为{@link RegexMatched#TYPE_NUMBERS}类型
     */
    public static final String FLOW_TRANSFER_REGEX = "(专营号段流转申请)";
    /**
     * 匹配商户实名补录正则表达式，被格式化为{@link RegexMatched#TYPE_MERCHANT}类型
     */
    public static final String MERCHANT_REAL_NAME_REGEX = "(点击进行商户实名补录>>>)";

    /**
     * One alternation of every rule, plus a last branch that matches only at the start of a line
     * (MULTILINE): one or more of z, t or c in either case, followed by a number with an optional
     * decimal part, such as "t12" or "C3.5". At each position the first alternative that fits
     * wins, so this order decides which rule claims text that several could match. The last branch
     * has no pattern of its own, and findMatches labels it TYPE_COPY.
     */
    public static Pattern ALL_PATTERN = Pattern.compile(DATE_REGEX + "|" + TIME_REGEX + "|" + URL_REGEX + "|" + VIEW_DETAIL_REGEX + "|" + PHONE_REGEX + "|" + CREDIT_LEVEL_REGEX + "|" + RECHARGE_PAGE_REGEX + "|" + REAL_NAME_REGEX + "|" + FLOW_TRANSFER_REGEX + "|" + MERCHANT_REAL_NAME_REGEX + "|" + "^(z|t|c)+(\\d+(\\.\\d+)?)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    /**
     * findMatches uses these single-rule patterns to classify text that ALL_PATTERN has already
     * matched, calling find, so each must still recognise its own rule's text inside a larger
     * match.
     */
    public static Pattern DATE_PATTERN = Pattern.compile(DATE_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static Pattern TIME_PATTERN = Pattern.compile(TIME_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static Pattern URL_PATTERN = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static Pattern VIEW_DETAIL_PATTERN = Pattern.compile(VIEW_DETAIL_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    /**
     * PHONE_REGEX consumes one non-digit on each side. An 11-digit number with no character before
     * or after it at the edge of the text is therefore not matched, and the two neighbouring
     * characters become part of the match.
     */
    public static Pattern PHONE_PATTERN = Pattern.compile(PHONE_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static Pattern CREDIT_LEVEL_PATTERN = Pattern.compile(CREDIT_LEVEL_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static Pattern RECHARGE_PAGE_PATTERN = Pattern.compile(RECHARGE_PAGE_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static Pattern REAL_NAME_PATTERN = Pattern.compile(REAL_NAME_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static Pattern MERCHANT_REAL_NAME_PATTERN = Pattern.compile(MERCHANT_REAL_NAME_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static Pattern FLOW_TRANSFER_PATTERN = Pattern.compile(FLOW_TRANSFER_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    /**
     * 对传入的文案进行格式化操作
     *
     * @param context 上下文
     * @param view    需要填充文案的Textview
     * @param url     链接地址
     * @param text    文案
     */
    public static void format(final Context context, TextView view, String url, String text) {
        // Spans are set on a SpannableString copy of text at the offsets that findMatches
        // recorded. text must not be null, since a Matcher is built from it first.
        List<RegexMatched> matchedList = findMatches(text);
        SpannableString spannableString = new SpannableString(text);
        for (RegexMatched regexMatched : matchedList) {
            if (regexMatched.getType() == RegexMatched.TYPE_URL) {
                int linkColor = ContextCompat.getColor(context, R.color.colorPrimary);
                try {
                    // The URL branch draws the drawable R.drawable.url over the matched characters
                    // with an ImageSpan and makes the same range clickable. If decoding returns
                    // null or throws, neither span is set and the URL stays plain text.
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.url);
                    if (bitmap != null) {
                        ImageSpan imageSpan = new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BOTTOM);
                        spannableString.setSpan(imageSpan, regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The tap target is the url argument given to format, not the matched
                        // text; the matched text travels as value, and both reach
                        // CommonWebActivity.createIntent on click.
                        spannableString.setSpan(new TextClickSpan(url, regexMatched.getMatchedText(), linkColor, regexMatched.getType()), regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    //图片加载失败时跳过该链接
                }
            } else {
                // Detail and number-transfer links are coloured colorPrimary and carry their own
                // matched text as value.
                if (regexMatched.getType() == RegexMatched.TYPE_DETAIL || regexMatched.getType() == RegexMatched.TYPE_NUMBERS) {
                    int linkColor = ContextCompat.getColor(context, R.color.colorPrimary);
                    TextClickSpan textClickSpan = new TextClickSpan(url, regexMatched.getMatchedText(), linkColor, regexMatched.getType());
                    spannableString.setSpan(textClickSpan, regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (regexMatched.getType() == RegexMatched.TYPE_DEPOSIT) {
                    // Credit-level links use purple instead; their click opens DepositActivity and
                    // ignores value.
                    int linkColor = ContextCompat.getColor(context, R.color.purple);

                    TextClickSpan textClickSpan = new TextClickSpan(url, regexMatched.getMatchedText(), linkColor, regexMatched.getType());
                    spannableString.setSpan(textClickSpan, regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (regexMatched.getType() == RegexMatched.TYPE_FLOW_RECHARGE || regexMatched.getType() == RegexMatched.TYPE_MERCHANT || regexMatched.getType() == RegexMatched.TYPE_MATERIALS) {
                    // Recharge, merchant and real-name links carry a phone number instead: the
                    // first TYPE_PHONE match anywhere in the list, before or after this link, or
                    // an empty string if there is none.
                    String phone = "";
                    for (RegexMatched regexMatched1 : matchedList) {
                        if (regexMatched1.getType() == RegexMatched.TYPE_PHONE) {
                            // A phone match's matchedText still holds both delimiter characters,
                            // because findMatches trimmed only the offsets, so both are cut off
                            // here; for example ":12345678901," becomes "12345678901".
                            phone = regexMatched1.getMatchedText().substring(0, regexMatched1.getMatchedText().length() - 1).substring(1);
                            break;
                        }
                    }
                    int linkColor = ContextCompat.getColor(context, R.color.purple);

                    TextClickSpan textClickSpan = new TextClickSpan(url, phone, linkColor, regexMatched.getType());
                    spannableString.setSpan(textClickSpan, regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (regexMatched.getType() == RegexMatched.TYPE_PHONE) {
                    //非点击的手机号码，显示为indianRed色
                    int linkColor = ContextCompat.getColor(context, R.color.indianRed);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(linkColor);
                    // The range is only the 11 digits, because findMatches trimmed the delimiters
                    // from start and end; SPAN_INCLUSIVE_EXCLUSIVE also lets text inserted at the
                    // range's start take the colour.
                    spannableString.setSpan(foregroundColorSpan, regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (regexMatched.getType() == RegexMatched.TYPE_DATE || regexMatched.getType() == RegexMatched.TYPE_TIME) {
                    //匹配中的时间日期格式，显示为sienna色
                    int linkColor = ContextCompat.getColor(context, R.color.sienna);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(linkColor);
                    spannableString.setSpan(foregroundColorSpan, regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Only TYPE_COPY reaches this branch. Matches of at most 14 characters, such
                    // as "t12" (3 characters), are only coloured orange. Longer ones, such as
                    // "c1234567890.12345" (17 characters), become clickable and copy their own
                    // text to the clipboard when tapped.
                    if (regexMatched.getMatchedText().length() <= 14) {
                        //较短的匹配文本，显示为orange色
                        int linkColor = ContextCompat.getColor(context, R.color.orange);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(linkColor);
                        spannableString.setSpan(foregroundColorSpan, regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        int linkColor = ContextCompat.getColor(context, R.color.colorPrimary);
                        TextClickSpan textClickSpan = new TextClickSpan(url, regexMatched.getMatchedText(), linkColor, regexMatched.getType());
                        spannableString.setSpan(textClickSpan, regexMatched.getStart(), regexMatched.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        view.setText(spannableString);
        // A ClickableSpan reacts to taps only when the TextView has a movement method that
        // dispatches them to spans; without this line, no TextClickSpan set above would respond.
        view.setMovementMethod(FixTouchTextView.LocalLinkMovementMethod.getInstance());
    }

    /**
     * Returns matches in text order and without overlap, since each find resumes after the
     * previous hit; empty text gives an empty list. Each hit is labeled by testing its text
     * against the single patterns in the order below: the first that finds anything decides the
     * type, and anything left over becomes TYPE_COPY.
     */
    public static List<RegexMatched> findMatches(String text) {
        Matcher matcher = ALL_PATTERN.matcher(text);
        List<RegexMatched> list = new ArrayList<>();
        while (matcher.find()) {
            RegexMatched regexMatched = new RegexMatched();
            regexMatched.setStart(matcher.start());
            regexMatched.setEnd(matcher.end());
            regexMatched.setMatchedText(matcher.group());
            if (URL_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_URL);
            } else if (DATE_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_DATE);
            } else if (TIME_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_TIME);
            } else if (VIEW_DETAIL_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_DETAIL);
            } else if (CREDIT_LEVEL_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_DEPOSIT);
            } else if (RECHARGE_PAGE_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_FLOW_RECHARGE);
            } else if (REAL_NAME_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_MATERIALS);
            } else if (FLOW_TRANSFER_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_NUMBERS);
            } else if (MERCHANT_REAL_NAME_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_MERCHANT);
            } else if (PHONE_PATTERN.matcher(regexMatched.getMatchedText()).find()) {
                regexMatched.setType(RegexMatched.TYPE_PHONE);
                //去掉号码前后的非数字字符
                regexMatched.setStart(regexMatched.getStart() + 1);
                // Only start and end move; for example, a match at 4..17 becomes 5..16, exactly
                // the 11 digits, while matchedText keeps both delimiters for format to strip.
                regexMatched.setEnd(regexMatched.getEnd() - 1);
            } else {
                regexMatched.setType(RegexMatched.TYPE_COPY);
            }
            list.add(regexMatched);
        }
        return list;
    }

    /**
     * A clickable span whose tap behaviour is chosen by type. url and value are whatever format
     * passed in, and color is applied to the text in updateDrawState.
     */
    public static class TextClickSpan extends ClickableSpan {
        public String url;
        public String value;
        public int color;
        public byte type;

        public TextClickSpan(String url, String value, int color, byte type) {
            this.url = url;
            this.value = value;
            this.color = color;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // A null view gives no Context to build an intent or toast from, so the tap is
            // ignored.
            if (v == null) {
                return;
            }
            IView iView;
            if (type == RegexMatched.TYPE_URL) {
                // The top-layer presenter is preferred, with any presenter as the fallback, as in
                // the other branches.
                AbsPresenter presenter = App.instance.getTopLayerPresenter();
                if (presenter == null) {
                    presenter = App.instance.getAnyPresenter();
                    if (presenter == null) {
                        return;
                    }
                }
                iView = presenter.getView();
                if (iView == null) {
                    return;
                }
                iView.startView(CommonWebActivity.createIntent(v.getContext(), url, "详细", value, true));
            } else if (type == RegexMatched.TYPE_COPY) {
                // The copy uses the application's clipboard service with a null clip label, and
                // the toast is shown with the tapped view's context.
                ClipboardManager clipboardManager = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, value);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(v.getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
            } else if (type == RegexMatched.TYPE_DETAIL) {
                // Detail links depend on the TextView's tag. Only an AnnouncementsItemEntity whose
                // getType() is 2 opens its message in MessagesActivity, using msgType and msgId;
                // any other tag, or no tag, does nothing.
                Object tag =v.getTag();
                if (tag != null) {
                    // An IllegalArgumentException thrown while building or starting the intent is
                    // swallowed, so the tap then has no effect.
                    try{
                        if (tag instanceof AnnouncementsItemEntity) {
                            AnnouncementsItemEntity announcementsEntity = (AnnouncementsItemEntity) tag;
                            if (announcementsEntity.getType() == 2) {
                                MessageEntity messageEntity = announcementsEntity.getMessageEntity();
                                AbsPresenter presenter = App.instance.getTopLayerPresenter();
                                // Both branches below start the same MessagesActivity intent; they
                                // differ only in which presenter supplies the view.
                                if (presenter == null) {
                                    presenter = App.instance.getAnyPresenter();
                                    if (presenter == null) {
                                        return;
                                    }
                                    iView = presenter.getView();
                                    if (iView == null) {
                                        return;
                                    }
                                    iView.startView(MessagesActivity.createIntent(v.getContext(), messageEntity.getMsgType(), messageEntity.getMsgId()));
                                } else {
                                    iView = presenter.getView();
                                    if (iView == null) {
                                        return;
                                    }
                                    iView.startView(MessagesActivity.createIntent(v.getContext(), messageEntity.getMsgType(), messageEntity.getMsgId()));
                                }
                            }
                        }
                    } catch (IllegalArgumentException e){
                    }
                }
            } else if (type == RegexMatched.TYPE_DEPOSIT) {
                AbsPresenter presenter = App.instance.getTopLayerPresenter();
                if (presenter == null) {
                    presenter = App.instance.getAnyPresenter();
                    if (presenter == null) {
                        return;
                    }
                }
                iView = presenter.getView();
                if (iView == null) {
                    return;
                }
                iView.startView(new Intent(v.getContext(), DepositActivity.class));
            } else if (type == RegexMatched.TYPE_FLOW_RECHARGE || type == RegexMatched.TYPE_MATERIALS || type == RegexMatched.TYPE_MERCHANT || type == RegexMatched.TYPE_NUMBERS) {
                // All four navigation types share one presenter lookup, top-layer first and then
                // any presenter; a missing presenter or view ends the tap silently.
                AbsPresenter presenter = App.instance.getTopLayerPresenter();
                if (presenter == null) {
                    presenter = App.instance.getAnyPresenter();
                    if (presenter == null) {
                        return;
                    }
                }
                iView = presenter.getView();
                if (iView == null) {
                    return;
                }
                // For recharge, real-name and merchant links, value is the phone number format
                // extracted, or an empty string if none was found. For TYPE_NUMBERS, value is its
                // own matched text and is not passed on.
                if (type == RegexMatched.TYPE_FLOW_RECHARGE) {
                    Intent intent = new Intent(v.getContext(), FlowRechargeActivity.class);
                    intent.putExtra("phone", value);
                    iView.startView(intent);
                } else if (type == RegexMatched.TYPE_NUMBERS) {
                    iView.startView(new Intent(v.getContext(), NumbersCirculationActivity.class));
                } else if (type == RegexMatched.TYPE_MERCHANT) {
                    iView.startView(new Intent(v.getContext(), MerchantAdditionalMaterialsActivity.class));
                } else {
                    // The remaining type is TYPE_MATERIALS, which hands value to
                    // AdditionalMaterialsActivity.createIntent.
                    iView.startView(AdditionalMaterialsActivity.createIntent(v.getContext(), value));
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The paint gets exactly this colour plus an underline. The superclass drawing state
            // is not applied, so the default link colour never shows.
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Holds one hit from findMatches: its type, its character range in the formatted text and the
     * text matched. The private constructor leaves creation to the enclosing class. For
     * TYPE_PHONE, the range covers only the digits, while matchedText keeps the delimiters.
     */
    public static class RegexMatched {
        /**
         * 类型-链接
         */
        public static final byte TYPE_URL = 0;
        /**
         * 类型-复制
         */
        public static final byte TYPE_COPY = 1;
        /**
         * 类型-时间
         */
        public static final byte TYPE_TIME = 2;
        /**
         * 类型-日期
         */
        public static final byte TYPE_DATE = 3;
        /**
         * 类型-查看详情
         */
        public static final byte TYPE_DETAIL = 4;
        /**
         * 类型-手机号码
         */
        public static final byte TYPE_PHONE = 5;
        /**
         * 类型- 信用等级
         */
        public static final byte TYPE_DEPOSIT = 6;
        /**
         * 类型-充值
         */
        public static final byte TYPE_FLOW_RECHARGE = 7;
        /**
         * 类型-实名补录
         */
        public static final byte TYPE_MATERIALS = 8;
        /**
         * 类型-流转
         */
        public static final byte TYPE_NUMBERS = 9;
        /**
         * 类型-商户
         */
        public static final byte TYPE_MERCHANT = 10;
        /**
         * 匹配后所获得的类型
         */
        private byte type;
        /**
         * start is inclusive and end exclusive, as returned by Matcher.start and Matcher.end,
         * which is the form setSpan expects.
         */
        private int start;
        private int end;
        private String matchedText;

        private RegexMatched() {
        }

        public byte getType() {
            return type;
        }

        public void setType(byte type) {
            this.type = type;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public String getMatchedText() {
            return matchedText;
        }

        public void setMatchedText(String matchedText) {
            this.matchedText = matchedText;
        }
    }
}
