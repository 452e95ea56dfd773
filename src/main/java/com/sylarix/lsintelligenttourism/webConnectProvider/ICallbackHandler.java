package com.sylarix.lsintelligenttourism.webConnectProvider;

/**
 * this clss is callback class when  web connect it back to the activity
 */
public interface ICallbackHandler {
    /**
     * when get the data it will work.
     * @param key
     * @param value
     */
    public void response(String key, String value);
}
