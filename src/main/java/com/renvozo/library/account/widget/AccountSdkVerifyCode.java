/*
 * Provides a verification-code input where one EditText holds the real text and six CursorTextView
 * cells mirror it one character each. After every edit the watcher copies characters into the
 * cells and shows the cursor only on the first empty cell. It reports onInputComplete once six or
 * more characters are present, and onInputIncomplete otherwise.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.renvozo.library.account.R;

/**
 * UI组件，验证码输入组件
 */
public class AccountSdkVerifyCode extends RelativeLayout {

    private EditText editText;
    private CursorTextView[] codeViews;
    private InputCompleteListener inputCompleteListener;

    public AccountSdkVerifyCode(Context context) {
        this(context, null);
    }

    public AccountSdkVerifyCode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountSdkVerifyCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.accountsdk_login_verify_code_layout, this);
        // The cell count is fixed at six, matching the loop bound and the completion check in the
        // watcher.
        codeViews = new CursorTextView[6];
        codeViews[0] = (CursorTextView) findViewById(R.id.tv_code1);
        codeViews[1] = (CursorTextView) findViewById(R.id.tv_code2);
        codeViews[2] = (CursorTextView) findViewById(R.id.tv_code3);
        codeViews[3] = (CursorTextView) findViewById(R.id.tv_code4);
        codeViews[4] = (CursorTextView) findViewById(R.id.tv_code5);
        codeViews[5] = (CursorTextView) findViewById(R.id.tv_code6);
        // Before any input the cursor sits in the first cell.
        setCursorVisible(codeViews[0], true);
        editText = (EditText) findViewById(R.id.et_input_code);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                int length = code.length();
                // Example with text "123": cells 0 to 2 show 1, 2 and 3 without a cursor, cell 3
                // shows the cursor, and cells 4 and 5 stay empty; at six characters no cell has a
                // cursor.
                for (int i = 0; i < 6; i++) {
                    if (i < length) {
                        codeViews[i].setText(String.valueOf(code.charAt(i)));
                        setCursorVisible(codeViews[i], false);
                    } else {
                        codeViews[i].setText("");
                        setCursorVisible(codeViews[i], i == length);
                    }
                }
                // Characters past the sixth are not displayed, but they still count toward
                // completion, and the listener is notified on every change.
                if (length >= 6) {
                    if (inputCompleteListener != null) {
                        inputCompleteListener.onInputComplete();
                    }
                } else {
                    if (inputCompleteListener != null) {
                        inputCompleteListener.onInputIncomplete();
                    }
                }
            }
        });
    }

    private static void setCursorVisible(CursorTextView textView, boolean visible) {
        textView.setCursorShown(visible);
    }

    public void clearCode() {
        // Clearing the edit text already fires the watcher, which empties the cells, moves the
        // cursor to cell 0 and reports incomplete.
        editText.setText("");
        for (CursorTextView textView : codeViews) {
            textView.setText("");
        }

    }

    public EditText getEditText() {
        return editText;
    }

    //获取完整的验证码
    public String getInputCode() {
        // Built from the cells, not the edit text, so the result is at most six characters even
        // when the edit text holds more.
        StringBuilder stringBuilder = new StringBuilder();
        for (CursorTextView textView : codeViews) {
            String s = textView.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                stringBuilder.append(s);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 监听输入框输入完成
     */
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * 输入监听
     */
    public interface InputCompleteListener {

        void onInputComplete();

        void onInputIncomplete();
    }
}
