/*
 * Queues tasks on one daemon thread named task-executor, so they run in the order submitted and
 * never keep the JVM alive.
 */
package com.brilavan.core.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "task-executor");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Task task) {
        // An exception thrown by a task ends only that task; the executor makes a new thread for
        // later ones.
        executor.execute(task);
    }
}
