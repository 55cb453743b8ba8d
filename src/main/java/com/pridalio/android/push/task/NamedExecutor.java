package com.pridalio.android.push.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 이름을 가진 실행 프로바이더 클래스
 */
public class NamedExecutor {
    private String name;
    private ExecutorService executor;

    /**
     * 생성자
     * @param name 이름
     */
    public NamedExecutor(String name) {
        this.name = name;
        // Cached pool, so threads are created on demand and reused. The factory receives this
        // instance and the name.
        this.executor = Executors.newCachedThreadPool(new NamedThreadFactory(this, name));
    }

    /**
     * 실행 프로바이더를 반환한다.
     * @return 실행 프로바이더
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Package-private counter starting at 0. NamedThreadFactory in this package can reach it
     * through the instance it is given.
     */
    AtomicLong sequence = new AtomicLong(0);
}
