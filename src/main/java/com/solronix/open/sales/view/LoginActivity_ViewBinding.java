/*
 * Binds LoginActivity's two edit texts and two buttons. Each required view is found by id under
 * the source view, cast to its field type and stored on the activity. Text watchers on both fields
 * call target.afterTextChanged on every edit, and debounced click listeners on both buttons call
 * target.onClick. unbind clears those fields, detaches every listener and throws on a second call.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as cleared.
     */
    public LoginActivity target;
    /**
     * The views and watchers are kept so that unbind can detach exactly the listeners added here.
     */
    public View authCodeView;
    public TextWatcher authCodeWatcher;
    public View phoneView;
    public TextWatcher phoneWatcher;
    public View getAuthCodeView;
    public View loginView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the root to search for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the id is
        // absent.
        view = Utils.findRequiredView(source, R.id.editText_login_activity_auth_code, "field 'mEditTextAuthCode' and method 'afterTextChanged'");
        target.mEditTextAuthCode = Utils.castView(view, R.id.editText_login_activity_auth_code, "field 'mEditTextAuthCode'", EditText.class);
        authCodeView = view;
        authCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwarding happens in onTextChanged, so the activity re-checks button state on
                // each edit.
                target.afterTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(authCodeWatcher);
        view = Utils.findRequiredView(source, R.id.editText_login_activity_phone, "field 'mEditTextPhone' and method 'afterTextChanged'");
        target.mEditTextPhone = Utils.castView(view, R.id.editText_login_activity_phone, "field 'mEditTextPhone'", EditText.class);
        phoneView = view;
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.afterTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(phoneWatcher);
        view = Utils.findRequiredView(source, R.id.button_login_activity_get_auth_code, "field 'mButtonGetAuthCode' and method 'onClick'");
        target.mButtonGetAuthCode = Utils.castView(view, R.id.button_login_activity_get_auth_code, "field 'mButtonGetAuthCode'", Button.class);
        getAuthCodeView = view;
        // Wrapped in DebouncingOnClickListener, which filters rapid repeated clicks before they
        // reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_login_activity_login, "field 'mButtonLogin' and method 'onClick'");
        target.mButtonLogin = Utils.castView(view, R.id.button_login_activity_login, "field 'mButtonLogin'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Reading target into a local and then nulling the field makes any second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are cleared before the listeners are detached from the views
        // kept here.
        target.mEditTextAuthCode = null;
        target.mEditTextPhone = null;
        target.mButtonGetAuthCode = null;
        target.mButtonLogin = null;

        ((TextView) authCodeView).removeTextChangedListener(authCodeWatcher);
        authCodeWatcher = null;
        authCodeView = null;
        ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
        phoneWatcher = null;
        phoneView = null;
        getAuthCodeView.setOnClickListener(null);
        getAuthCodeView = null;
        loginView.setOnClickListener(null);
        loginView = null;
    }
}
