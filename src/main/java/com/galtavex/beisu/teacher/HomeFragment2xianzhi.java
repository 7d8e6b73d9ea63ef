package com.galtavex.beisu.teacher;

/** The study-tips menu fragment under the name ZiLiaoActivityfeiqi uses; see HomeFragment20160411feiqi. */
public class HomeFragment2xianzhi extends HomeFragment20160411feiqi {
}
