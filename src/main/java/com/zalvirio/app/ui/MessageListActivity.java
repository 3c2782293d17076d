/*
 * Lists the logged-in user's messages stored in the local "messageServer" table and lets the user
 * open them. initView builds the ListView, an empty-state view and an adapter that shares
 * messageList, so it has to run before selectDB, which refills that same list from the database.
 * initData and onReceiver both reload through selectDB, the latter for four broadcast actions. A
 * tap marks the row read in the table and in memory, then picks a target screen from the message's
 * activity value. The db and currentUser objects used here come from the base class.
 */
package com.zalvirio.app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvirio.app.R;
import com.zalvirio.app.entity.MessageWarn;
import com.zalvirio.app.ui.adapter.MessageAdapter;
import com.zalvirio.app.ui.widget.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageListActivity extends BaseActionBarActivity implements
        AdapterView.OnItemClickListener {
    private ListView list;
    /**
     * The same list instance is handed to MessageAdapter, so selectDB clears and refills it in
     * place rather than replacing it.
     */
    private List<MessageWarn> messageList;
    private MessageAdapter adapter;
    private EmptyView emptyView;

    public int getLayoutResID() {
        return R.layout.listview;
    };

    protected void onResume() {
        super.onResume();

        setTitle(getString(R.string.message_warn));
    };

    public boolean isShowBack() {
        return true;
    };

    public void initView() {
        list = (ListView) findViewById(R.id.ac_listview);
        // The empty view starts with the loading text; selectDB swaps in the no-message text only
        // when the query yields no rows.
        emptyView = new EmptyView(this, getString(R.string.loading));
        this.addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(emptyView);
        messageList = new ArrayList<MessageWarn>();
        adapter = new MessageAdapter(messageList, this);
        list.setAdapter(adapter);

        list.setOnItemClickListener(this);
    };

    public void initListener() {
    };

    public void initData() {
        checkUserIsLogin();
        selectDB();
    }

    /**
     * Maps each row's _id, messageinfo, messagetime, messagetype and messageActivity columns into
     * a MessageWarn. Any exception is printed and swallowed, so the list keeps whatever rows were
     * read before the failure; the cursor is closed in every case.
     */
    private void selectDB() {
        Cursor cursor = null;
        try {
            cursor = db.query("messageServer", null, "user_id=?",
                    new String[] { currentUser.id });
            messageList.clear();
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                MessageWarn message = new MessageWarn();
                // The integer _id becomes a string because updateAlreadRead passes it back as a
                // selection argument.
                message.setId((cursor.getInt(cursor.getColumnIndex("_id")))
                        + "");
                message.setContent(cursor.getString(cursor
                        .getColumnIndex("messageinfo")));
                message.setTime(cursor.getString(cursor
                        .getColumnIndex("messagetime")));
                message.setState(cursor.getInt(cursor
                        .getColumnIndex("messagetype")));
                message.setActivity(cursor.getInt(cursor
                        .getColumnIndex("messageActivity")));
                messageList.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (messageList.size() <= 0) {
            emptyView.setText(getString(R.string.message_warn_time_info_no));
        } else {
            // Reverses the query's row order: rows returned as A, B, C are shown as C, B, A.
            Collections.reverse(messageList);
            adapter.setmList(messageList);
        }
    }

    @Override
    public void onReceiver(String action, String msg) {
        super.onReceiver(action, msg);
        if (action.equals("com.joc.action.reserve")) {
            selectDB();
        } else if (action.equals("com.joc.action.activity")) {
            selectDB();
        } else if (action.equals("com.joc.action.insurance")) {
            selectDB();
        } else if (action.equals("com.joc.action.message")) {
            selectDB();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateAlreadRead(position);

        Intent intent = null;
        // An activity value of 3, or any other value not listed, opens no screen.
        switch (messageList.get(position).getActivity()) {
        case 2:
            intent = new Intent(this, ActivityActivity.class);
            startActivity(intent);
            break;
        case 1:
        case 5:
            intent = new Intent(this, MessageDetailActivity.class);
            intent.putExtra("date", messageList.get(position).getTime());
            intent.putExtra("content", messageList.get(position).getContent());
            startActivity(intent);
            break;
        case 4:
            intent = new Intent(this, PolicyInfoActivity.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * messagetype 2 is the read state written here, and the table row is matched by the message's
     * _id string.
     */
    private void updateAlreadRead(int position) {
        ContentValues values = new ContentValues();
        values.put("messagetype", 2);
        db.update("messageServer", values, "_id=?",
                new String[] { messageList.get(position).getId() });
        // The row on screen shows it read at once, also when the tap opens nothing.
        messageList.get(position).setState(2);
        adapter.notifyDataSetChanged();
    }

}
