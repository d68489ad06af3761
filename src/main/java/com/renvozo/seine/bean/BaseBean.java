package com.renvozo.seine.bean;

import java.io.Serializable;

/**
 * Common base of the detector link's beans.
 */
public class BaseBean implements Serializable {
}
