/*
 * Lists the user's gifts for the game and hands out gift codes. onCreateView binds an adapter to
 * the gifts list, then posts gift_list with the username. The reply replaces the list, shows the
 * empty label when nothing came back, and refreshes the adapter. Each row's button calls getGift,
 * which posts get_gift with the row's id. If the fragment is still added and the reply has info,
 * it opens GiftContentDialog with that gift and its code.
 */
package com.fendatro.sdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift tab: the game's gifts from the server; 领取 fetches the user's code and shows it in GiftContentDialog.
 */
public class GiftBagFragment extends Fragment {

    /** A gift of the list: the detail fields plus the id its code is asked for by. */
    public static class Gift extends GiftDatas {
        /**
         * This is sent as gift_id when the code for this gift is requested.
         */
        private String id;
    }

    /**
     * This is the reply of gift_list; a null info is treated as an empty list.
     */
    static class GiftList extends BaseData {
        private List<Gift> info;
    }

    /**
     * This is the reply of get_gift; the code is read only when info is present.
     */
    static class GiftCode extends BaseData {
        private Info info;

        static class Info {
            private String code;
        }
    }

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<Gift> gifts = new ArrayList<Gift>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_gift_bag"), container, false);
        final TextView empty = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_empty"));
        ListView listView = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv_gift"));
        final CommonAdapter<Gift> adapter = new CommonAdapter<Gift>(getActivity(), gifts, RUtils.addRInfo("layout", "fendatro_item_gift")) {
            @Override
            public void convert(ViewHolder holder, final Gift gift, int position, View convertView) {
                ((TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_name"))).setText(gift.getName());
                ((TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_content"))).setText(gift.getContent());
                // A listener is set on every bind, since a row view may be reused and must claim
                // the gift it now shows.
                convertView.findViewById(RUtils.addRInfo("id", "fendatro_btn_get_gift")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGift(gift);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        HttpUtils.getInstance().postBASE_URL().addDo("gift_list")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .build().execute(new CallBackAdapter<GiftList>(GiftList.class) {
            @Override
            protected void onNext(GiftList t) {
                gifts.clear();
                if (t.info != null) {
                    gifts.addAll(t.info);
                }
                empty.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    private void getGift(final Gift gift) {
        HttpUtils.getInstance().postBASE_URL().addDo("get_gift")
                .isShowprogressDia(getActivity(), true, "正在领取")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("gift_id", gift.id)
                .build().execute(new CallBackAdapter<GiftCode>(GiftCode.class) {
            @Override
            protected void onNext(GiftCode t) {
                // isAdded guards against the fragment having been removed before the reply
                // arrives, when its fragment manager can no longer be used to show the dialog.
                if (isAdded() && t.info != null) {
                    new GiftContentDialog(gift, t.info.code).show(getFragmentManager(), "giftContentDialog");
                }
            }
        });
    }
}
