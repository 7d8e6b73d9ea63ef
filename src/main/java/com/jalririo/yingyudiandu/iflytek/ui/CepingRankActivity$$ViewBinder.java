/*
 * Binds CepingRankActivity's views for ButterKnife: bind looks up five required views in the
 * source by id, casts each into the matching activity field and sends taps on the video icon to
 * onViewClicked. unbind nulls those same fields so the activity stops holding the views.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalririo.yingyudiandu.R;

public class CepingRankActivity$$ViewBinder<T extends CepingRankActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.iv_ceping_photo, "field 'ivCepingPhoto'");
    target.ivCepingPhoto = finder.castView(view, R.id.iv_ceping_photo, "field 'ivCepingPhoto'");
    view = finder.findRequiredView(source, R.id.tv_ceping_rank_name, "field 'tvCepingRankName'");
    target.tvCepingRankName = finder.castView(view, R.id.tv_ceping_rank_name, "field 'tvCepingRankName'");
    view = finder.findRequiredView(source, R.id.tv_ceping_rank_score, "field 'tvCepingRankScore'");
    target.tvCepingRankScore = finder.castView(view, R.id.tv_ceping_rank_score, "field 'tvCepingRankScore'");
    view = finder.findRequiredView(source, R.id.tv_ceping_rank, "field 'tvCepingRank'");
    target.tvCepingRank = finder.castView(view, R.id.tv_ceping_rank, "field 'tvCepingRank'");
    view = finder.findRequiredView(source, R.id.iv_ceping_video, "field 'ivCepingVideo' and method 'onViewClicked'");
    target.ivCepingVideo = finder.castView(view, R.id.iv_ceping_video, "field 'ivCepingVideo'");
    // ButterKnife's debouncing listener ignores clicks that arrive before its re-enable step runs,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.ivCepingPhoto = null;
    target.tvCepingRankName = null;
    target.tvCepingRankScore = null;
    target.tvCepingRank = null;
    target.ivCepingVideo = null;
  }
}
