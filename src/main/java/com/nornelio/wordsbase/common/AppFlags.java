package com.nornelio.wordsbase.common;

import com.nornelio.BuildConfigHelper;

public class AppFlags {
    public static final boolean storeEnabled = BuildConfigHelper.STORE_SUPPORT;
}
