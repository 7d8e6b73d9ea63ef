/*
 * An EditText for a code of at most four characters, masked unless made visible. Input type and
 * masking are recomputed from passwordType and visible by applyType, which each setter calls after
 * changing its field. A TextWatcher reports every change, and each text of exactly four
 * characters, to the one registered listener. The other methods wrap setText and getText.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * 验证码输入框：最多 4 位，默认隐藏输入的字符
 */
public class GridPasswordView extends AppCompatEditText implements PasswordView {
    /**
     * The cap on input length, and also the length that counts as a finished code.
     */
    private static final int LENGTH = 4;
    /**
     * The only listener; while it is null, text changes report nothing.
     */
    private OnPasswordChangedListener listener;
    /**
     * Numeric keyboard by default.
     */
    private PasswordType passwordType = PasswordType.NUMBER;
    /**
     * False by default, so characters start out masked.
     */
    private boolean visible;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length filter also applies to setText, so setPassword("123456") keeps only "1234".
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Runs before any listener is set, so the initial type and mask are applied silently.
        applyType();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                    // Fires on every change that leaves exactly four characters, not just the
                    // first. Setting "1234" with setPassword calls onTextChanged and then
                    // onInputFinish.
                    if (s.length() == LENGTH) {
                        listener.onInputFinish(s.toString());
                    }
                }
            }
        });
    }

    private void applyType() {
        // Any type other than NUMBER gets a plain text keyboard.
        setInputType(passwordType == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        // Passing null shows the characters as typed; the password method shows dots.
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
    }

    /** 获取焦点并弹出键盘 */
    public void focusInput() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may ignore, so the keyboard is not guaranteed to
        // appear.
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void forceInputFocus() {
        focusInput();
    }

    @Override
    public void clearPassword() {
        // Clearing goes through the watcher too, so the listener receives onTextChanged with "".
        setText("");
    }

    @Override
    public String getPassWord() {
        return getText().toString();
    }

    @Override
    public void setPassword(String password) {
        // Setting text fires the listener just as typing does.
        setText(password);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        // Reapplying also resets the input type, which keeps it in step with passwordType.
        applyType();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!visible);
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        this.passwordType = passwordType;
        applyType();
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }
}
