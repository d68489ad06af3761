package com.renvozo.makeupcore.protocol.mtscript;

// SKELETON
public class BaseScriptProcessor {
}
