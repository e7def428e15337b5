/*
 * Declares an empty abstract base type whose only role is to tie adapters to AdEventListener.
 */
package com.adsdk.core;

public abstract class BaseSdkAdapter implements AdEventListener {}
