package com.sytetec.t4t.views;

/**
 * Declares no fields or methods, so it holds no state or behavior.
 */
public class CircularImageView {
}
