/*
 * Holds two fixed pools of eight threads each, one for download tasks and one for image tasks,
 * created when the class loads. release() shuts both down and nulls them, so init() must run again
 * before either execute method is used.
 */
package com.abc.mm.down;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载与图片任务的线程池
 */
public class ThreadPools {
	private static ExecutorService executorService;
	private static ExecutorService executorImage;
	static {
		init();
	}
	/**
	 * 线程池初始化
	 */
	public static void init(){
		executorService = Executors.newFixedThreadPool(8);
		executorImage = Executors.newFixedThreadPool(8);
	}
	
	/**
	 * 释放个线程池
	 */
	public static void release(){
		executorService.shutdown();
		executorImage.shutdown();
		executorService = null;
		executorImage = null;
	}
	
	/**
	 * 使用线程池处理单个下载请求
	 * @param runnable
	 */
	public static void executeAsyncDownLoad(Runnable runnable){
		executorService.submit(runnable);
	}
	
	/**
	 * 使用线程池处理单个图片请求
	 * @param runnable
	 */
	public static void executeAsyncImage(Runnable runnable){
		executorImage.submit(runnable);
	}
}
