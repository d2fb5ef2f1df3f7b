package com.fendatro.media.net;

/**
 * Code图解 错误代码从10000起
 */
public class Code {

    public final static int CODE_JSON_ERROR = 10010; // json 错误，响应数据错误
    public final static int CODE_JSON_ANALYSIS_ERROR = 10000; // json 解析时发生错误
    public final static int CODE_JSON_EMPTY = 10011; // json 字符返回空
    public final static int CODE_JSON_LOGIC_ERROR = 10012; // json 逻辑错误
}
