/*
 * Shows the card for the extra img_selected from the static track or info, then every stored
 * message. The listener added in onCreate is removed in onDestroy, and each message batch marks
 * all messages read.
 */
package com.easemob.helpdeskdemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.VisitorTrack;

import java.util.List;

/**
 * Stand-in for the Easemob helpdesk demo's ChatActivity (not served by any registry): a plain
 * customer-service chat screen, built in code. It shows the card the caller left in track (goods,
 * extra img_selected 3) or info (order, img_selected 1), then the conversation's messages, which it
 * marks read, adding new ones as they arrive.
 */
public class ChatActivity extends Activity {
    public static VisitorTrack track;
    public static OrderInfo info;

    private LinearLayout messagesLayout;

    private final ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {
        @Override
        public void onMessage(final List<Message> newMessages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessages(newMessages);
                }
            });
        }

        @Override
        public void onCmdMessage(List<Message> messages) {
        }

        @Override
        public void onMessageSent() {
        }

        @Override
        public void onMessageStatusUpdate() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("客服");
        messagesLayout = new LinearLayout(this);
        messagesLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        messagesLayout.setPadding(padding, padding, padding, padding);
        addText("客服 - " + ChatClient.getInstance().currentUserName());

        int card = getIntent().getIntExtra("img_selected", 0);
        if (card == 3 && track != null) {
            addText(track.getTitle() + "\n" + track.getDesc() + "\n￥" + track.getPrice());
        } else if (card == 1 && info != null) {
            addText(info.getTitle() + "\n" + info.getOrderTitle() + "\n" + info.getDesc() + "\n￥" + info.getPrice());
        }
        ChatManager chatManager = ChatClient.getInstance().chatManager();
        showMessages(chatManager.getAllMessages());
        chatManager.addMessageListener(messageListener);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(messagesLayout);
        setContentView(scrollView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    private void showMessages(List<Message> messages) {
        for (Message message : messages) {
            addText(message.getFrom() + "：" + message.getText());
        }
        ChatClient.getInstance().chatManager().markAllMessagesAsRead();
    }

    private void addText(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(0, 0, 0, 16);
        messagesLayout.addView(textView);
    }
}
