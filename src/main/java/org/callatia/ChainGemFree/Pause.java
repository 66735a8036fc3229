/*
 * Declares the empty class Pause, which has no fields or methods.
 */
package org.callatia.ChainGemFree;

public class Pause {}
