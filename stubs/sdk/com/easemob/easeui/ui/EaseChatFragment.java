// Replacement for the app's customised EaseUI chat fragment: lists a conversation and sends typed text into it.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {

    private SendmessgeListener sendmessageListener;
    private boolean titleBarHidden;
    private String toChatUsername;

    private TextView titleView;
    private EditText inputView;
    private ArrayAdapter<String> adapter;

    public void hideTitleBar() {
        titleBarHidden = true;
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setSendmessageListener(SendmessgeListener listener) {
        sendmessageListener = listener;
    }

    /**
     * The screen is built in code from a title, a plain text list and a text box, with none of
     * EaseUI's voice, image or emoji input or message bubbles.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        toChatUsername = args == null ? null : args.getString("userId");

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getActivity());
        titleView.setText(toChatUsername);
        titleView.setVisibility(titleBarHidden ? View.GONE : View.VISIBLE);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        ListView messageList = new ListView(getActivity());
        messageList.setAdapter(adapter);
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(messageList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(getActivity());
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputView = new EditText(getActivity());
        inputBar.addView(inputView, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString().trim());
            }
        });
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * The list reloads only here and after a send succeeds; nothing in this fragment listens for
     * incoming messages, which EaseUI's chat fragment shows as they arrive.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMessages();
    }

    /** Closes the chat screen. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void sendTextMessage(String text) {
        if (text.length() == 0) {
            return;
        }
        final EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                inputView.setText("");
                refreshMessages();
                if (sendmessageListener != null) {
                    sendmessageListener.onSuccess(message);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (sendmessageListener != null) {
                    sendmessageListener.onError(message, code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (sendmessageListener != null) {
                    sendmessageListener.onProgress(message, progress, status);
                }
            }
        });
    }

    /** Shows the conversation's messages and marks them read. */
    private void refreshMessages() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        List<String> rows = new ArrayList<String>();
        for (EMMessage message : conversation.getAllMessages()) {
            rows.add((message.isReceived() ? message.getFrom() : "我") + ": " + message.getText());
        }
        conversation.markAllMessagesAsRead();
        adapter.clear();
        adapter.addAll(rows);
    }
}
