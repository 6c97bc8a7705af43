/*
 * Builds a composite text input by inflating a layout that holds an EditText, a clear icon and a
 * show-password check box, all kept as children of this RelativeLayout. A text watcher on the
 * EditText shows or hides the two helper views from the current text length and the isPassword
 * flag, then passes the text to an optional TextChangeSize callback. The check box switches the
 * input between masked and plain display, but only after setIsPassword(true) has been called. The
 * remaining public setters forward straight to the inner EditText.
 */
package ralvelor.com.healthadviser.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ralvelor.com.healthadviser.R;

public class CustomEditText extends RelativeLayout {

    /**
     * Defaults to false, so the show-password check box never appears and its listener does
     * nothing until setIsPassword(true) is called.
     */
    private boolean isPassword = false;


    public CustomEditText(Context context) {
        super(context);
        // Each constructor runs initView, so the child views exist before any public setter can
        // touch them.
        initView(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Context mContext;

    private EditText mInputEditText;

    private CheckBox mIsShowPasswordChcekBox;

    private ImageView mClearImageView;

    /**
     * Null until setTextChangedSize is called, and the watcher checks for null before using it.
     */
    private TextChangeSize textChangeSize;

    private void initView(Context context) {

        mContext = context;

        // With this as root the layout is attached as children of this view, and the returned view
        // is this, so the lookups below search those children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_password_edittext, this);

        mInputEditText = (EditText) view.findViewById(R.id.edt_input);
        mIsShowPasswordChcekBox = (CheckBox) view.findViewById(R.id.chb_is_show_password);
        mClearImageView = (ImageView) view.findViewById(R.id.iv_clear);

        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear icon, and the check box only in password mode.
                // Empty or null text hides the icon with INVISIBLE, which keeps its space, and the
                // box with GONE, which frees it. Example: deleting the only character of "a"
                // leaves length 0, so both are hidden.
                if (s != null && s.length() > 0) {
                    if(isPassword) {
                        mClearImageView.setVisibility(VISIBLE);
                        mIsShowPasswordChcekBox.setVisibility(VISIBLE);
                    }
                    else
                    {
                        mClearImageView.setVisibility(VISIBLE);
                    }
                } else {
                    mClearImageView.setVisibility(INVISIBLE);
                    mIsShowPasswordChcekBox.setVisibility(GONE);
                }
                // Runs after the visibility update for every edit, including setText and the clear
                // icon.
                if(textChangeSize!=null)
                {
                    textChangeSize.afterChange(s);
                }
            }
        });

        mClearImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides both helpers and calls
                // the callback with empty text.
                mInputEditText.setText("");
            }
        });

        mIsShowPasswordChcekBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Outside password mode a toggle leaves the input type and display unchanged.
                if(isPassword) {
                    if (isChecked) {
                        // When checked, the visible-password type and a type 1 transformation show
                        // the text exactly as typed. The transformation is set after setInputType
                        // so it is the one left in effect.
                        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(1));
                    } else {
                        // When unchecked, the password type and a type 0 transformation show each
                        // character as '*'.
                        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(0));
                    }
                }
            }
        });
    }



    /**
     * Receives the text after every change, once the helper visibility has been updated.
     */
    public interface TextChangeSize{
        void afterChange(CharSequence s);
    }

    /**
     * Replaces any earlier callback, and passing null stops notifications.
     */
    public void setTextChangedSize(TextChangeSize changsize)
    {
        this.textChangeSize=changsize;
    }
    /**
    * 设置是否启用密码
    */
    public void setIsPassword(boolean isp)
    {
        // Masking is applied only for isp true. The flag also decides whether the check box can
        // show and toggle.
        this.isPassword=isp;
        //先设置成密码框
        if(isp) {
            mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(0));
        }

    }

    /**
     * 设置输入框类型
     */
    public void setInputType(int type)
    {
        try {
            mInputEditText.setInputType(type);
        }
        catch (Exception e)
        {
            // Any exception from the inner setInputType comes back out as an
            // IllegalArgumentException. A new type set here can replace the masking applied by
            // setIsPassword.
            throw new IllegalArgumentException("type类型设置异常");
        }

    }

    /**
     * 设置提示
     */
    public void setHint(String text)
    {
        mInputEditText.setHint(text);
    }

    /**
     * 获取文本
     */
    public String getText()
    {
        // Returns the current text as a String, which is empty when nothing has been typed.
        return mInputEditText.getText().toString();
    }

    /**
     * 设置文本
     */
    public void setText(String s)
    {
        mInputEditText.setText(s);
    }

    /**
     *设置是否可用
     */
    public void setEnable(boolean is)
    {
        mInputEditText.setEnabled(is);
        // Only the EditText and the clear icon change here, and the check box keeps its own
        // enabled state.
        mClearImageView.setEnabled(is);
    }

    public void setMaxSize(int size)
    {
        // Replaces any existing filters with one length filter. Example: with size 6, pasting
        // "12345678" keeps "123456".
        mInputEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(size)});
    }

    /**
     * Holds the source by reference, so length() follows later edits to the same text while charAt
     * always returns '*'.
     */
    class PasswordCharSequence implements CharSequence {
        private CharSequence mSource;

        public PasswordCharSequence(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            // 每个字符都显示为 '*'
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end);
        }
    }

    class MyPasswordTransformationMetho extends PasswordTransformationMethod {
        /**
         * 0 masks the text and any other value shows it as is. The initial 1 is always overwritten
         * by the constructor.
         */
        int type = 1;


        public MyPasswordTransformationMetho(int t) {
            super();
            type=t;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Example: for source "abc", type 0 displays "***" and type 1 displays "abc".
            if(type==0) {
                return new PasswordCharSequence(source);
            }
            else
            {
                return source;
            }
        }
    }
}
