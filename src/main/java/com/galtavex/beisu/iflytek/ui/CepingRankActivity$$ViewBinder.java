/*
 * Connects the rank screen's views to the fields of a CepingRankActivity. bind looks up each
 * required view by id in source, casts it into the matching field, and gives the play image a
 * debounced click listener that calls onViewClicked. unbind clears the same five fields.
 */
package com.galtavex.beisu.iflytek.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtavex.beisu.R;

public class CepingRankActivity$$ViewBinder<T extends CepingRankActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // in that error message.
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
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap does not start
    // playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // ButterKnife.unbind in the activity's onDestroy reaches here, so the views are null after
    // destruction.
    target.ivCepingPhoto = null;
    target.tvCepingRankName = null;
    target.tvCepingRankScore = null;
    target.tvCepingRank = null;
    target.ivCepingVideo = null;
  }
}
