/*
 * Butter Knife binder for FeedbackActivity: bind finds the content and phone fields, failing if a
 * view is missing, and routes submit-button clicks through a debouncing listener to doSubmit.
 * unbind clears both fields but leaves the listener on the button.
 */
package com.mivobex.fitness;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FeedbackActivity$$ViewBinder<T extends com.mivobex.fitness.FeedbackActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.edtContent, "field 'edtContent'");
		target.edtContent = finder.castView(view, R.id.edtContent, "field 'edtContent'");
		view = finder.findRequiredView(source, R.id.edtPhone, "field 'edtPhone'");
		target.edtPhone = finder.castView(view, R.id.edtPhone, "field 'edtPhone'");
		view = finder.findRequiredView(source, R.id.btnSubmit, "method 'doSubmit'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.doSubmit();
				}
			});
	}

	@Override public void unbind(T target) {
		target.edtContent = null;
		target.edtPhone = null;
	}
}
