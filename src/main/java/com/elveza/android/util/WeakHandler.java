/*
 * Posts Runnables through an Android Handler while the message queue holds only WeakRunnable
 * wrappers. These reach the task and its list node through weak references. Strong references
 * instead live in a doubly linked list of RunnableNode hanging off the runnableList sentinel, with
 * one ReentrantLock shared by every node. A node leaves the list when its wrapper runs or when
 * removeCallback finds it. After that, only the caller's own references keep the Runnable alive.
 */
package com.elveza.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A Handler wrapper whose message queue only holds WeakReferences to the Runnables posted via the post...() methods.
 */
public class WeakHandler
{

    private Lock lock = new ReentrantLock();
    /**
     * This sentinel's null runnable never matches a real Runnable in findTask. The chain of nodes
     * from it keeps each posted Runnable strongly reachable while the queue holds weak wrappers.
     */
    final RunnableNode runnableList = new RunnableNode(lock, null);

    private final Handler.Callback callback = null;

    /**
     * Our internal handler which does all of the heavy lifting
     */
    private final CallbackHandler handler;

    private static class CallbackHandler extends Handler
    {

        /**
         * Weak reference to the callback, never set
         */
        private final WeakReference<Callback> callbackRef = null;

        /**
         * ctor
         */
        CallbackHandler()
        {
        }

        /**
         * ctor
         *
         * @param looper custom looper
         */
        CallbackHandler(final Looper looper)
        {
            super(looper);
        }

        /**
         * Forwards the message to the callback, if any.
         * @param msg {@link Message}
         */
        @Override
        public void handleMessage(final Message msg)
        {
            if (null != this.callbackRef)
            {
                final Callback callback = this.callbackRef.get();
                if (null != callback)
                {
                    callback.handleMessage(msg);
                }
            }
        }
    }

    /**
     * ctor
     */
    public WeakHandler()
    {
        // Binds to the Looper of the constructing thread, as the no-argument Handler constructor
        // does.
        this.handler = new CallbackHandler();
    }

    /**
     * ctor
     *
     * @param looper custom looper
     */
    public WeakHandler(final Looper looper)
    {
        this.handler = new CallbackHandler(looper);
    }

    public final boolean post(final Runnable r)
    {
        return this.handler.post(wrapRunnable(r));
    }

    public final boolean postDelayed(final Runnable r, final long delay)
    {
        return this.handler.postDelayed(wrapRunnable(r), delay);
    }

    public final void removeCallback(final Runnable r)
    {
        // Finds and unlinks the most recently posted node for this exact instance. If r was posted
        // twice, only that newer wrapper leaves the queue. A runnable that has already run is no
        // longer in the list and is not found.
        WeakRunnable task = this.runnableList.findTask(r);
        if(task != null)
            this.handler.removeCallbacks(task);
    }

    public final void removeCallbacksAndMessages(final Object token)
    {
        this.handler.removeCallbacksAndMessages(token);
    }

    private WeakRunnable wrapRunnable(final Runnable r)
    {
        if (null == r)
        {
            throw new NullPointerException("Runnable can't be null");
        }
        final RunnableNode runnableNode = new RunnableNode(lock, r);
        // New nodes go on the sentinel's prev side: posting A then B makes sentinel.prev B and
        // B.prev A.
        runnableList.insertAfter(runnableNode);
        return runnableNode.entry;
    }

    static class RunnableNode {
        final Runnable runnable;
        final WeakRunnable entry;
        Lock lock;

        RunnableNode prev;
        RunnableNode next;
        public RunnableNode(Lock lock, Runnable r) {
            this.runnable = r;
            this.lock = lock;
            // The wrapper refers weakly to both the Runnable and this node. The strong path runs
            // sentinel to node to runnable, so once a node is unlinked its Runnable can be
            // collected even if the wrapper is still queued.
            this.entry = new WeakRunnable(new WeakReference<>(r), new WeakReference<>(this));
        }

        public WeakRunnable unlink() {
            lock.lock();
            try{
                if(next != null)
                    next.prev = prev;
                if(prev != null)
                    prev.next = next;
                next = null;
                prev = null;
            }
            finally {
                lock.unlock();
            }
            return entry;
        }

        public void insertAfter(RunnableNode runnableNode) {
            lock.lock();
            try{
                // Splices runnableNode between this node and its previous neighbour.
                if(prev != null)
                    prev.next = runnableNode;
                runnableNode.prev = prev;
                prev = runnableNode;
                runnableNode.next = this;
            }
            finally {
                lock.unlock();
            }
        }

        public WeakRunnable findTask(Runnable r) {
            lock.lock();
            try{
                RunnableNode p = prev;
                // Walks from newest to oldest and compares by identity, not equals.
                while (p != null) {
                    if(p.runnable == r)
                        break;
                    p = p.prev;
                }
                // unlink takes the same ReentrantLock again, which the thread already holding it
                // is allowed to do.
                return p == null ? null : p.unlink();
            }
            finally {
                lock.unlock();
            }
        }
    }

    static class WeakRunnable implements Runnable
    {
        private final WeakReference<Runnable> runnableRef;

        private final WeakReference<RunnableNode> nodeRef;

        WeakRunnable(final WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef)
        {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run()
        {
            // The Runnable is copied into a local before unlinking, so removing the list's strong
            // reference cannot let it be collected before it runs. If it was already collected,
            // nothing runs, but the node is still removed.
            final Runnable r = this.runnableRef.get();

            RunnableNode node = nodeRef.get();
            if(node != null)
                node.unlink();

            if (null != r)
            {
                r.run();
            }
        }
    }
}
