// Stand-in for the weiyicloud whiteboard SDK's board mode under its obfuscated name com.weiyicloud.whitepad.b_2.
package com.weiyicloud.whitepad;

public enum b_2 {
    watch
}
