/*
 * Thread pool that silently drops any AbstractNetRequestCallback whose isRequestRequireAuth() is
 * true while the AuthStateManager's checkAuthRequired() is true; every other Runnable is executed
 * normally.
 */
package com.evladex.net;

import com.evladex.account.AuthStateManager;
import com.evladex.callback.AbstractNetRequestCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * *需要验证的请求在仍需验证身份时不执行，其余请求正常执行
 * */
public final class AuthAwareExecutor extends ThreadPoolExecutor  {

	private AuthStateManager authManager;
	
	public AuthAwareExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, AuthStateManager _authManager) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
		this.authManager = _authManager;
	}

	@Override
	public final void execute(Runnable command) {
		if(command instanceof AbstractNetRequestCallback){
			// A dropped command is neither queued nor handed to the rejection handler, so its
			// caller gets no callback and no exception.
			if(((AbstractNetRequestCallback) command).isRequestRequireAuth() && this.authManager.checkAuthRequired()){
				return;
			}
		}
		super.execute(command);
	}

}
