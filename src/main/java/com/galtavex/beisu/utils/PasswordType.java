package com.galtavex.beisu.utils;

/**
 * Types of password view
 */
public enum PasswordType{
    /**
     * Adding or reordering constants shifts their ordinal() values.
     */
    NUMBER,TEXT,TEXTVISIBLE,TEXTWEB
}
