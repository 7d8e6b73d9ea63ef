/*
 * Keeps the chat messages in its own list, filled through add and addAll, which notify the
 * RecyclerView of just the inserted rows. Each bind uses whether content is null to choose between
 * the text views and the voice views, and colours scored lines for word and sentence results. It
 * also posts the user's avatar load to the shared handler and wires the voice and avatar taps to
 * the single listener.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.me.utils.GlideTry;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat bubbles of the read-aloud screen: type 1 on the left, type 2 (the user) on the right. A
 * bubble with content shows text, one without shows a voice button and its length. Results of
 * words (word "2") and sentences (word "3") colour each scored word green, yellow or red. Avatars
 * load through handler, so a scroll can drop the pending loads.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    /**
     * (?m) makes ^ and $ match at each line, so every line ending in a full-width colon and a
     * number matches, optionally followed by the full-width missed-reading mark. Group 1 is the
     * number: "apple：85" gives "85".
     */
    private static final Pattern WORD = Pattern.compile("(?m)^.+：(\\d+)(（漏读）)?$");
    /**
     * Each bind of a user message with an avatar queues one load here; the Handler runs it on the
     * thread whose Looper was current when the adapter was made.
     */
    public Handler handler = new Handler();
    private final Context context;
    private final List<MessageInfo> list = new ArrayList<>();
    /**
     * The click handlers call this without a null check, so addItemClickListener must run before
     * the user can tap a bubble.
     */
    private onItemClickListener listener;

    public interface onItemClickListener {
        void onHeaderClick(int position);

        void onImageClick(View view, int position);

        void onVoiceClick(ImageView imageView, int position);
    }

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void addItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void add(MessageInfo info) {
        list.add(info);
        notifyItemInserted(list.size() - 1);
    }

    public void addAll(List<MessageInfo> infos) {
        int start = list.size();
        list.addAll(infos);
        // start is read before addAll, so the notified range begins at the first new row: with 3
        // old and 2 new messages it covers positions 3 and 4.
        notifyItemRangeInserted(start, infos.size());
    }

    /**
     * Sends no notification, so the caller must refresh the view; otherwise the RecyclerView would
     * still count the old rows.
     */
    public void clear() {
        list.clear();
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type, so holders are only reused between bubbles of
        // the same type.
        return list.get(position).getType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 2 gets the right-hand layout; type 1 and any other value fall back to the left
        // one.
        return new Holder(LayoutInflater.from(context)
                .inflate(viewType == 2 ? R.layout.item_chat_right : R.layout.item_chat_left, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MessageInfo info = list.get(position);
        // Only null marks a voice message; an empty string still counts as text.
        boolean text = info.getContent() != null;
        holder.content.setVisibility(text ? View.VISIBLE : View.GONE);
        holder.voice.setVisibility(text ? View.GONE : View.VISIBLE);
        holder.voiceTime.setVisibility(text ? View.GONE : View.VISIBLE);
        if (text) {
            holder.content.setText("2".equals(info.getWord()) || "3".equals(info.getWord())
                    ? coloured(info.getContent()) : info.getContent());
        } else {
            // voiceTime is in milliseconds and divided as an integer, so 5400 shows as 5 followed
            // by a double quote.
            holder.voiceTime.setText(info.getVoiceTime() / 1000 + "\"");
        }
        // Only user messages with a header load an avatar. A right-hand bubble without one keeps
        // whatever image its recycled holder last showed.
        if (info.getType() == 2 && info.getHeader() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GlideTry.glideTry(context, info.getHeader(), holder.header);
                }
            });
        }
        holder.voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the position stays correct after rows
                // are inserted above.
                listener.onVoiceClick(holder.voice, holder.getAdapterPosition());
            }
        });
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeaderClick(holder.getAdapterPosition());
            }
        });
    }

    /** Word lines "word：score" below "单词评分：": 80 and up green, 60 and up yellow, below red. */
    private static CharSequence coloured(String content) {
        SpannableString s = new SpannableString(content);
        Matcher m = WORD.matcher(content);
        // Scanning starts at the score heading when it is present. Without it indexOf returns -1,
        // and max turns that into 0, so the whole text is scanned.
        m.region(Math.max(content.indexOf("单词评分："), 0), content.length());
        while (m.find()) {
            // Group 1 holds only digits, but a number too long for an int makes parseInt throw.
            int score = Integer.parseInt(m.group(1));
            String colour = score >= 80 ? "#a1e85a" : score >= 60 ? "#ffb400" : "#ff1800";
            // A score of 70 is below 80 but at least 60, so it gets the yellow colour; the span
            // covers the whole matched line, including the word and any missed-reading mark.
            s.setSpan(new ForegroundColorSpan(Color.parseColor(colour)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * Looks up the four views once per inflated row, so binds don't repeat findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView header;
        final TextView content;
        final ImageView voice;
        final TextView voiceTime;

        Holder(View itemView) {
            super(itemView);
            header = (ImageView) itemView.findViewById(R.id.chat_item_header);
            content = (TextView) itemView.findViewById(R.id.chat_item_content_text);
            voice = (ImageView) itemView.findViewById(R.id.chat_item_voice);
            voiceTime = (TextView) itemView.findViewById(R.id.chat_item_voice_time);
        }
    }
}
