/*
 * Base activity that inflates a shared Toolbar frame and hosts a subclass's layout inside it; the
 * back arrow calls onBackPressed. Subclasses must call super.onCreate before setContentView or
 * setTitle, since both use views found here.
 */
package com.mivobex.fitness;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

public class BaseTitleBarActivity extends BaseActiviy {

	Toolbar toolbar;
	TextView tvTitle;
	ViewStub viewStub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly, bypassing the override below that targets the
		// stub.
		super.setContentView(R.layout.activity_base_titlebar);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		viewStub = (ViewStub) findViewById(R.id.viewStub);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle("");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);//当添加返回箭头时使用
		setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		tvTitle.setText(titleId);
	}

	public void setNavigationIcon(int resId) {
		toolbar.setNavigationIcon(resId);
	}

	public void setNavigationOnClickListener(View.OnClickListener onClickListener) {
		toolbar.setNavigationOnClickListener(onClickListener);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Before onCreate the stub is null and the call does nothing; a ViewStub inflates only
		// once and leaves the hierarchy, so a second call fails.
		if (viewStub != null) {
			viewStub.setLayoutResource(layoutResID);
			viewStub.inflate();
		}
	}

}
