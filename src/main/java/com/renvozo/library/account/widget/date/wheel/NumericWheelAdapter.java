package com.renvozo.library.account.widget.date.wheel;

public class NumericWheelAdapter {
}
