package com.fendatro.basecommonlibrary.model;

/**
 * What a reporter task received: the answer's text, the kind of task and the thread it ran on.
 */
public class HeartCallbackWraper {
    private String data;
    private String threadName;
    private String type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
