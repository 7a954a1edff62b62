/*
 * Runs callbacks later through a Handler, each with an optional argument and delay. Each run
 * stores its callback under a new increasing integer key and posts a message whose what is that
 * key; on delivery the entry is taken out of the map and the callback runs with the message's obj.
 * remove cancels pending messages for every key mapped to a given callback. The Handler is bound
 * to the looper of the thread that constructs Hand, and the map has no locking.
 */
package com.mh.utils.widget;

import android.os.Handler;
import android.os.Message;

import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.WhereFun;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @name 名称:Hand<br>
 * @Description 简介: 异步列队对象辅助类<br>
 */
public class Hand {
    Handler handler;

    /**
     * 执行过程的回调接口
     */
    public interface Runnable<T> {
        /**
         * handler is the Hand itself, so a callback can queue a follow-up through it.
         */
        void run(Hand handler,T obj);
    }

    /**
     * 构造方法
     */
    public Hand() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages with unknown keys return false, so Handler falls through to its own
                // handleMessage.
                if (handmap.containsKey(msg.what)) {
                    // Taking the entry out before running it makes each post run at most once.
                    handmap.remove(msg.what).run(Hand.this,msg.obj);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Grows by one per post and is never reset, so the first key is 1.
     */
    private int runindex = 0;
    private Map<Integer, Runnable> handmap = new HashMap<Integer, Runnable>();

    /**
     * 向列队发送一个过程
     *
     * @see <b>方法</b><br>
     * <b>功能：</b>:向列队发送一个过程<br>
     */
    public boolean run(Runnable runnable) {
        // The literal 0 picks the int-delay overload, since the generic one would need boxing, so
        // this posts with no argument and no delay.
        return run(runnable,0);
    }
    /**
     * 向列队发送一个过程
     *
     * @see <b>方法</b><br>
     * <b>功能：</b>:向列队发送一个过程<br>
     */
    public <T> boolean run(Runnable<T> runnable,T o) {
        // Posts with the argument and no delay.
        return run(runnable,o,0);
    }

    /**
     * 向列队发送一个过程
     *
     * @see <b>方法</b><br>
     * <b>功能：</b>:向列队发送一个过程，并设置延时<br>
     */
    public boolean run(Runnable runnable, int delayMillis) {
        return run(runnable,null,delayMillis);
    }
    /**
     * 向列队发送一个过程
     *
     * @see <b>方法</b><br>
     * <b>功能：</b>:向列队发送一个过程，并设置延时<br>
     */
    public <T> boolean run(Runnable<T> runnable,T o, int delayMillis) {
        runindex++;
        handmap.put(runindex, runnable);
        // obtainMessage puts the key in what and the argument in obj, and Handler's queueing
        // result is returned as is.
        return handler.sendMessageDelayed(handler.obtainMessage(runindex,o), delayMillis);
    }

    /**
     * 移除一个过程
     *
     * @see <b>方法</b><br>
     * <b>功能：</b>:移除一个过程<br>
     */
    public void remove(final Runnable runnable) {
        // Cancels the queued messages of every key whose runnable equals the given one, then drops
        // those keys.
        if (handmap.containsValue(runnable)) {
            Linq.load(handmap.keySet()).where(new WhereFun<Integer>() {
                                                  @Override
                                                  protected boolean isMatch(Integer i) {
                                                      return handmap.get(i).equals(runnable);
                                                  }
                                              }
            ).foreach(new ForeachFun<Integer>() {
                @Override
                protected void Run(Integer i) {
                    // Cancels only this handler's pending messages with that key.
                    handler.removeMessages(i);
                }
            });
            handmap.values().removeAll(Collections.singleton(runnable));
        }
    }
}
