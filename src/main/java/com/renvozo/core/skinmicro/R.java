package com.renvozo.core.skinmicro;

public final class R {
  private R() {
    // NO-OP
  }
}
