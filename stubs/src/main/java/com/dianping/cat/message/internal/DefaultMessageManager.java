/*
 * Stand-in for the CAT client's DefaultMessageManager, which can't be had here. Each thread builds
 * one message tree; transactions nest and other messages join the open transaction. Completing
 * the outermost transaction, or a message with none open, delivers the tree: it is logged as one
 * line, kept among the last 100 delivered, and the thread starts a new tree. Setting cat.enabled
 * to false turns delivery off; cat.domain names the domain of new trees.
 */
package com.dianping.cat.message.internal;

import com.dianping.cat.message.Message;
import com.dianping.cat.message.spi.MessageManager;
import com.dianping.cat.message.spi.MessageTree;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultMessageManager implements MessageManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultMessageManager.class);

    private static final int KEPT_TREES = 100;

    private final InetAddress host = localHost();

    private final AtomicInteger sequence = new AtomicInteger();

    private final Deque<MessageTree> delivered = new ConcurrentLinkedDeque<>();

    private final ThreadLocal<Context> context = ThreadLocal.withInitial(Context::new);

    private class Context {
        final MessageTree tree = newTree();
        final Deque<DefaultTransaction> open = new ArrayDeque<>();
        final Set<Throwable> logged = Collections.newSetFromMap(new IdentityHashMap<>());
    }

    @Override
    public MessageTree getThreadLocalMessageTree() {
        return context.get().tree;
    }

    @Override
    public boolean isCatEnabled() {
        return !"false".equals(System.getProperty("cat.enabled"));
    }

    /**
     * True the first time a throwable is seen in the thread's current tree, false after.
     */
    public boolean shouldLog(Throwable cause) {
        return context.get().logged.add(cause);
    }

    /**
     * The trees delivered last, oldest first.
     */
    public List<MessageTree> getDelivered() {
        return new ArrayList<>(delivered);
    }

    void start(DefaultTransaction transaction) {
        join(context.get(), transaction);
        context.get().open.push(transaction);
    }

    void end(DefaultTransaction transaction) {
        Context current = context.get();
        while (!current.open.isEmpty() && current.open.pop() != transaction) {
        }
        if (current.open.isEmpty()) {
            deliver(current);
        }
    }

    void add(Message message) {
        Context current = context.get();
        join(current, message);
        if (current.open.isEmpty()) {
            deliver(current);
        }
    }

    private void join(Context current, Message message) {
        if (current.open.isEmpty()) {
            current.tree.setMessage(message);
        } else {
            current.open.peek().getChildren().add(message);
        }
    }

    private void deliver(Context current) {
        context.remove();
        if (isCatEnabled()) {
            logger.info("{}", current.tree);
            delivered.addLast(current.tree);
            while (delivered.size() > KEPT_TREES) {
                delivered.pollFirst();
            }
        }
    }

    /**
     * Message ids read domain-hostIpInHex-hour-sequence.
     */
    private MessageTree newTree() {
        String domain = System.getProperty("cat.domain", "unknown");
        StringBuilder hexIp = new StringBuilder();
        for (byte b : host.getAddress()) {
            hexIp.append(String.format("%02x", b & 0xff));
        }
        long hour = System.currentTimeMillis() / 3600000L;
        String messageId = domain + "-" + hexIp + "-" + hour + "-" + sequence.getAndIncrement();
        return new MessageTree(domain, host.getHostAddress(), messageId);
    }

    private static InetAddress localHost() {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }
}
