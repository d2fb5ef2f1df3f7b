/*
 * The accounts arrive as LoginInfo entries in lists.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class GetUuidAccount extends BaseData {

    private List<LoginInfo> lists;

    public List<LoginInfo> getLists() {
        return lists;
    }
}
