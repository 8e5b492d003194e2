/*
 * Selects which side RatioImageView keeps, deriving the other from it.
 */
package com.cyveren.view;

public enum RatioReference {
    WIDTH, HEIGHT
}
