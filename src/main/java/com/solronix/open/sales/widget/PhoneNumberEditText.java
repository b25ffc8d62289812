package com.solronix.open.sales.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.solronix.open.sales.utils.PhoneNumberUtil;

/**
 * Field for a mobile number, grouped 3-4-4 with spaces as it is typed ("138 1234 5678", 13
 * characters at most). PhoneNumberUtil.getPlainText reads the digits back.
 */
public class PhoneNumberEditText extends AppCompatEditText {

    /**
     * 11 digits and the two spaces between the groups.
     */
    private static final int MAX_LENGTH = 13;

    public PhoneNumberEditText(Context context) {
        super(context);
        init();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            private int deletedSpaceAt = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deletedSpaceAt = (count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (deletedSpaceAt > 0 && deletedSpaceAt <= s.length()) {
                    int pos = deletedSpaceAt;
                    deletedSpaceAt = -1;
                    // removing a group space also removes the digit before it; this watcher then reformats
                    s.delete(pos - 1, pos);
                    return;
                }
                deletedSpaceAt = -1;
                String text = s.toString();
                String formatted = PhoneNumberUtil.formatPhoneNumber(text);
                if (!formatted.equals(text)) {
                    int selection = getSelectionEnd() + (formatted.length() - text.length());
                    // replacing the text calls this watcher again, which then finds nothing to do
                    s.replace(0, s.length(), formatted);
                    setSelection(Math.max(0, Math.min(selection, length())));
                }
            }
        });
    }
}
