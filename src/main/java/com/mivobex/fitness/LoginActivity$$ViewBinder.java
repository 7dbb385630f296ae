/*
 * ButterKnife binder for LoginActivity: bind looks up each required view in source, casts it into
 * the matching target field, and wires btnLogin to loigin and btnValid to valid through debouncing
 * click listeners, while unbind clears the fields again. It writes the target's fields and calls
 * its methods directly, so those members must stay non-private and in this package.
 */
package com.mivobex.fitness;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View viewvw;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // every id bound here must exist in activity_login.
    viewvw = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'loigin'");
    target.btnLogin = finder.castView(viewvw, R.id.btnLogin, "field 'btnLogin'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap sends only one request.
    viewvw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loigin(p0);
      }
    });
    viewvw = finder.findRequiredView(source, R.id.btnValid, "field 'btnValid' and method 'valid'");
    target.btnValid = finder.castView(viewvw, R.id.btnValid, "field 'btnValid'");
    viewvw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.valid(p0);
      }
    });
    viewvw = finder.findRequiredView(source, R.id.edtPhone, "field 'edtPhone'");
    target.edtPhone = finder.castView(viewvw, R.id.edtPhone, "field 'edtPhone'");
    viewvw = finder.findRequiredView(source, R.id.edtValidCode, "field 'edtValidCode'");
    target.edtValidCode = finder.castView(viewvw, R.id.edtValidCode, "field 'edtValidCode'");
    viewvw = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(viewvw, R.id.tvTime, "field 'tvTime'");
    // The weibo id is bound to the field named sina.
    viewvw = finder.findRequiredView(source, R.id.weibo, "field 'sina'");
    target.sina = finder.castView(viewvw, R.id.weibo, "field 'sina'");
    viewvw = finder.findRequiredView(source, R.id.weixin, "field 'weixin'");
    target.weixin = finder.castView(viewvw, R.id.weixin, "field 'weixin'");
    viewvw = finder.findRequiredView(source, R.id.qq, "field 'qq'");
    target.qq = finder.castView(viewvw, R.id.qq, "field 'qq'");
  }

  /**
   * Only the fields are nulled here; the click listeners set in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.btnLogin = null;
    target.btnValid = null;
    target.edtPhone = null;
    target.edtValidCode = null;
    target.tvTime = null;
    target.sina = null;
    target.weixin = null;
    target.qq = null;
  }
}
