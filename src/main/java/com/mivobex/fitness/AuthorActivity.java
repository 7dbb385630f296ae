/*
 * Phone-binding screen: the user requests a verification code, waits out a countdown, then submits
 * number and code. The request button calls HttpClient.validPhone and, on success, swaps itself
 * for the timer text and starts counterDownRunnable on the shared handler. The submit button
 * passes the launching intent's platform and open extras, with number and code, to getBundleInfo,
 * which calls HttpClient.getBundleSan and, on success, posts the login event, opens MainActivity
 * and finishes. Each request shows the loading dialog, and both of its callbacks dismiss it.
 */
package com.mivobex.fitness;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.User;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.mivobex.fitness.widget.LoadingDialog;

public class AuthorActivity extends BaseTitleBarActivity implements View.OnClickListener{

	/**
	 * Filled from the package's versionName on each submit; if the lookup throws, it keeps its
	 * earlier value, null on the first call, and that value is sent.
	 */
	private String apiVersion;
	private String autho_code;
	private String phone;

	private LoadingDialog loadingDialog;

	private Button autho_btnLogin;
	private Button btnVaild;
	private EditText edtPhone;
	private EditText edtValidCode;
	private TextView tvTime;

	/**
	 * Seconds left; set by startCounternDown and lowered only by counterDownRunnable, both on the
	 * thread that owns the handler.
	 */
	private int time = 60;
	private Handler handler = new Handler();
	/**
	 * Ticks once per second from 60 down to 0 and shows the number, then swaps the timer text back
	 * for the request-code button; startCounternDown resets time, so each request counts from 60.
	 */
	private Runnable counterDownRunnable = new Runnable() {
		@Override
		public void run() {
			tvTime.setText(time + getString(R.string.second));
			if (time == 0) {
				tvTime.setVisibility(View.GONE);
				btnVaild.setVisibility(View.VISIBLE);
			} else {
				time--;
				handler.postDelayed(counterDownRunnable, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autho);
		loadingDialog = LoadingDialog.create(this);

		setTitle("绑定手机号");

		edtPhone = (EditText) findViewById(R.id.autho_edtPhone);
		btnVaild = (Button) findViewById(R.id.autho_btnValid);
		tvTime = (TextView) findViewById(R.id.autho_tvTime);
		edtValidCode = (EditText) findViewById(R.id.autho_edtValidCode);
		autho_btnLogin = (Button) findViewById(R.id.autho_btnLogin);

		btnVaild.setOnClickListener(this);
		autho_btnLogin.setOnClickListener(this);
	}

	/**
	 * The dialog is shown before the version lookup so it covers the whole request; the device id
	 * and UMENG_CHANNEL meta-data travel with the caller's arguments.
	 */
	private void getBundleInfo(String type, String moblie, String openId, String code) {
		loadingDialog.show();
		try {
			apiVersion = this.getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HttpClient.getBundleSan(type, moblie, apiVersion, Utils.getDeviceId(this),
				openId, code, Utils.getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"), new HttpClient.IMessageResponse<User>() {

					@Override
					public void onData(User data) {
						loadingDialog.dismiss();
						data.setPhone(phone);
						// RESULT_OK is set before finish, so a caller that started this screen for
						// a result sees success even though MainActivity is also opened.
						setResult(RESULT_OK);
						Utils.postEvent(Event.LOGIN_EVENT);
						Intent intent = new Intent(AuthorActivity.this,MainActivity.class);
						startActivity(intent);

						finish();
					}

					@Override
					public void onError(String code, String message) {
						loadingDialog.dismiss();
						showMessage(message);
					}
				});
	}

	/**
	 * Resetting before posting makes every request count the full span: the first tick runs at
	 * once and shows 60, and 60 more ticks reach 0 and restore the button.
	 */
	private void startCounternDown() {
		time = 60;
		handler.post(counterDownRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the runnable does not touch views after the activity is gone.
		handler.removeCallbacks(counterDownRunnable);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.autho_btnValid:
				//获取验证码
				phone = edtPhone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					showMessage(R.string.hint_phone);
					return;
				}
				loadingDialog.show();
				HttpClient.validPhone(phone, new HttpClient.IMessageResponse<Void>() {

					@Override
					public void onData(Void data) {
						loadingDialog.dismiss();
						btnVaild.setVisibility(View.GONE);
						tvTime.setVisibility(View.VISIBLE);
						startCounternDown();
					}

					@Override
					public void onError(String code, String message) {
						loadingDialog.dismiss();
						showMessage(message);
					}
				});
				break;

			case R.id.autho_btnLogin:
				//提交验证码
				Intent intent = getIntent();
				autho_code = edtValidCode.getText().toString().trim();
				// The code is checked before the phone, so with both fields empty only the code
				// hint appears.
				if(TextUtils.isEmpty(autho_code)){
					showMessage(R.string.hint_valid_code);
					return;
				}
				phone = edtPhone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					showMessage(R.string.hint_phone);
					return;
				}
				getBundleInfo(intent.getStringExtra("platform"), phone, intent.getStringExtra("open"), autho_code);
				break;

		}

	}
}
