/*
 * Reports once whether engine initialization succeeded.
 */
package com.fendatro.media.init;

public interface InitEngainListener {
    void onFinish(boolean isInitSucess);
}
