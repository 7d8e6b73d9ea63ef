/*
 * Wires the activity's layout into IfiytekMainActivity. bind looks up each id in source as a
 * required view and casts it into the matching field. On six of those views (iv_ceping_for,
 * iv_ceping_next, li_rank, li_explain, tv_ceping_open, li_integral) it also installs a debouncing
 * listener that forwards to target.onViewClicked. unbind nulls all thirteen fields that bind set.
 */
package com.jalririo.yingyudiandu.iflytek;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalririo.yingyudiandu.R;

/**
 * T is bounded to the activity so the binder can write the activity's package-private fields
 * directly.
 */
public class IfiytekMainActivity$$ViewBinder<T extends IfiytekMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description instead of returning null when the id is
    // absent from the layout, so every one of these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.chat_list, "field 'chatList'");
    target.chatList = finder.castView(view, R.id.chat_list, "field 'chatList'");
    view = finder.findRequiredView(source, R.id.tv_ceping_en, "field 'tv_ceping_en'");
    target.tv_ceping_en = finder.castView(view, R.id.tv_ceping_en, "field 'tv_ceping_en'");
    view = finder.findRequiredView(source, R.id.tv_ceping_ch, "field 'tv_ceping_ch'");
    target.tv_ceping_ch = finder.castView(view, R.id.tv_ceping_ch, "field 'tv_ceping_ch'");
    view = finder.findRequiredView(source, R.id.tv_page, "field 'tv_page'");
    target.tv_page = finder.castView(view, R.id.tv_page, "field 'tv_page'");
    // The same view instance receives both the field and the click listener, which is why the
    // description names both uses.
    view = finder.findRequiredView(source, R.id.iv_ceping_for, "field 'ivCepingFor' and method 'onViewClicked'");
    target.ivCepingFor = finder.castView(view, R.id.iv_ceping_for, "field 'ivCepingFor'");
    // Debouncing drops a click that arrives before the previous one has been handled. All six
    // listeners share the single onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ceping_next, "field 'ivCepingNext' and method 'onViewClicked'");
    target.ivCepingNext = finder.castView(view, R.id.iv_ceping_next, "field 'ivCepingNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_integral, "field 'tvIntegral'");
    target.tvIntegral = finder.castView(view, R.id.tv_integral, "field 'tvIntegral'");
    view = finder.findRequiredView(source, R.id.li_rank, "field 'liRank' and method 'onViewClicked'");
    target.liRank = finder.castView(view, R.id.li_rank, "field 'liRank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.li_explain, "field 'liExplain' and method 'onViewClicked'");
    target.liExplain = finder.castView(view, R.id.li_explain, "field 'liExplain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.re_ceping_diandu, "field 'reCepingDiandu'");
    target.reCepingDiandu = finder.castView(view, R.id.re_ceping_diandu, "field 'reCepingDiandu'");
    // The tv_ceping_open view is stored in the field emotionVoice.
    view = finder.findRequiredView(source, R.id.tv_ceping_open, "field 'emotionVoice' and method 'onViewClicked'");
    target.emotionVoice = finder.castView(view, R.id.tv_ceping_open, "field 'emotionVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.li_integral, "field 'liIntegral' and method 'onViewClicked'");
    target.liIntegral = finder.castView(view, R.id.li_integral, "field 'liIntegral'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_integral_buy, "field 'iv_integral_buy'");
    target.iv_integral_buy = finder.castView(view, R.id.iv_integral_buy, "field 'iv_integral_buy'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.chatList = null;
    target.tv_ceping_en = null;
    target.tv_ceping_ch = null;
    target.tv_page = null;
    target.ivCepingFor = null;
    target.ivCepingNext = null;
    target.tvIntegral = null;
    target.liRank = null;
    target.liExplain = null;
    target.reCepingDiandu = null;
    target.emotionVoice = null;
    target.liIntegral = null;
    target.iv_integral_buy = null;
  }
}
