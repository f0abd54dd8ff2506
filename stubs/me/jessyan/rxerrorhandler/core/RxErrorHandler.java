// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler.core.RxErrorHandler): the AppComponent provides one
// instance; callers hand a failed stream's error to getHandlerFactory().handleError(..).
// Written from this project's callers.
package me.jessyan.rxerrorhandler.core;

import androidx.annotation.NonNull;

import me.jessyan.rxerrorhandler.handler.ErrorHandlerFactory;

public class RxErrorHandler {

    private final ErrorHandlerFactory mHandlerFactory = new ErrorHandlerFactory();

    @NonNull
    public ErrorHandlerFactory getHandlerFactory() {
        return mHandlerFactory;
    }
}
