/*
 * Runs tasks one at a time on a lazily created single-thread executor held in a static field
 * shared by every TaskSingle and separate from Task's pool. The static run methods store the
 * caller's args on each task before submitting it, and call later passes them to the subclass's
 * run(Object[]). Tasks therefore execute in submission order and never overlap one another.
 */
package com.mh.utils.utils;

import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 单线程执行多线程对象
 * @param <T>
 */
public abstract class TaskSingle<T> implements Callable<T> {

    //服务对象
    static ExecutorService exeService;

    /**
     * Assigned before submission, because call reads it on the executor's thread.
     */
    private Object[] args = null;

    /**
     * 异步执行任务（单线程多任务）
     * @param task
     * @param args
     * @param <T>
     * @return
     */
    public static <T> Future<T> run(TaskSingle<T> task,Object... args) {
        task.args = args;
        if (exeService == null) {
            exeService = Executors.newSingleThreadExecutor();
        }
        // Unlike Task, the returned Future is not stored on the task.
        return exeService.submit(task);
    }

    /**
     * 异步执行一个线程
     * @param runnable
     * @return
     */
    public static Future run(Runnable runnable) {
        if (exeService == null) {
            exeService = Executors.newSingleThreadExecutor();
        }
        return exeService.submit(runnable);
    }

    /**
     * 异步添加任务 - 执行完返回（只要有一个线程执行成功就可以返回）
     * @param tasks
     * @param args
     * @param <T>
     * @return
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public static <T> T runAny(TaskSingle<T>[] tasks,Object... args) throws ExecutionException, InterruptedException {
        Linq.load(tasks).foreach(new ForeachFun<TaskSingle<T>>() {
            protected void Run(TaskSingle<T> one) {
                one.args = args;
            }
        });
        if (exeService == null) {
            exeService = Executors.newSingleThreadExecutor();
        }
        // Blocks until a task returns without throwing; because all tasks share one thread, a long
        // task queued early delays the rest. An empty array throws IllegalArgumentException.
        return exeService.invokeAny(Arrays.asList(tasks));
    }

    /**
     * 异步添加任务 - 执行完返回（所有线程都执行完成）
     * @param tasks
     * @param args
     * @param <T>
     * @return
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public static <T> List<Future<T>> runAll(TaskSingle<T>[] tasks,Object... args) throws ExecutionException, InterruptedException {
        Linq.load(tasks).foreach(new ForeachFun<TaskSingle<T>>() {
            protected void Run(TaskSingle<T> one) {
                one.args = args;
            }
        });
        if (exeService == null) {
            exeService = Executors.newSingleThreadExecutor();
        }
        // Blocks until every task has run in turn; failures surface only when each Future's get
        // rethrows them inside ExecutionException.
        return exeService.invokeAll(Arrays.asList(tasks));
    }

    public T call() throws Exception {
        // Hands the subclass the args stored by whichever static method submitted this task.
        return run(args);
    }

    protected abstract T run(Object[] args) throws Exception;
}
