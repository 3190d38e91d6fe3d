/*
 * Stand-in for the CAT client's DefaultTransaction, which can't be had here: opened in the
 * thread's tree when made, timed until complete().
 */
package com.dianping.cat.message.internal;

import com.dianping.cat.message.Message;
import com.dianping.cat.message.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DefaultTransaction extends AbstractMessage implements Transaction {

    private final List<Message> children = new ArrayList<>();

    private final long startNanos = System.nanoTime();

    private long durationMillis;

    /**
     * A negative duration means the transaction is timed from now until complete().
     */
    public DefaultTransaction(DefaultMessageManager manager, String type, String name, long durationMillis) {
        super(manager, type, name);
        this.durationMillis = durationMillis;
        manager.start(this);
    }

    @Override
    public void setStatus(Throwable cause) {
        setStatus(cause.getClass().getName());
    }

    @Override
    public List<Message> getChildren() {
        return children;
    }

    @Override
    public long getDurationInMillis() {
        return durationMillis;
    }

    @Override
    public void complete() {
        if (durationMillis < 0) {
            durationMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
        }
        manager.end(this);
    }

    @Override
    public String toString() {
        return super.toString() + " " + durationMillis + "ms " + children;
    }
}
