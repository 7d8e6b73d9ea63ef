package com.galtavex.beisu.EnglishReading.bean;

/** Reply of CECI_LIST for the older reading screens: the same books of one grade as VersionBean. */
public class ECeci extends VersionBean {
}
