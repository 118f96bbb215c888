package com.quarinex.scanner.gui;

/**
 * Base of the static helpers that inflate an info panel for a breed.
 */
public abstract class BaseInfoPanel {
}
