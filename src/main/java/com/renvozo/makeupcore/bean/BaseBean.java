package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * Base of the JSON beans that the servers send.
 */
public class BaseBean implements Serializable {


    public BaseBean() {
    }
}
