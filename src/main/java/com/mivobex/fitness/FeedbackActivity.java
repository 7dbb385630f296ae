/*
 * Feedback form whose submit button, wired by Butter Knife, sends the trimmed phone and content
 * through HttpClient.sendUserOpinion, showing the server message on error and closing the screen
 * on success.
 */
package com.mivobex.fitness;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivobex.fitness.http.HttpClient;

public class FeedbackActivity extends BaseTitleBarActivity {

    @Bind(R.id.edtContent)
    EditText edtContent;
    @Bind(R.id.edtPhone)
    EditText edtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("意见反馈");
        // Binding must follow setContentView, because the bound fields live in the layout inflated
        // into the title-bar stub.
        ButterKnife.bind(this);
    }


    @OnClick(R.id.btnSubmit)
    public void doSubmit() {
        String content = edtContent.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        // Only the content is required; an empty phone is still sent.
        if (TextUtils.isEmpty(content)) {
            showMessage("请输入反馈内容~");
        } else {
            HttpClient.sendUserOpinion(phone, content, new HttpClient.IMessageResponse<Void>() {
                @Override
                public void onData(Void data) {
                    showMessage("意见反馈提交成功");
                    finish();
                }

                @Override
                public void onError(String code, String message) {
                    showMessage(message);
                }
            });
        }
    }
}
