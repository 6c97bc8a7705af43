/*
 * A compound input view that inflates view_password_edittext into itself and wires up its text
 * field, a show-password checkbox and a clear icon. A text watcher shows the clear icon whenever
 * there is text, and the checkbox as well in password mode, and forwards each change to the
 * registered TextChangeSize listener. In password mode, turned on through setIsPassword, the
 * checkbox switches between masked and plain display by swapping the input type and a
 * transformation method from the inner classes. The remaining setters pass the hint, text, enabled
 * state, input type and length limit through to the inner field.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.InputFilter;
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
    private Context mContext;
    private EditText mInputEditText;
    private CheckBox mIsShowPasswordChcekBox;
    private ImageView mClearImageView;
    /**
     * Optional listener called after every text change; it may be null, in which case nothing is
     * forwarded.
     */
    private TextChangeSize textChangeSize;
    public interface TextChangeSize{
        void afterChange(CharSequence s);
    }

    public PasswordEditText(Context context) {
        super(context);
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

    /**
     * All three constructors end here, so the child views exist before any setter is called.
     */
    private void initView(Context context){
        mContext = context;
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
                // Non-empty text shows the clear icon, plus the toggle only in password mode.
                // Empty text hides the icon with INVISIBLE, which keeps its space, and removes the
                // toggle with GONE.
                if(s!=null && s.length() >0){
                    if(isPassword) {
                        mClearImageView.setVisibility(VISIBLE);
                        mIsShowPasswordChcekBox.setVisibility(VISIBLE);
                    }else{
                        mClearImageView.setVisibility(VISIBLE);
                    }
                }else{
                    mClearImageView.setVisibility(View.INVISIBLE);
                    mIsShowPasswordChcekBox.setVisibility(View.GONE);
                }
                if(textChangeSize!=null){
                    textChangeSize.afterChange(s);
                }
            }
        });

        mClearImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, which then hides both the icon and the
                // toggle.
                mInputEditText.setText("");
            }
        });

        mIsShowPasswordChcekBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toggle does nothing unless password mode is on. Checked shows plain text
                // with the visible-password input type, and unchecked restores the masked password
                // type.
                if(isPassword) {
                    if(isChecked){
                        mInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(1));
                    }else{
                        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(0));
                    }
                }
            }
        });
    }

    public void setTextChangedSize(TextChangeSize changsize){
        this.textChangeSize = changsize;
    }

    /**
     * Off by default. The watcher and the toggle read it when each event happens, so it can be set
     * after construction; setting it back to false does not undo a masked input type already
     * applied.
     */
    private boolean isPassword = false;
    public void setIsPassword(boolean isp){
        this.isPassword = isp;
        if(isp) {
            mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mInputEditText.setTransformationMethod(new MyPasswordTransformationMetho(0));
        }
    }

    /**
     * 自定义InputType来接收输入文本
     *
     * @param type InputType类型 ，详情参考android.text.InputType。
     */
    public void setInputType(int type) {
        // Any exception from the inner field is rethrown as IllegalArgumentException.
        try {
            mInputEditText.setInputType(type);
        } catch (Exception e) {
            throw new IllegalArgumentException("type类型设置异常");
        }
    }

    /**
     * 设置自定义提示
     *
     * @param text
     */
    public void setHint(String text) {
        mInputEditText.setHint(text);
    }
    /**
     * 返回输入框数据
     *
     * @return
     */
    public String getText() {
        return mInputEditText.getText().toString();
    }

    /**
     * 设置输入框值
     */
    public void setText(String s) {
        mInputEditText.setText(s);
    }

    /**
     * 设置输入框是否可用
     */
    public void setEnable(boolean is) {
        // The show-password checkbox keeps its enabled state.
        mInputEditText.setEnabled(is);
        mClearImageView.setEnabled(is);
    }

    /**
     * 设置输入的最大长度
     */
    public void setMaxSize(int size) {
        // Replaces any filters already on the field with a single length limit.
        mInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
    }


    /**
     * Reports the source's length but returns '*' at every index, so the field draws one asterisk
     * per character; subSequence still returns the original characters.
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
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end);
        }
    }

    /**
     * Built with 0 when masking and with 1 when showing plain text; the constructor always
     * overwrites the default of 1.
     */
    class MyPasswordTransformationMetho extends PasswordTransformationMethod{
        int type = 1;
        public MyPasswordTransformationMetho(int t){
            super();
            this.type = t;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            //type为0时以*号显示，否则返回明文
            return type == 0 ? new PasswordCharSequence(source) : (source);
        }
    }
}
