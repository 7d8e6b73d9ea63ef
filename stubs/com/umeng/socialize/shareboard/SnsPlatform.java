// Stand-in for the UMeng share SDK's SnsPlatform (not served by any registry): a share board entry.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
