/*
 * Generic callback with success, failure and completion hooks for a result.
 */
package com.fennetix.retrofit.event;

public interface Response<T> {
    void Complete();

    void OK(T t);

    void Fail(Throwable e);
}
