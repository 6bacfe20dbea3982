package com.nornelio.wordsbase.common;

import com.nornelio.BuildConfigHelper;

public class Config {
    public static final boolean debug = BuildConfigHelper.DEBUG;
}
