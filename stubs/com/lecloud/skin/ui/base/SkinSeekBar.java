// Stand-in for the Lecloud skin's SkinSeekBar (not served by any registry): a SeekBar in seconds that moves by a gap from where
// a seek started and shows the time it would seek to.
package com.lecloud.skin.ui.base;

import android.content.Context;
import android.widget.SeekBar;

import java.util.Locale;

public class SkinSeekBar extends SeekBar {
    private int seekStart, gap;

    public SkinSeekBar(Context context) {
        super(context);
    }

    public void startSeek() {
        seekStart = getProgress();
        gap = 0;
    }

    public void setProgressGap(int gap) {
        this.gap = gap;
    }

    public void updateSeekProgress(int gap, boolean fromUser) {
        setProgress(seekStart + gap);
    }

    public String getSeekToTime() {
        int s = Math.max(0, Math.min(getMax(), seekStart + gap));
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void finishSeek() {
        seekStart = getProgress();
        gap = 0;
    }
}
