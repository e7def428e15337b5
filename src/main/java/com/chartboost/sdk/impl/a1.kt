package com.chartboost.sdk.impl

/**
 * The app request that l1.a passes on. It declares no members of its own.
 */
interface a1
