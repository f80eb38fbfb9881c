/*
 * Lets a method be named now and called later as a Consumer. Each accept looks up the public
 * method by name and parameter types on the target's runtime class and calls it with the one
 * argument.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

/**
 * A public method of an object, named and looked up when it is called, as a consumer of its one argument.
 */
@AtalaInternal
public class ReflectiveCall<T> implements Consumer<T> {
    private final Object target;
    private final String methodName;
    private final Class<?>[] parameterTypes;

    public ReflectiveCall(Object target, String methodName, Class<?>... parameterTypes) {
        this.target = target;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    @Override
    public void accept(T argument) {
        try {
            // getMethod finds only public methods, inherited ones included, and the lookup is
            // repeated on every call.
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            method.invoke(target, argument);
        } catch (InvocationTargetException e) {
            // Unchecked exceptions and errors thrown by the called method pass through unchanged.
            // Checked ones are wrapped in a PdfException that names the method.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new PdfException(methodName + ": " + cause);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new PdfException(target.getClass().getName() + " cannot call '" + methodName + "': " + e);
        }
    }
}
