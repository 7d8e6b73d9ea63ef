// Stand-in for Glide 4's Priority under its obfuscated name (com.bumptech.glide.l): names Glide 3.7.0's Priority.
package com.bumptech.glide;

public enum l {
    HIGH(Priority.HIGH);

    private final Priority priority;

    l(Priority priority) {
        this.priority = priority;
    }

    public Priority priority() {
        return priority;
    }
}
