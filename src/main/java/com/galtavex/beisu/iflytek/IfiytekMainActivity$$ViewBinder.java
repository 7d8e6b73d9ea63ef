/*
 * Binds IfiytekMainActivity's views for ButterKnife. bind looks up each id in source, casts the
 * view into the matching package-visible field of target, and gives six of those views a click
 * listener that forwards to target.onViewClicked. unbind sets every bound field back to null. bind
 * has to run before the activity touches any of these fields, and unbind after its last use of
 * them.
 */
package com.galtavex.beisu.iflytek;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtavex.beisu.R;

public class IfiytekMainActivity$$ViewBinder<T extends IfiytekMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from source; the quoted text names the field and
   * method in that error. Each lookup is followed at once by its cast, because the local view is
   * reused for the next id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_list, "field 'chatList'");
    target.chatList = finder.castView(view, R.id.chat_list, "field 'chatList'");
    view = finder.findRequiredView(source, R.id.tv_ceping_en, "field 'tv_ceping_en'");
    target.tv_ceping_en = finder.castView(view, R.id.tv_ceping_en, "field 'tv_ceping_en'");
    view = finder.findRequiredView(source, R.id.tv_ceping_ch, "field 'tv_ceping_ch'");
    target.tv_ceping_ch = finder.castView(view, R.id.tv_ceping_ch, "field 'tv_ceping_ch'");
    view = finder.findRequiredView(source, R.id.tv_page, "field 'tv_page'");
    target.tv_page = finder.castView(view, R.id.tv_page, "field 'tv_page'");
    // For clickable views the field is cast first and the listener goes on the same view object.
    // All six listeners call the single onViewClicked, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.iv_ceping_for, "field 'ivCepingFor' and method 'onViewClicked'");
    target.ivCepingFor = finder.castView(view, R.id.iv_ceping_for, "field 'ivCepingFor'");
    // DebouncingOnClickListener drops a second click that arrives while an earlier one is still
    // being handled, so fast double taps on the page arrows move only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ceping_next, "field 'ivCepingNext' and method 'onViewClicked'");
    target.ivCepingNext = finder.castView(view, R.id.iv_ceping_next, "field 'ivCepingNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_integral, "field 'tvIntegral'");
    target.tvIntegral = finder.castView(view, R.id.tv_integral, "field 'tvIntegral'");
    view = finder.findRequiredView(source, R.id.li_rank, "field 'liRank' and method 'onViewClicked'");
    target.liRank = finder.castView(view, R.id.li_rank, "field 'liRank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.li_explain, "field 'liExplain' and method 'onViewClicked'");
    target.liExplain = finder.castView(view, R.id.li_explain, "field 'liExplain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.re_ceping_diandu, "field 'reCepingDiandu'");
    target.reCepingDiandu = finder.castView(view, R.id.re_ceping_diandu, "field 'reCepingDiandu'");
    // The id tv_ceping_open is stored in the field emotionVoice, so a search for the field by id
    // name will not find it.
    view = finder.findRequiredView(source, R.id.tv_ceping_open, "field 'emotionVoice' and method 'onViewClicked'");
    target.emotionVoice = finder.castView(view, R.id.tv_ceping_open, "field 'emotionVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.li_integral, "field 'liIntegral' and method 'onViewClicked'");
    target.liIntegral = finder.castView(view, R.id.li_integral, "field 'liIntegral'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views. The activity's
   * onDestroy reaches this through ButterKnife.unbind.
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
  }
}
