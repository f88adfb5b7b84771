/*
 * An event that carries one value, fixed at construction and read back through getParam.
 */
package com.rentatec.nk.impl;

public abstract class Event1<T> extends Event {
    
    private T param;
    
    public Event1(T param) {
        this.param = param;
    }

    public T getParam() {
        return param;
    }
}
