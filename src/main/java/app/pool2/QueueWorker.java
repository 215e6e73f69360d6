/*
 * Loops forever over a shared QueueState, first draining deferred runnables and then blocking for
 * a permit before inspecting the queue under the state lock.
 */
package app.pool2;

import java.util.LinkedList;
import java.util.Objects;

public class QueueWorker implements Runnable
{
    public final QueueState state;

    public QueueWorker(QueueState state)
    {
        this.state = state;
    }

    @Override
    public void run()
    {
        while (true)
        {
            // Pending work runs only while no permit is available. The list is swapped for a fresh
            // one under the lock, so other threads can keep adding while these run outside it.
            if (state.permits.availablePermits() < 1 && !state.pending.isEmpty())
            {
                LinkedList<Runnable> runnables;
                synchronized (state)
                {
                    runnables = state.pending;
                    state.pending = new LinkedList<Runnable>();
                }

                while (!runnables.isEmpty())
                {
                    Runnable run = runnables.getFirst();
                    run.run();
                    runnables.removeFirst();
                }
            }

            // Blocks until another thread releases a permit, ignoring interrupts.
            state.permits.acquireUninterruptibly();

            synchronized (state)
            {
                QueueState.Cursor iterator = state.openCursor(true);
                if (iterator.hasPrevious())
                {
                    Objects.requireNonNull((QueueState.Entry) iterator.previous());
                    throw null;
                }
            }
        }

    }



}
