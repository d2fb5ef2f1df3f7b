/*
 * Shows the user's messages in a full-screen list. initView binds an adapter to msgs, then posts
 * get_gg with type 1. The reply replaces the list contents and refreshes the adapter. No empty
 * label is shown when nothing comes back. The back view closes the dialog.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages (get_gg type 1, which also marks them read on the server).
 */
public class MsgDialog extends BaseDialogFullScreenFragment {

    /**
     * This is the reply of get_gg; each message carries only a title and content, and a null info
     * leaves the list empty.
     */
    static class MsgList extends BaseData {
        private List<Msg> info;

        static class Msg {
            private String title;
            private String content;
        }
    }

    /**
     * The adapter shares this list, so it is changed in place and then notifyDataSetChanged
     * redraws the rows.
     */
    private final List<MsgList.Msg> msgs = new ArrayList<MsgList.Msg>();

    @Override
    public void initView(View view) {
        view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv_msg"));
        // mContext is the activity saved in onAttach, which runs before the view is created.
        final CommonAdapter<MsgList.Msg> adapter = new CommonAdapter<MsgList.Msg>(mContext, msgs,
                RUtils.addRInfo("layout", "fendatro_item_msg")) {
            @Override
            public void convert(ViewHolder holder, MsgList.Msg msg, int position, View convertView) {
                ((TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_msg_title"))).setText(msg.title);
                ((TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_msg_content"))).setText(msg.content);
            }
        };
        listView.setAdapter(adapter);
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg")
                .addParams("type", "1")
                .build().execute(new CallBackAdapter<MsgList>(MsgList.class) {
            @Override
            protected void onNext(MsgList t) {
                msgs.clear();
                if (t.info != null) {
                    msgs.addAll(t.info);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_msg";
    }
}
