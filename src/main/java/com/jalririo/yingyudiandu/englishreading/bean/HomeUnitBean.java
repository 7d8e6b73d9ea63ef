/*
 * Declares no members, so it carries exactly the fields of EUnit.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import com.galtavex.beisu.EnglishReading.bean.EUnit;

public class HomeUnitBean extends EUnit {}
