package com.renvozo.makeupcore.widget.text;

// SKELETON
public class AutofitTextView {
}
