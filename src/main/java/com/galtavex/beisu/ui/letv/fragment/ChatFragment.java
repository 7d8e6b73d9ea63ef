/*
 * Builds the tab's view in code: a message list above an input row with a send button and a
 * voice-question button. Incoming messages reach onReceived and are posted to the main thread
 * before being appended, while sent text is appended directly. The host steers the input through
 * setLiveState, handleConfigurationChanged and onVoiceAskBought, all three working on inputMode,
 * which focus, sending and exitInputMode also move. The input row is visible only when is_buy is
 * "0" and is_live is "5".
 */
package com.galtavex.beisu.ui.letv.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtavex.beisu.prefs.UserPrefs;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Live class chat room tab: shows the room's messages (the host registers it as the IM receive
 * listener) and, while a bought class is live ("5"), an input row with the paid voice question
 * button. Input mode: 0 none, 1 typing, 2 typing the bought voice question.
 */
public class ChatFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    /**
     * Called when the voice-question button is tapped and nothing else happens here. Mode 2 is
     * entered only when the host later calls onVoiceAskBought.
     */
    public interface ChatFragmentListener {
        void onVoiceAsk();
    }

    /**
     * This is the adapter's backing list. It exists before the view, so messages that arrive
     * earlier are kept and show once the adapter is built.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * Bound to the main looper so that onReceived can hand each message to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;
    private ChatFragmentListener listener;
    private LinearLayout inputBar;
    private EditText input;
    private String isBuy;
    private String isLive;
    private int inputMode = 0;

    public void setOnVoiceAskListener(ChatFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present. A fragment created without a Bundle throws here, and a
        // missing key leaves its state null, which hides the input row.
        Bundle args = getArguments();
        isBuy = args.getString("is_buy");
        isLive = args.getString("is_live");
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take all the height the input row leaves.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputBar = new LinearLayout(context);
        input = new EditText(context);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus only moves the mode from 0 to 1, so gaining focus in mode 2 keeps the
                // voice-question mode.
                if (hasFocus && inputMode == 0) {
                    inputMode = 1;
                }
            }
        });
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is ignored and the mode is kept. Otherwise the
                // line gets the stored user name and, in mode 2, the voice-question tag, and then
                // exitInputMode resets the mode to 0.
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    addMessage(UserPrefs.getUserName(getActivity()) + "：" + (inputMode == 2 ? "[语音提问] " : "") + text);
                    input.setText("");
                    exitInputMode();
                }
            }
        });
        inputBar.addView(send);
        Button ask = new Button(context);
        ask.setText("语音提问");
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoiceAsk();
                }
            }
        });
        inputBar.addView(ask);
        root.addView(inputBar);
        // Run once the row exists, so it starts shown or hidden according to the argument values.
        updateInputBar();
        return root;
    }

    @Override
    public boolean onReceived(final Message message, int left) {
        // The append is posted because the list and adapter may only change on the main thread,
        // whatever thread delivers the message.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                addMessage(message.getSenderUserId() + "：" + message.getContent());
            }
        });
        return true;
    }

    private void addMessage(String text) {
        messages.add(text);
        // adapter is null before onCreateView, but the message is still kept and shows once the
        // list is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateInputBar() {
        if (inputBar != null) {
            inputBar.setVisibility("0".equals(isBuy) && "5".equals(isLive) ? View.VISIBLE : View.GONE);
        }
    }

    public int getInputMode() {
        return inputMode;
    }

    public void exitInputMode() {
        inputMode = 0;
        if (input != null) {
            // Without a view only the mode is reset. With one, an attached activity is needed to
            // reach the keyboard service.
            input.clearFocus();
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /** In landscape the player fills the screen, so any open input is closed. */
    public void handleConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && inputMode > 0) {
            exitInputMode();
        }
    }

    public void setLiveState(String state) {
        isLive = state;
        // Leaving state "5" closes any open input before updateInputBar hides the row.
        if (!"5".equals(state) && inputMode > 0) {
            exitInputMode();
        }
        updateInputBar();
    }

    /** The voice question was paid for: the next message sent is the question. */
    public void onVoiceAskBought() {
        if (input != null) {
            // The mode is set before focus is requested, so the focus listener, which only moves
            // from 0, leaves it at 2. Without a view the call does nothing.
            inputMode = 2;
            input.requestFocus();
        }
    }
}
