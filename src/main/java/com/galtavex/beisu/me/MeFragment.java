package com.galtavex.beisu.me;

/** The main screen's name for the "me" tab, MainTab04. */
public class MeFragment extends MainTab04 {
}
