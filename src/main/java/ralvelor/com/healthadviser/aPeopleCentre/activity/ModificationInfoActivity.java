/*
 * Single-field edit screen that is started for a result. It reads "title" and "valute" from the
 * launching intent, prefills the field and shows the title. Save returns the trimmed text under
 * "values" with RESULT_OK. Empty input or an unchanged value only shows a toast, and the screen
 * stays open.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;

public class ModificationInfoActivity extends AbsBasicActivity {

    private EditText mModificationEditText;
    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    private TextView mRightTextView;

    private String title="";
    private String value="";

    @Override
    public void initView() {
        mLeftImageView=(ImageView)findViewById(R.id.iv_left);
        mCenterTextView=(TextView)findViewById(R.id.tv_center);
        mModificationEditText=(EditText)findViewById(R.id.et_modification);
        mRightTextView=(TextView)findViewById(R.id.tv_right);

        // The caller must supply extras with a "title" string, since title.equals is called on it
        // below; the value key is spelled "valute" and callers must use that spelling.
        title=this.getIntent().getExtras().getString("title");
        value=this.getIntent().getExtras().getString("valute");
        // Only the name and nickname titles cap input at 10 characters; any other title, including
        // the health declaration one, has no length limit.
        if (title.equals("修改姓名")){
            mModificationEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }else if (title.equals("修改昵称")){
            mModificationEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText(title);
        mModificationEditText.setText(value);
        mRightTextView.setText("保存");

        mLeftImageView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_modification_info;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // Trimming makes whitespace-only input count as empty and strips spaces from the
                // returned value.
                String values=mModificationEditText.getText().toString().trim();
                if (TextUtils.isEmpty(values)){
                    // Only the three known titles get a message; with any other title, empty input
                    // is silently ignored.
                    if (title.equals("修改姓名")){
                        showToast("没有输入姓名，请重新填写!");
                    }else if (title.equals("修改昵称")){
                        showToast("没有输入昵称，请重新填写!");
                    }else if (title.equals("健康宣言")){
                        showToast("没有输入健康宣言，请重新填写!");
                    }

                }else {
                    // The original value is not trimmed, so an original of " Bob" with input "
                    // Bob" trims to "Bob", differs, and is returned as a change.
                    if (values.equals(value)){
                        showToast("用户信息未改变!");
                    }else {
                        Intent intent=new Intent();
                        intent.putExtra("values",values);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                }
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }
}
