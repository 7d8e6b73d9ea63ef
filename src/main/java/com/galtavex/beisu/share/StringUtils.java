/*
 * Simple string checks used by the share utilities: an empty test and a minimum-length test for
 * topic content.
 */
package com.galtavex.beisu.share;

public class StringUtils 
{
	/**
	 * 是否不为空
	 */
	public static boolean isNotEmpty(String str)
	{
		// Only null and "" count as empty; " " counts as not empty.
		if(str != null && !str.equals(""))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 是否不为空
	 */
	public static boolean isNotStringEmpty(String str)
	{
		// Applies the same test as isNotEmpty.
		if(str != null && !str.equals(""))
		{
			return true;
		}
		return false;
	}

	public static boolean publicTopicStringLength(String content){
		// Counts UTF-16 chars. A 30-char string passes, a 29-char string fails, and null fails.
		if(isNotEmpty(content)&&content.length()>=30){
			return true;
		}
		return false;
	}

}
