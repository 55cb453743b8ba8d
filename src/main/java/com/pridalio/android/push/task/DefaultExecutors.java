/*
 * Holds one shared cached thread pool named "push-default", created when the class loads and
 * returned to every caller.
 */
package com.pridalio.android.push.task;

import java.util.concurrent.ExecutorService;

/**
 * 기본 실행 프로바이더 관리 클래스
 */
public class DefaultExecutors {
	private static final ExecutorService defaultExecutor = new NamedExecutor("push-default").getExecutor();

	public static ExecutorService getDefaultExecutor() {
		return defaultExecutor;
	}
}
