/*
 * Binds the gym detail screen's views and click handlers to the fields and methods of a
 * GymDetailActivity. bind looks each view up by id in the source, casts it to the field's type and
 * stores it, then wires the phone and location rows to the activity's click methods. unbind clears
 * those view fields again, so bind must run before the fields are used.
 */
package com.mivobex.fitness;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.relex.circleindicator.CircleIndicator;

public class GymDetailActivity$$ViewBinder<T extends GymDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here; the quoted text
   * names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvGymAddress, "field 'tvGymAddress'");
    target.tvGymAddress = finder.castView(view, R.id.tvGymAddress, "field 'tvGymAddress'");
    view = finder.findRequiredView(source, R.id.tvGymPhone, "field 'tvGymPhone'");
    target.tvGymPhone = finder.castView(view, R.id.tvGymPhone, "field 'tvGymPhone'");
    view = finder.findRequiredView(source, R.id.tvGymDetail, "field 'tvGymDetail'");
    target.tvGymDetail = finder.castView(view, R.id.tvGymDetail, "field 'tvGymDetail'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ivGymLogo, "field 'ivGymLogo'");
    target.ivGymLogo = finder.castView(view, R.id.ivGymLogo, "field 'ivGymLogo'");
    view = finder.findRequiredView(source, R.id.ivGymLogoPager, "field 'ivGymLogoPager'");
    target.ivGymLogoPager = finder.castView(view, R.id.ivGymLogoPager, "field 'ivGymLogoPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    // DebouncingOnClickListener drops repeat taps that arrive before the first one is handled, so
    // a quick double tap opens a single dialog or screen.
    view = finder.findRequiredView(source, R.id.llGymPhone, "method 'onGymPhoneClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGymPhoneClick();
      }
    });
    view = finder.findRequiredView(source, R.id.llLocation, "method 'onGymLocationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGymLocationClick();
      }
    });
  }

  /**
   * Only the view fields are cleared; the two click listeners stay set on their views.
   */
  @Override public void unbind(T target) {
    target.tvGymAddress = null;
    target.tvGymPhone = null;
    target.tvGymDetail = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.ivGymLogo = null;
    target.ivGymLogoPager = null;
    target.indicator = null;
  }
}
