/*
 * Holds named runnables in a priority queue whose head is the task with the highest priority
 * value.
 */
package app.pool2;

import java.util.Comparator;
import java.util.PriorityQueue;

public class TaskQueue
{

    public class Task
    {
        public final String name;
        public final int priority;
        public final Runnable runnable;

        public Task(String name, int priority, Runnable runnable)
        {
            this.name = name;
            this.priority = priority;
            this.runnable = runnable;
        }
    }

    public final PriorityQueue<Task> tasks = new PriorityQueue<Task>(
            1,
            new Comparator<Task>()
            {
                // Note: this comparator imposes orderings that are inconsistent with equals.
                @Override
                public int compare(Task a, Task b)
                {
                    // The comparison is reversed so larger priorities sort first. Comparing 5 with
                    // 1 gives -1, which puts the priority 5 task at the head. Equal priorities
                    // give 0, so their order is not fixed.
                    if (a.priority < b.priority)
                    {
                        return 1;
                    }
                    else if (a.priority > b.priority)
                    {
                        return -1;
                    } else
                    {
                        return 0;
                    }
                }
            });

}
