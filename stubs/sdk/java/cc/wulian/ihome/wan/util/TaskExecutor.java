/*
 * Stand-in for the Wulian gateway SDK's TaskExecutor (not served by any registry): the background
 * worker the app runs gateway connects and searches on. Tasks run one after another, in the order
 * given, on a single daemon thread.
 */
package cc.wulian.ihome.wan.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wulian-task");
            t.setDaemon(true);
            return t;
        }
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
