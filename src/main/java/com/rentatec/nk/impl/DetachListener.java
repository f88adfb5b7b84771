/*
 * Removes a registered listener: query looks up the listener wrapper that the control holds under
 * the owner's unique id and the caller's listener, invalidates it, and only when invalidate
 * returns true sends its listener id through a Boolean Function built at the owner's given index.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IListenerBase;

public class DetachListener {

    private ObjectBase object;
    private Function<Boolean> function;
    
    
    public DetachListener(ObjectBase object, int index) {
        this.object = object;
        this.function = new Function<Boolean>(object, index, 
                BooleanFactory.factory);
    }
    
    public boolean query(NK_IListenerBase listener) {
        return query(listener, -1);
    }

    public boolean query(NK_IListenerBase listener, int id) {
        boolean success = false;
        int uniqueId = object.getUniqueId(id);
        Listener<?> l = 
            object.getControl().getListener(uniqueId, listener);
        if (l != null) {
            if (l.invalidate(object.getControl())) {
                ArgumentList args = new ArgumentList();
                args.add(l.getListenerId());
                success = function.query(args);
            }
        }
        return success;
    }
}
