/*
 * Thread subclass whose run ends by calling runTask, the hook that subclasses override.
 */
package com.sylato.util;

/**
 * 任务线程基类
 */
public class WorkerThread extends Thread
{
	public WorkerThread(){}
	public void runTask(){}

	@Override
	public void run()
	{
		super.run();
		runTask();
	}
}
