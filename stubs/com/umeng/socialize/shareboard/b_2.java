// Stand-in for the UMeng share SDK's ShareBoardConfig under its obfuscated name com.umeng.socialize.shareboard.b_2.
package com.umeng.socialize.shareboard;

public class b_2 extends ShareBoardConfig {
}
