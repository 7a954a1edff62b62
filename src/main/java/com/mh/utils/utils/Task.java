/*
 * Runs tasks on a lazily created cached thread pool held in a static field shared by every Task.
 * The static run methods store the caller's args on each task before submitting it, and the pool
 * then calls call, which passes those args to the subclass's run(Object[]). The batch methods
 * block the caller, while single submissions return a Future at once.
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
 * 执行多线程对象
 * @param <T>
 */
public abstract class Task<T> implements Callable<T> {

    //服务对象
    static ExecutorService exeService;

    //任务句柄
    protected Future<T> future;

    /**
     * Must be set before submission, because call reads it on a pool thread.
     */
    private Object[] args = null;
    /**
     * Stays null for tasks submitted through runAny or runAll, since only run(Task, Object...)
     * records the Future here.
     */
    public Future<T> getFuture(){
        return future;
    }

    /**
     * 异步执行任务
     * @param task
     * @param args
     * @param <T>
     * @return
     */
    public static <T> Future<T> run(Task<T> task,Object... args) {
        task.args = args;

        if (exeService == null) {
            // A cached pool reuses idle threads and adds new ones as needed, so tasks submitted
            // together can run in parallel.
            exeService = Executors.newCachedThreadPool();
        }
        task.future = exeService.submit(task);
        return task.future;
    }

    /**
     * 异步执行一个线程
     * @param runnable
     * @return
     */
    public static Future run(Runnable runnable) {
        if (exeService == null) {
            exeService = Executors.newCachedThreadPool();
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
    public static <T> T runAny(Task<T>[] tasks,Object... args) throws ExecutionException, InterruptedException {

        Linq.load(tasks).foreach(new ForeachFun<Task<T>>() {
            protected void Run(Task<T> one) {
                one.args = args;
            }
        });

        if (exeService == null) {
            exeService = Executors.newCachedThreadPool();
        }
        // Blocks until one task returns without throwing, returns its result and cancels the rest;
        // an empty array throws IllegalArgumentException.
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
    public static <T> List<Future<T>> runAll(Task<T>[] tasks,Object... args) throws ExecutionException, InterruptedException {
        Linq.load(tasks).foreach(new ForeachFun<Task<T>>() {
            protected void Run(Task<T> one) {
                one.args = args;
            }
        });
        if (exeService == null) {
            exeService = Executors.newCachedThreadPool();
        }
        // Blocks until every task has returned or thrown; each Future's get rethrows a task's
        // exception wrapped in ExecutionException.
        return exeService.invokeAll(Arrays.asList(tasks));
    }


    public T call() throws Exception {
        return run(args);
    }

    protected abstract T run(Object[] args) throws Exception;
}
