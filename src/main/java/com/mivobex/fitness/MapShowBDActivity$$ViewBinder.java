/*
 * Binds MapShowBDActivity's mMapView field to the required R.id.mapView view on bind and clears it
 * on unbind; a missing view makes the lookup fail.
 */
package com.mivobex.fitness;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;

public class MapShowBDActivity$$ViewBinder<T extends MapShowBDActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View viewvw;
    viewvw = finder.findRequiredView(source, R.id.mapView, "field 'mMapView'");
    target.mMapView = finder.castView(viewvw, R.id.mapView, "field 'mMapView'");
  }

  @Override
  public void unbind(T target) {
    target.mMapView = null;
  }
}
