package com.chartboost.sdk.impl

/**
 * The ad-unit loader callback that l1.a passes on. It declares no members of its own.
 */
interface a0
