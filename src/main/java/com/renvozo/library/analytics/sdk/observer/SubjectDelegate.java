package com.renvozo.library.analytics.sdk.observer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subject built as an anonymous subclass ({@code new SubjectDelegate<X>() {}}), so that the observer
 * interface X can be read from the type argument. The delegate is a proxy of X that calls each
 * registered observer in turn; a call with a return value gives the last observer's result.
 */
public abstract class SubjectDelegate<T> implements ObserverSubject<T> {
    private final CopyOnWriteArrayList<T> mObservers = new CopyOnWriteArrayList<>();
    private T mDelegate;

    @Override
    public void addObserver(T observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public int getObserverCount() {
        return mObservers.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T getObserverDelegate() {
        if (mDelegate == null) {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Class<?> clx = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
            mDelegate = (T) Proxy.newProxyInstance(clx.getClassLoader(), new Class<?>[]{clx}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(SubjectDelegate.this, args);
                    }
                    Object result = null;
                    for (T observer : mObservers) {
                        result = method.invoke(observer, args);
                    }
                    return result;
                }
            });
        }
        return mDelegate;
    }
}
