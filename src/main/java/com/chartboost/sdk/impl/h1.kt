package com.chartboost.sdk.impl

/**
 * The asset-downloaded callback that l1.a passes on. It declares no members of its own.
 */
interface h1
