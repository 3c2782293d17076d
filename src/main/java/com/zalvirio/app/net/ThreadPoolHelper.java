/*
 * Provides one process-wide thread pool, created lazily through newInstance and then shared by
 * every caller.
 */
package com.zalvirio.app.net;

import android.annotation.SuppressLint;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper extends ThreadPoolExecutor {
	private static volatile ThreadPoolHelper instance;
	private static byte[] SYNC = new byte[0];
	
	private static final int CORE_POOL_SIZE = 3;// 核心线程数量，表示能够同时执行的任务数量
	private static final int MAX_POOL_SIZE = 4;// 最大线程数量
	private static final int ALIVE_TIME = 30;// 存活时间
	
	public static ThreadPoolHelper newInstance(){
		// Double-checked lock; instance is volatile, so no thread sees a half-built pool.
		if(instance == null){
			synchronized (SYNC) {
				if(instance == null){
					instance = new ThreadPoolHelper();
				}
			}
		}
		return instance;
	}

	@SuppressLint("NewApi")
	private ThreadPoolHelper() {
		// The work queue is unbounded, so tasks wait in it once three threads are busy.
		// ThreadPoolExecutor adds a thread beyond the core size only when the queue refuses a
		// task, so the fourth thread and the 30-second idle time never come into play. Rejection,
		// which this queue leaves to a shut-down pool, discards the task silently.
		super(CORE_POOL_SIZE, MAX_POOL_SIZE, ALIVE_TIME, TimeUnit.SECONDS,
				new LinkedBlockingDeque(), new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r,
                                                  ThreadPoolExecutor executor) {
                    	//空实现，被拒绝的任务直接丢弃
                    }
                });
	}
}
