package com.galtavex.beisu.teacher;

/** Study-tips search results: ZiLiaoActivity listing the articles found for extra "keyword". */
public class ZiLiaoActivity3 extends ZiLiaoActivity {
}
