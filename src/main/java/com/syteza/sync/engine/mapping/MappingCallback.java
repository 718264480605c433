/*
 * Reports how a mapping pass ended: cancelled, completed with a data version, or failed.
 */
package com.syteza.sync.engine.mapping;

public interface MappingCallback
{

    public abstract void onCancel();

    public abstract void onComplete(String dataVersion);

    public abstract void onError(int code, String msg);
}
