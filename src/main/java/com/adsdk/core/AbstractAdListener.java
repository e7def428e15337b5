package com.adsdk.core;

/**
 * Abstract base for {@link AdEventListener} implementations.
 */
public abstract class AbstractAdListener implements AdEventListener {
}
