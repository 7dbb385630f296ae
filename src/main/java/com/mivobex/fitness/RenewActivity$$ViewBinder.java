/*
 * Connects the renew screen's layout to its fields. bind looks up each required view by id in the
 * source, casts it to the field's declared type and stores it on the target. It also gives the
 * coupon row a click listener that forwards to onCouponClick. unbind sets the same fifteen fields
 * back to null, so the screen keeps no view references after it. The description strings passed to
 * the finder name the field, and for the coupon row the method too, and appear in the failure
 * raised when a required view is missing.
 */
package com.mivobex.fitness;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RenewActivity$$ViewBinder<T extends RenewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvAccountPay, "field 'tvAccountPay'");
    target.tvAccountPay = finder.castView(view, R.id.tvAccountPay, "field 'tvAccountPay'");
    view = finder.findRequiredView(source, R.id.alipay, "field 'alipay'");
    target.alipay = finder.castView(view, R.id.alipay, "field 'alipay'");
    view = finder.findRequiredView(source, R.id.weChatPay, "field 'weChatPay'");
    target.weChatPay = finder.castView(view, R.id.weChatPay, "field 'weChatPay'");
    view = finder.findRequiredView(source, R.id.need_pay, "field 'need_pay'");
    target.need_pay = finder.castView(view, R.id.need_pay, "field 'need_pay'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.tvMemberPeriod, "field 'tvMemberPeriod'");
    target.tvMemberPeriod = finder.castView(view, R.id.tvMemberPeriod, "field 'tvMemberPeriod'");
    view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.balance, "field 'balance'");
    // The layout id use_rule is stored in the field userule, so the id and the field name differ
    // here.
    view = finder.findRequiredView(source, R.id.use_rule, "field 'userule'");
    target.userule = finder.castView(view, R.id.use_rule, "field 'userule'");
    // The id renew_top_image goes to the field top_image; the names differ, so search by id when
    // changing the layout.
    view = finder.findRequiredView(source, R.id.renew_top_image, "field 'top_image'");
    target.top_image = finder.castView(view, R.id.renew_top_image, "field 'top_image'");
    view = finder.findRequiredView(source, R.id.line_upgrade, "field 'line_upgrade'");
    target.line_upgrade = finder.castView(view, R.id.line_upgrade, "field 'line_upgrade'");
    view = finder.findRequiredView(source, R.id.upgrade_needPay, "field 'upgrade_needPay'");
    target.upgrade_needPay = finder.castView(view, R.id.upgrade_needPay, "field 'upgrade_needPay'");
    view = finder.findRequiredView(source, R.id.line_balance, "field 'line_balance'");
    target.line_balance = finder.castView(view, R.id.line_balance, "field 'line_balance'");
    view = finder.findRequiredView(source, R.id.line_rule, "field 'line_rule'");
    target.line_rule = finder.castView(view, R.id.line_rule, "field 'line_rule'");
    // One lookup serves both the field and the click method, which is why its description names
    // both.
    view = finder.findRequiredView(source, R.id.line_coupon, "field 'line_coupon' and method 'onCouponClick'");
    target.line_coupon = finder.castView(view, R.id.line_coupon, "field 'line_coupon'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap opens the coupon list once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCouponClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'tv_coupon'");
    target.tv_coupon = finder.castView(view, R.id.tv_coupon, "field 'tv_coupon'");
  }

  /**
   * Only the fields are cleared; the click listener set on the coupon row in bind is left on the
   * view.
   */
  @Override public void unbind(T target) {
    target.tvAccountPay = null;
    target.alipay = null;
    target.weChatPay = null;
    target.need_pay = null;
    target.btnSubmit = null;
    target.tvMemberPeriod = null;
    target.balance = null;
    target.userule = null;
    target.top_image = null;
    target.line_upgrade = null;
    target.upgrade_needPay = null;
    target.line_balance = null;
    target.line_rule = null;
    target.line_coupon = null;
    target.tv_coupon = null;
  }
}
