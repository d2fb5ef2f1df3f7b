package com.fendatro.sdk.model;

/**
 * One gift bag (Serializable, so GiftContentDialog keeps it in its arguments).
 */
public class GiftDatas implements java.io.Serializable {

    private String name;
    private String num;
    private String e_date;
    private String content;
    private String usage;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }
}
