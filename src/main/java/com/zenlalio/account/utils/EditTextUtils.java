/*
 * Keeps helper views next to a text field in step with whether the field holds any text. Each of
 * the four overloads adds a TextWatcher for this. The password overload also lets a checkbox
 * switch the field between masked and plain input, and the two clear-button overloads make an
 * image empty the field. Visibility changes only when the text changes, so each helper view keeps
 * its layout state until the first edit.
 */
package com.zenlalio.account.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditTextUtils {

    /**
     * 选择密码可见和不可见
     *
     * @param editText 输入框编辑密码框
     * @param checkBox 是否可见的选择框
     */
    public static void addTextChangedListener(final EditText editText, final CheckBox checkBox) {
        // Both callbacks fire on each edit: beforeTextChanged sees the old text and onTextChanged
        // sees the new text, so the checkbox ends up matching the new text. It is invisible while
        // the field is empty and visible otherwise, and INVISIBLE keeps its space in the layout.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkBox.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBox.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //根据选中状态切换明文或密码输入类型
        editText.setInputType(checkBox.isChecked() ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));

        // isChecked is read on each click, after the checkbox has toggled itself, so a checked box
        // shows plain text.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //根据选中状态切换明文或密码输入类型
                editText.setInputType(checkBox.isChecked() ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Puts the cursor after the last character, so typing continues at the end once
                // the input type has switched.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    public static void addTextChangedListener(final EditText editText, final ImageView imageView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                imageView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imageView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Emptying the text fires the watcher above, which then hides this image: for example,
        // clearing "abc" leaves an empty field and an invisible clear icon.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//一键清除text文字
                editText.setText("");
            }
        });

    }

    /**
     * Switches between two states. With text, the image and the layout are GONE, which frees their
     * space, and the button is shown; without text, the image returns and the button is hidden.
     * The layout is never made visible here, so after the first non-empty text it stays gone until
     * other code shows it. This overload sets no click listener.
     */
    public static void addTextChangedListener(final EditText editText, final Button button, final ImageView imageView, final LinearLayout linearLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!TextUtils.isEmpty(s.toString())) {
                    imageView.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    imageView.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Same pairing as the EditText clear overload but for any TextView; for an EditText argument,
     * Java picks the more specific EditText overload instead.
     */
    public static void addTextChangedListener(final TextView textView, final ImageView imageView) {

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                imageView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                imageView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//一键清除text文字
                // Clearing fires the watcher, which hides this image again.
                textView.setText("");
            }
        });
    }
}
