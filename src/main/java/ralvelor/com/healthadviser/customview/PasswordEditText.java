/*
 * Composite password input that inflates the same layout as CustomEditText, an EditText with a
 * clear icon and a show-password check box, and wires them together in the same way. A text
 * watcher sets the helpers' visibility from the text length and isPassword, then notifies an
 * optional TextChangeSize callback. The check box swaps masked and plain display while isPassword
 * is true. Unlike CustomEditText, setIsPassword applies masking whatever flag it is given.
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

public class PasswordEditText extends RelativeLayout {

    /**
     * Stays false until setIsPassword runs, and while false the check box stays hidden and ignores
     * toggles.
     */
    private boolean isPassword = false;


    public PasswordEditText(Context context) {
        super(context);
        // Every constructor calls initView, so the child references are set before any setter is
        // used.
        initView(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Context mContext;

    private EditText mInputEditText;

    private CheckBox mIsShowPasswordChcekBox;

    private ImageView mClearImageView;

    /**
     * Optional listener, null until set, and checked before each call.
     */
    private TextChangeSize textChangeSize;

    private void initView(Context context) {

        mContext = context;

        // Attaches the inflated children to this layout and returns this, so findViewById searches
        // within it.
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
                // Text with length over zero shows the clear icon, plus the check box when
                // isPassword is true. An empty or null value makes the icon INVISIBLE and the box
                // GONE. Example: clearing "pw" hides both.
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
                // Fired on every edit after the visibility logic, including programmatic setText
                // calls.
                if(textChangeSize!=null)
                {
                    textChangeSize.afterChange(s);
                }
            }
        });

        mClearImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers the watcher, so the helpers hide and the callback
                // sees empty text.
                mInputEditText.setText("");
            }
        });

        mIsShowPasswordChcekBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles have no effect unless password mode is on.
                if(isPassword) {
                    if (isChecked) {
                        // Checked shows the plain text. Setting the transformation after the input
                        // type keeps this one in effect.
                        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(1));
                    } else {
                        // Unchecked goes back to showing '*' for each character.
                        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(0));
                    }
                }
            }
        });
    }



    public interface TextChangeSize{
        void afterChange(CharSequence s);
    }

    /**
     * Overwrites any previous listener, and null disables notifications.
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
        // Even for false, the masked type and transformation below are applied, and the flag then
        // only keeps the check box hidden and inert.
        this.isPassword=isp;
        //先设置成密码框
        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(0));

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
            // Rethrows any failure from the inner setInputType as an IllegalArgumentException. A
            // type set later can undo the masking applied by setIsPassword.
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
        // Current contents as a String, empty if nothing has been entered.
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
        // The check box's enabled state is left unchanged.
        mClearImageView.setEnabled(is);
    }

    public void setMaxSize(int size)
    {
        // Installs a single length filter in place of any others. Example: a size of 4 cuts
        // "abcdef" to "abcd".
        mInputEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(size)});
    }

    /**
     * Masks by returning '*' from charAt while keeping the source's length.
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
         * Value 0 masks and any other value passes the text through. The constructor always sets
         * it.
         */
        int type = 1;


        public MyPasswordTransformationMetho(int t) {
            super();
            type=t;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Example: type 0 turns "abc" into "***", and type 1 returns "abc" unchanged.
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
