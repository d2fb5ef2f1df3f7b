/*
 * Lists the game's servers with their open times. onCreateView binds an adapter to cases and posts
 * kfb with no parameters. On reply it replaces the list, shows the empty label when there are no
 * rows, and refreshes the adapter. Until the reply comes, the list stays empty and the empty label
 * keeps its layout state.
 */
package com.fendatro.sdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * The 开服表 tab: the game's servers and when each opens, as the server lists them.
 */
public class NumberCaseFrgment extends Fragment {

    /**
     * This is the reply of kfb; each case holds a server name and an open time as text, shown as
     * given without formatting.
     */
    static class CaseList extends BaseData {
        private List<Case> info;

        static class Case {
            private String server_name;
            private String open_time;
        }
    }

    /**
     * The list is kept in place for the adapter, and the reply clears it first, so a second load
     * never doubles the rows.
     */
    private final List<CaseList.Case> cases = new ArrayList<CaseList.Case>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_number_case"), container, false);
        final TextView empty = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_empty"));
        ListView listView = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv_number_case"));
        final CommonAdapter<CaseList.Case> adapter = new CommonAdapter<CaseList.Case>(getActivity(), cases,
                RUtils.addRInfo("layout", "fendatro_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, CaseList.Case c, int position, View convertView) {
                ((TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_case_server"))).setText(c.server_name);
                ((TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_case_time"))).setText(c.open_time);
            }
        };
        listView.setAdapter(adapter);
        HttpUtils.getInstance().postBASE_URL().addDo("kfb")
                .build().execute(new CallBackAdapter<CaseList>(CaseList.class) {
            @Override
            protected void onNext(CaseList t) {
                cases.clear();
                if (t.info != null) {
                    cases.addAll(t.info);
                }
                // Visibility is set after refilling, so it reflects the new list; with zero cases,
                // the label shows.
                empty.setVisibility(cases.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
