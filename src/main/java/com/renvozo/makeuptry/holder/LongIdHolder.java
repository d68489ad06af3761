/*
 * Mutable long box whose public value field starts at 0.
 */
package com.renvozo.makeuptry.holder;

/**
 * <b>功能描述：</b>id包裹类
 * <br>
 *
 */
public class LongIdHolder {
    public long value;
}
